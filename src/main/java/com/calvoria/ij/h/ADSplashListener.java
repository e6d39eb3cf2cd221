/*
 * Callbacks a splash ad sends about its load, countdown, click and close.
 */
package com.calvoria.ij.h;

public interface ADSplashListener {
    void onSuccess();

    void onError(ADError error);

    void onDismissed();

    void onClicked();

    void onTick(long millisUntilFinished);
}

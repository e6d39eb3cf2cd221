/*
 * Loaded, failed and closed callbacks that ADInterstitial takes from its caller.
 */
package com.calvoria.ij.h;

public interface ADListener {
    void onSuccess();

    void onError(ADError error);

    void onClose();
}

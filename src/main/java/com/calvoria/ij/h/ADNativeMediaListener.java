/*
 * Load, failure and close callbacks for the ad ADNativeMedia creates.
 */
package com.calvoria.ij.h;

public interface ADNativeMediaListener {
    void onSuccess();

    void onError(ADError error);

    void onClose();
}

/*
 * Load, failure and close callbacks for the ad ADNativeExpress creates.
 */
package com.calvoria.ij.h;

public interface ADNativeExpressListener {
    void onSuccess();

    void onError(ADError error);

    void onClose();
}

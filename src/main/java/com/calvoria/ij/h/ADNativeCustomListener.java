/*
 * Callbacks for ADNativeCustom; onClose reports which ad closed, by index and view.
 */
package com.calvoria.ij.h;

import android.view.View;

public interface ADNativeCustomListener {
    void onSuccess();

    void onError(ADError error);

    void onClose(int index, View view);
}

/*
 * Receives the list of loaded video ads, or the error, from the delegate
 * ADNativeMediaList.loadAdList creates.
 */
package com.calvoria.ij.h;

import com.qq.e.ads.nativ.NativeMediaADData;

import java.util.List;

public interface ADNativeMediaListListener {
    /** The loaded video ads; the caller binds each to its own view. */
    void onSuccess(List<NativeMediaADData> ads);

    void onError(ADError error);
}

/*
 * Receives the loaded NativeUnifiedADData list, or the error, from ADNativeCustomList's delegate.
 */
package com.calvoria.ij.h;

import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.util.List;

public interface ADNativeCustomListListener {
    void onSuccess(List<NativeUnifiedADData> ads);

    void onError(ADError error);
}

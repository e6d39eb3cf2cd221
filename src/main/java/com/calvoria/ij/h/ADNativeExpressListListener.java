/*
 * Receives the loaded template views, or the error, from the delegate that
 * ADNativeExpressList.createAd makes.
 */
package com.calvoria.ij.h;

import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.List;

public interface ADNativeExpressListListener {
    /** The loaded template views; the caller calls render() on each and places it. */
    void onSuccess(List<NativeExpressADView> ads);

    void onError(ADError error);
}

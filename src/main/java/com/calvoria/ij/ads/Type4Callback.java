/*
 * Turns the platform-4 loader's three callbacks into two: onLoaded with one ad, or onError with an
 * ADError.
 */
package com.calvoria.ij.ads;

import com.calvoria.ij.h.ADError;
import com.ij.f.d.ad.AdErrorInfo;
import com.ij.f.d.ad.AdLoadCallback;
import com.ij.f.d.ad.NativeAdData;

import java.util.List;

/**
 * The platform-4 loader's answer for the type-4 splash and interstitial: the first ad goes to
 * onLoaded, no ad or an error to onError.
 */
abstract class Type4Callback implements AdLoadCallback {

    abstract void onError(ADError error);

    abstract void onLoaded(NativeAdData data);

    @Override
    public void onNoAD(AdErrorInfo error) {
        // No ad takes the same path as an error.
        onADError(error);
    }

    @Override
    public void onADError(AdErrorInfo error) {
        onError(new ADError(error.code, error.msg));
    }

    @Override
    public void onADLoaded(List<NativeAdData> list) {
        // A null or empty list becomes error -1, so an empty list reaches onError with code -1.
        if (list == null || list.isEmpty()) {
            onADError(new AdErrorInfo(-1, "no ad"));
            return;
        }
        // Ads after the first are dropped.
        onLoaded(list.get(0));
    }
}

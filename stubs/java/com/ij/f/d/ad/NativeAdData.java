/*
 * Stand-in for the platform-4 ad SDK (com.ij.f.d.ad): one native ad, made as the platform-1
 * stand-in's native ads are; its exposures and clicks go to NativeAD.EVENTS.
 */
package com.ij.f.d.ad;

import com.qq.e.ads.nativ.NativeAD;

public class NativeAdData extends NativeAD.Data {
    NativeAdData(String id) {
        super(id);
    }

    public void onExposed() {
        onExposured(null);
    }

    public void onClicked() {
        onClicked(null);
    }
}

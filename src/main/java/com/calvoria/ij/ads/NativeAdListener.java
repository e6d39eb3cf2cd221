package com.calvoria.ij.ads;

import com.calvoria.ij.util.ActivityUtils;
import com.calvoria.ij.util.AdLog;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * AdBanner's native-banner listener: it logs what the native request gives.
 */
final class NativeAdListener implements NativeAD.NativeAdListener {
    private final AdBanner banner;

    NativeAdListener(AdBanner banner) {
        this.banner = banner;
    }

    public void onADLoaded(List<NativeADDataRef> list) {
        AdLog.info("ad", "adbanner.native loaded " + (list == null ? 0 : list.size()) + " for " + banner);
    }

    public void onNoAD(AdError error) {
        AdLog.warn("ad", "adbanner.native onNoAD " + error.getErrorCode() + "," + error.getErrorMsg());
    }

    public void onADStatusChanged(NativeADDataRef ref) {
        AdLog.info("ad", ActivityUtils.describeAd(ref));
    }

    public void onADError(NativeADDataRef ref, AdError error) {
        AdLog.warn("ad", "adbanner.native onADError " + error.getErrorCode() + "," + error.getErrorMsg());
    }
}

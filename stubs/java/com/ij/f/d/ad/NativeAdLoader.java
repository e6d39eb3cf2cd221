/*
 * Stand-in for the platform-4 ad SDK (com.ij.f.d.ad): the native ad loader. load(n) hands the
 * callback the ads the stand-in ad source (com.qq.e.comm.StandInAds) has for the position id, or
 * the no-ad error.
 */
package com.ij.f.d.ad;

import android.app.Activity;

import com.qq.e.comm.StandInAds;

public class NativeAdLoader {
    private final String appId;
    private final String posId;
    private final AdLoadCallback callback;

    public NativeAdLoader(Activity activity, String appId, String posId, AdLoadCallback callback) {
        this.appId = appId;
        this.posId = posId;
        this.callback = callback;
    }

    public void load(int count) {
        StandInAds.<NativeAdData>load(appId, posId, count, NativeAdData::new, callback::onADLoaded,
                error -> callback.onNoAD(new AdErrorInfo(error.getErrorCode(), error.getErrorMsg())));
    }
}

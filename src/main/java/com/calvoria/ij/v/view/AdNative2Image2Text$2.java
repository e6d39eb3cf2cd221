package com.calvoria.ij.v.view;

import android.util.Log;

import com.calvoria.ij.util.AdLog;
import com.qq.e.ads.nativ.MediaListener;
import com.qq.e.comm.util.AdError;

/**
 * Only logs video events. The one state change is applying the chosen volume when playback starts.
 */
final class AdNative2Image2Text$2 implements MediaListener {
    final AdNative2Image2Text owner;
    final boolean volumeOn;

    AdNative2Image2Text$2(AdNative2Image2Text adView, boolean volumeOn) {
        this.owner = adView;
        this.volumeOn = volumeOn;
    }

    public final void onADButtonClicked() {
        Log.i("ADShow", "onADButtonClicked");
    }

    public final void onFullScreenChanged(boolean inFullScreen) {
        Log.i("ADShow", "onFullScreenChanged, inFullScreen = " + inFullScreen);
    }

    public final void onReplayButtonClicked() {
        Log.i("ADShow", "onReplayButtonClicked");
    }

    public final void onVideoComplete() {
        AdLog.info("ADShow", "onVideoComplete");
    }

    public final void onVideoError(AdError error) {
        Log.i("ADShow", String.format("onVideoError, errorCode: %d, errorMsg: %s", new Object[]{Integer.valueOf(error.getErrorCode()), error.getErrorMsg()}));
    }

    public final void onVideoPause() {
        AdLog.info("ADShow", "onVideoPause");
    }

    public final void onVideoReady(long videoDuration) {
        AdLog.info("ADShow", "onVideoReady, videoDuration = " + videoDuration);
    }

    public final void onVideoStart() {
        AdLog.info("ADShow", "onVideoStart");
        // Expects the owner's ad data to be non-null by the time playback starts.
        AdNative2Image2Text.getAdData(this.owner).setVolumeOn(this.volumeOn);
    }
}

/*
 * Supplies the two-image variant of AdNativeVideoLayout. The base builds the layout with two image
 * views, and this class plugs in the three factory hooks. Its media listener only logs and sets
 * the volume at start. Its close reveal shows the button directly, and its image callback makes
 * every base image download skip views that are not visible.
 */
package com.calvoria.ij.v.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.calvoria.ij.util.AdLog;
import com.qq.e.ads.nativ.MediaListener;
import com.qq.e.comm.util.AdError;

/**
 * The native video ad with two images and two texts whose video events are only logged.
 */
public class AdNative2Image2Text2 extends AdNativeVideoLayout {
    public AdNative2Image2Text2(Context context) {
        // 2 sets how many image views the base adds to its bottom row; setImages fills at most
        // that many.
        super(context, 2);
    }

    @Override
    MediaListener newMediaListener(boolean volumeOn) {
        // A new listener is made on each bindAdData call and carries that call's volume choice.
        return new VideoEventLog(this, volumeOn);
    }

    @Override
    Runnable newCloseReveal() {
        // Shows closeButton without a null check, relying on the base constructor having created
        // it; the base posts this task only when closeDelay is 0 or more.
        return new Runnable() {
            public void run() {
                closeButton.setVisibility(VISIBLE);
            }
        };
    }

    @Override
    BitmapAjaxCallback newImageCallback() {
        // A fresh callback is made for each image the base loads, so the logo, the cover image and
        // both row images all pass through the visibility check.
        return new VisibleImageCallback(this);
    }

    /**
     * Holds owner only by reference; the check uses the ImageView that AQuery passes back.
     */
    private static final class VisibleImageCallback extends BitmapAjaxCallback {
        final AdNative2Image2Text2 owner;

        VisibleImageCallback(AdNative2Image2Text2 adView) {
            super();
            this.owner = adView;
        }

        @Override
        public final void callback(String url, ImageView imageView, Bitmap bitmap, AjaxStatus status) {
            // The bitmap is applied only if the view is still visible when the download finishes;
            // otherwise the old image stays.
            if (imageView.getVisibility() == View.VISIBLE) {
                // A hidden or gone view keeps whatever it showed before, and the bitmap is not
                // kept for later.
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Only logs video events. The one state change is applying the chosen volume at start.
     */
    private static final class VideoEventLog implements MediaListener {
        /**
         * owner supplies adData at start; volumeOn is the value given to bindAdData.
         */
        final AdNative2Image2Text2 owner;
        final boolean volumeOn;

        VideoEventLog(AdNative2Image2Text2 adView, boolean volumeOn) {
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
            Log.i("ADShow", String.format("onVideoError, errorCode: %d, errorMsg: %s", error.getErrorCode(), error.getErrorMsg()));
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
            this.owner.adData.setVolumeOn(this.volumeOn);
        }
    }
}

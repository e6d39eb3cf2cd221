package com.calvoria.ij.v.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.calvoria.ij.h.ADError;
import com.calvoria.ij.util.AdLog;
import com.qq.e.ads.nativ.MediaListener;
import com.qq.e.comm.util.AdError;

/**
 * The native video ad with two images and two texts.
 */
public class AdNative2I2T extends AdNativeVideoLayout {
    public AdNative2I2T(Context context) {
        super(context, 2);
    }

    @Override
    MediaListener newMediaListener(boolean volumeOn) {
        return new VideoEventRelay(this, volumeOn);
    }

    @Override
    Runnable newCloseReveal() {
        return new CloseReveal(this);
    }

    @Override
    BitmapAjaxCallback newImageCallback() {
        return new VisibleImageCallback(this);
    }

    private static final class VisibleImageCallback extends BitmapAjaxCallback {
        final AdNative2I2T owner;

        VisibleImageCallback(AdNative2I2T adView) {
            super();
            this.owner = adView;
        }

        @Override
        public final void callback(String url, ImageView imageView, Bitmap bitmap, AjaxStatus status) {
            // The bitmap is applied only if the view is visible when the download finishes; a view
            // hidden meanwhile keeps its old image.
            if (imageView.getVisibility() == View.VISIBLE) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * A posted task that reveals the owner's close button, if there is one.
     */
    private static final class CloseReveal implements Runnable {
        final AdNative2I2T owner;

        CloseReveal(AdNative2I2T adView) {
            this.owner = adView;
        }

        @Override
        public final void run() {
            if (this.owner.closeButton != null)
                this.owner.closeButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Relays video events to the owner's listener, stops progress updates when playback ends, and
     * controls when the close button appears.
     */
    private static final class VideoEventRelay implements MediaListener {
        final AdNative2I2T owner;
        final boolean volumeOn;

        VideoEventRelay(AdNative2I2T adView, boolean volumeOn) {
            this.owner = adView;
            this.volumeOn = volumeOn;
        }

        public final void onADButtonClicked() {
            Log.i("AdNative2I2T", "onADButtonClicked");
        }

        public final void onFullScreenChanged(boolean inFullScreen) {
            Log.i("AdNative2I2T", "onFullScreenChanged, inFullScreen = " + inFullScreen);
            // Reapplies the chosen volume after every full-screen switch.
            if (this.owner.adData != null)
                this.owner.adData.setVolumeOn(this.volumeOn);
        }

        public final void onReplayButtonClicked() {
            Log.i("AdNative2I2T", "onReplayButtonClicked");
        }

        public final void onVideoComplete() {
            // Progress updates stop before the listener hears that playback is complete.
            this.owner.stopProgress();
            if (this.owner.videoListener != null)
                this.owner.videoListener.onPlayComplete();
        }

        public final void onVideoError(AdError error) {
            Log.i("AdNative2I2T", String.format("onVideoError, errorCode: %d, errorMsg: %s", error.getErrorCode(), error.getErrorMsg()));
            this.owner.stopProgress();
            if (this.owner.videoListener != null)
                this.owner.videoListener.onPlayError(new ADError(error.getErrorCode(), error.getErrorMsg()));
            // After an error the close button appears at once, whatever the close delay is.
            if (this.owner.closeButton != null)
                this.owner.closeButton.setVisibility(View.VISIBLE);
        }

        public final void onVideoPause() {
            if (this.owner.videoListener != null)
                this.owner.videoListener.onPlayStop();
        }

        public final void onVideoReady(long videoDuration) {
            AdLog.info("AdNative2I2T", "onVideoReady, videoDuration = " + videoDuration);
            // The duration is stored first because the delayed reveal below reads it.
            this.owner.videoDuration = videoDuration;
            if (this.owner.mediaView != null)
                this.owner.mediaView.setVisibility(View.VISIBLE);
            // With a close delay of -1 the close button appears once the video's length has passed
            if ((this.owner.closeDelay == -1) && (this.owner.closeButton != null))
                this.owner.closeButton.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        if (owner.closeButton != null)
                            owner.closeButton.setVisibility(View.VISIBLE);
                    }
                }, this.owner.videoDuration);
        }

        public final void onVideoStart() {
            if (this.owner.handler != null)
                this.owner.handler.post(this.owner.progressRunnable);
            if (this.owner.videoListener != null)
                this.owner.videoListener.onPlayStart();
            // adData is not null-checked here, so it must be set before playback starts.
            this.owner.adData.setVolumeOn(this.volumeOn);
        }
    }
}

/*
 * Stand-in for the platform-1 ad SDK (com.qq.e): the native media (video) ad loader. loadAD(n)
 * hands the listener the video ads the stand-in ad source has for the position id, or the no-ad
 * error. A video plays for VIDEO_MS in the MediaView it is bound to.
 */
package com.qq.e.ads.nativ;

import android.app.Activity;
import android.view.View;

import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.comm.StandInAds;
import com.qq.e.comm.util.AdError;

import java.util.Arrays;
import java.util.List;

public class NativeMediaAD {
    public static final long VIDEO_MS = 15000;
    private final String appId;
    private final String posId;
    private final NativeMediaADListener listener;

    public interface NativeMediaADListener {
        void onADLoaded(List<NativeMediaADData> list);

        void onNoAD(AdError error);

        void onADStatusChanged(NativeMediaADData ad);

        void onADError(NativeMediaADData ad, AdError error);

        void onADExposure(NativeMediaADData ad);

        void onADClicked(NativeMediaADData ad);

        void onADVideoLoaded(NativeMediaADData ad);
    }

    public NativeMediaAD(Activity activity, String appId, String posId, NativeMediaADListener listener) {
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    /** Its ads are no apps (isAPP() is false), so there is no download to confirm. */
    public void setDownAPPConfirmPolicy(DownAPPConfirmPolicy policy) {
    }

    public void loadAD(int count) {
        StandInAds.<NativeMediaADData>load(appId, posId, count, Data::new, listener::onADLoaded, listener::onNoAD);
    }

    final class Data implements NativeMediaADData {
        private final String id;
        private boolean videoLoaded;
        private boolean volumeOn = true;
        private MediaView view;
        private MediaListener mediaListener;
        private final Runnable complete = new Runnable() {
            public void run() {
                if (view != null) {
                    view.screen.setText("Video ended");
                }
                if (mediaListener != null) {
                    mediaListener.onVideoComplete();
                }
            }
        };

        Data(String id) {
            this.id = id;
        }

        public String getTitle() {
            return "Video ad " + id;
        }

        public String getDesc() {
            return "Text of video ad " + id;
        }

        public String getImgUrl() {
            return StandInAds.image(id);
        }

        public List<String> getImgList() {
            return Arrays.asList(getImgUrl(), getImgUrl(), getImgUrl());
        }

        public int getAdPatternType() {
            // Every ad here is a video (2); the platform SDK gives each ad its own pattern type,
            // so a list can mix video and image ads.
            return 2;
        }

        public boolean isAPP() {
            return false;
        }

        public int getAPPStatus() {
            return 0;
        }

        public void preLoadVideo() {
            StandInAds.post(new Runnable() {
                public void run() {
                    videoLoaded = true;
                    listener.onADVideoLoaded(Data.this);
                }
            });
        }

        public boolean isVideoLoaded() {
            return videoLoaded;
        }

        /**
         * useDefaultController is ignored here, so no play controls appear; in the platform SDK it
         * asks for the SDK's own video controls.
         */
        public void bindView(MediaView view, boolean useDefaultController) {
            this.view = view;
            view.screen.setText("Video " + id);
        }

        public void setMediaListener(MediaListener listener) {
            this.mediaListener = listener;
        }

        public void play() {
            if (view == null || mediaListener == null) {
                return;
            }
            if (!videoLoaded) {
                mediaListener.onVideoError(new AdError(5010, "video not loaded"));
                return;
            }
            view.screen.setText("Playing video " + id + (volumeOn ? "" : " (muted)"));
            mediaListener.onVideoReady(VIDEO_MS);
            mediaListener.onVideoStart();
            StandInAds.cancel(complete);
            StandInAds.postDelayed(complete, VIDEO_MS);
        }

        public void stop() {
            StandInAds.cancel(complete);
            if (mediaListener != null) {
                mediaListener.onVideoPause();
            }
        }

        public void setVolumeOn(boolean on) {
            volumeOn = on;
        }

        public void onExposured(View v) {
            listener.onADExposure(this);
        }

        public void onClicked(View v) {
            listener.onADClicked(this);
        }
    }
}

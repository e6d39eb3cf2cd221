/*
 * Stand-in for the platform-1 ad SDK (com.qq.e): the reward video. loadAD asks the stand-in ad
 * source for the position id; showAD covers the activity with the video, which ends after
 * VIDEO_MS (reward granted) and is closed with its close button.
 */
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.StandInAds;
import com.qq.e.comm.util.AdError;

public class RewardVideoAD {
    /**
     * Every video here lasts exactly this long; the platform SDK's videos vary in length.
     */
    public static final long VIDEO_MS = 15000;
    public static final long VALID_MS = 30 * 60 * 1000;
    private final Activity activity;
    private final String appId;
    private final String posId;
    private final RewardVideoADListener listener;
    private long loadedAt = -1;
    private boolean shown;

    public RewardVideoAD(Activity activity, String appId, String posId, RewardVideoADListener listener) {
        this.activity = activity;
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        final int n = StandInAds.request(appId, posId, 1);
        StandInAds.post(new Runnable() {
            public void run() {
                if (n == 0) {
                    listener.onError(StandInAds.noAd());
                    return;
                }
                loadedAt = SystemClock.elapsedRealtime();
                shown = false;
                listener.onADLoad();
                listener.onVideoCached();
            }
        });
    }

    public boolean hasShown() {
        return shown;
    }

    public long getExpireTimestamp() {
        return loadedAt < 0 ? 0 : loadedAt + VALID_MS;
    }

    public void showAD() {
        if (loadedAt < 0) {
            listener.onError(new AdError(4014, "ad not loaded"));
            return;
        }
        if (shown || SystemClock.elapsedRealtime() > getExpireTimestamp()) {
            listener.onError(new AdError(5012, "ad expired or already shown"));
            return;
        }
        shown = true;
        final FrameLayout screen = new FrameLayout(activity);
        screen.setBackgroundColor(Color.BLACK);
        final TextView video = new TextView(activity);
        video.setTextColor(Color.WHITE);
        video.setText("Reward video " + posId);
        screen.addView(video, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        TextView close = new TextView(activity);
        close.setTextColor(Color.WHITE);
        close.setText("×");
        screen.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.RIGHT));
        video.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.onADClick();
            }
        });
        final Runnable end = new Runnable() {
            public void run() {
                video.setText("Reward granted");
                listener.onVideoComplete();
                listener.onReward();
            }
        };
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                StandInAds.cancel(end);
                ((ViewGroup) screen.getParent()).removeView(screen);
                listener.onADClose();
            }
        });
        activity.addContentView(screen, new ViewGroup.LayoutParams(-1, -1));
        listener.onADShow();
        listener.onADExpose();
        StandInAds.postDelayed(end, VIDEO_MS);
    }
}

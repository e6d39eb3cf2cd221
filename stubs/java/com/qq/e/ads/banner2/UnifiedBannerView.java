/*
 * Stand-in for the platform-1 ad SDK (com.qq.e): the unified banner view. It asks the stand-in
 * ad source for its position id, shows the ad's text and reloads every refresh seconds until
 * destroyed.
 */
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.StandInAds;

public class UnifiedBannerView extends FrameLayout {
    private final String appId;
    private final String posId;
    private final UnifiedBannerADListener listener;
    private final TextView text;
    private int refresh;
    private boolean destroyed;
    private final Runnable reload = new Runnable() {
        public void run() {
            loadAD();
        }
    };

    public UnifiedBannerView(Activity activity, String appId, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
        text = new TextView(activity);
        text.setTextColor(Color.BLACK);
        text.setGravity(Gravity.CENTER);
        addView(text, new LayoutParams(-1, -1));
        text.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                UnifiedBannerView.this.listener.onADClicked();
            }
        });
    }

    /**
     * Any positive number of seconds is used as given here, while the platform SDK takes only 0
     * (no refresh) or 30 to 120 seconds.
     */
    public void setRefresh(int seconds) {
        refresh = seconds;
        StandInAds.cancel(reload);
        if (refresh > 0 && !destroyed && text.getText().length() > 0) {
            StandInAds.postDelayed(reload, refresh * 1000L);
        }
    }

    public void destroy() {
        destroyed = true;
        StandInAds.cancel(reload);
    }

    public void loadAD() {
        if (destroyed) {
            return;
        }
        final int n = StandInAds.request(appId, posId, 1);
        StandInAds.post(new Runnable() {
            public void run() {
                if (destroyed) {
                    return;
                }
                if (n == 0) {
                    listener.onNoAD(StandInAds.noAd());
                    return;
                }
                text.setText("Ad " + posId);
                setRefresh(refresh);
                listener.onADReceive();
                listener.onADExposure();
            }
        });
    }
}

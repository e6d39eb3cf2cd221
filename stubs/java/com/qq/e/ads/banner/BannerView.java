/*
 * Stand-in for the platform-1 ad SDK (com.qq.e): the banner view. It asks the stand-in ad source
 * for its position id, shows the ad's text, reloads every refresh seconds while it is attached,
 * and has a close button when asked.
 */
package com.qq.e.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.StandInAds;

public class BannerView extends FrameLayout {
    private final String appId;
    private final String posId;
    private final TextView text;
    private final TextView close;
    private AbstractBannerADListener listener;
    private int refresh;
    private boolean showClose;
    private final Runnable reload = new Runnable() {
        public void run() {
            if (getParent() != null) {
                loadAD();
            }
        }
    };

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
        this.appId = appId;
        this.posId = posId;
        text = new TextView(activity);
        text.setTextColor(Color.BLACK);
        text.setGravity(Gravity.CENTER);
        addView(text, new LayoutParams(-1, -1));
        close = new TextView(activity);
        close.setText("×");
        close.setTextColor(Color.DKGRAY);
        close.setVisibility(GONE);
        addView(close, new LayoutParams(-2, -2, Gravity.TOP | Gravity.RIGHT));
        text.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.onADClicked();
                }
            }
        });
        close.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                StandInAds.cancel(reload);
                setVisibility(GONE);
                if (listener != null) {
                    listener.onADClosed();
                }
            }
        });
    }

    public void setRefresh(int seconds) {
        refresh = seconds;
        StandInAds.cancel(reload);
        if (refresh > 0 && text.getText().length() > 0) {
            StandInAds.postDelayed(reload, refresh * 1000L);
        }
    }

    public void setShowClose(boolean showClose) {
        this.showClose = showClose;
        close.setVisibility(showClose && text.getText().length() > 0 ? VISIBLE : GONE);
    }

    public void setADListener(AbstractBannerADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        // The ad count comes from the fill table set through StandInAds.fill, not from a network
        // request as in the SDK, so an unfilled position id always gets the no-ad error 5004.
        final int n = StandInAds.request(appId, posId, 1);
        StandInAds.post(new Runnable() {
            public void run() {
                if (listener == null) {
                    return;
                }
                if (n == 0) {
                    listener.onNoAD(StandInAds.noAd());
                    return;
                }
                // Only the text "Ad " plus the position id is shown, where the SDK renders the
                // ad's creative.
                text.setText("Ad " + posId);
                setShowClose(showClose);
                setRefresh(refresh);
                listener.onADReceiv();
                listener.onADExposure();
            }
        });
    }
}

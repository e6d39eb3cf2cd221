/*
 * Stand-in for the platform-1 ad SDK (com.qq.e): the splash ad. Made, it asks the stand-in ad
 * source for its position id; with an ad it shows it in the container, ticks each second for
 * SHOW_MS and then dismisses, and a tap on the skip view dismisses at once; without one it gives
 * the no-ad error.
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.StandInAds;

public class SplashAD {
    public static final long SHOW_MS = 5000;
    private final SplashADListener listener;
    private long left = SHOW_MS;
    private boolean dismissed;
    private final Runnable tick = new Runnable() {
        public void run() {
            if (left <= 0) {
                dismiss();
                return;
            }
            listener.onADTick(left);
            left -= 1000;
            StandInAds.postDelayed(this, 1000);
        }
    };

    /**
     * fetchDelay is ignored here, and a null skip leaves no skip control at all; in the platform
     * SDK fetchDelay bounds the fetch time and a null skip brings the SDK's own skip button.
     */
    public SplashAD(final Activity activity, final ViewGroup container, final View skip, String appId,
                    final String posId, SplashADListener listener, int fetchDelay) {
        this.listener = listener;
        final int n = StandInAds.request(appId, posId, 1);
        StandInAds.post(new Runnable() {
            public void run() {
                if (n == 0) {
                    SplashAD.this.listener.onNoAD(StandInAds.noAd());
                    return;
                }
                TextView ad = new TextView(activity);
                ad.setText("Splash ad " + posId);
                ad.setGravity(Gravity.CENTER);
                ad.setBackgroundColor(Color.WHITE);
                ad.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        SplashAD.this.listener.onADClicked();
                    }
                });
                container.addView(ad, new ViewGroup.LayoutParams(-1, -1));
                if (skip != null) {
                    skip.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dismiss();
                        }
                    });
                }
                SplashAD.this.listener.onADPresent();
                SplashAD.this.listener.onADExposure();
                tick.run();
            }
        });
    }

    private void dismiss() {
        StandInAds.cancel(tick);
        if (!dismissed) {
            dismissed = true;
            listener.onADDismissed();
        }
    }
}

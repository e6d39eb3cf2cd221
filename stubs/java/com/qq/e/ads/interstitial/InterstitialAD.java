/*
 * Stand-in for the platform-1 ad SDK (com.qq.e): the interstitial popup. loadAD() asks the
 * stand-in ad source for the position id; once received, showAsPopupWindow shows it over the
 * activity.
 */
package com.qq.e.ads.interstitial;

import android.app.Activity;

import com.qq.e.comm.StandInAds;
import com.qq.e.comm.StandInPopup;

public class InterstitialAD {
    private final Activity activity;
    private final String appId;
    private final String posId;
    private AbstractInterstitialADListener listener;
    private boolean received;

    public InterstitialAD(Activity activity, String appId, String posId) {
        this.activity = activity;
        this.appId = appId;
        this.posId = posId;
    }

    public void setADListener(AbstractInterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        // As in the banner stub, the answer comes from the fill table rather than from a network
        // request.
        final int n = StandInAds.request(appId, posId, 1);
        StandInAds.post(new Runnable() {
            public void run() {
                received = n > 0;
                if (received) {
                    listener.onADReceive();
                } else {
                    listener.onNoAD(StandInAds.noAd());
                }
            }
        });
    }

    public void showAsPopupWindow() {
        showAsPopupWindow(activity);
    }

    public void showAsPopupWindow(Activity on) {
        if (!received) {
            return;
        }
        // The popup is a plain dialog with text only, not the SDK's rendered ad.
        StandInPopup.show(on, "Interstitial ad " + posId, new Runnable() {
            public void run() {
                listener.onADClicked();
            }
        }, new Runnable() {
            public void run() {
                listener.onADClosed();
            }
        });
        listener.onADOpened();
        listener.onADExposure();
    }
}

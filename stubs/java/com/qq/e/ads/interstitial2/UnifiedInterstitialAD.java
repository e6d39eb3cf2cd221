/*
 * Stand-in for the platform-1 ad SDK (com.qq.e): the unified interstitial popup. It loads and
 * shows as the interstitial popup does, with its listener given at construction.
 */
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD extends InterstitialAD {
    public UnifiedInterstitialAD(Activity activity, String appId, String posId, final UnifiedInterstitialADListener listener) {
        super(activity, appId, posId);
        setADListener(new AbstractInterstitialADListener() {
            public void onADReceive() {
                listener.onADReceive();
            }

            public void onNoAD(AdError error) {
                listener.onNoAD(error);
            }

            public void onADOpened() {
                listener.onADOpened();
            }

            public void onADExposure() {
                listener.onADExposure();
            }

            public void onADClicked() {
                listener.onADClicked();
            }

            public void onADClosed() {
                listener.onADClosed();
            }
        });
    }
}

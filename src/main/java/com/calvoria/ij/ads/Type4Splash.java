/*
 * Loads one platform-4 native ad in the constructor. On arrival, it fills the caller's container
 * with an AdNativeSplash that shows the ad's image, then reports exposure and success; errors go
 * to the splash listener.
 */
package com.calvoria.ij.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.calvoria.ij.h.ADError;
import com.calvoria.ij.h.ADSplashListener;
import com.calvoria.ij.h.ao.ASplash;
import com.calvoria.ij.util.ActivityUtils;
import com.calvoria.ij.v.view.AdNativeSplash;
import com.ij.f.d.ad.NativeAdData;
import com.ij.f.d.ad.NativeAdLoader;

/**
 * Splash of platform 4: one native ad of the com.ij.f.d.ad SDK shown as a native splash.
 */
public final class Type4Splash extends ASplash {

    public Type4Splash(Activity activity, String appId, String posId, ViewGroup container, View skipView,
                       int timeout, ADSplashListener listener) {
        this.activity = activity;
        this.adContainer = container;
        this.skipContainer = skipView;
        this.listener = listener;
        // One ad is requested, and Callback handles the result.
        new NativeAdLoader(activity, appId, posId, new Callback()).load(1);
    }

    final class Callback extends Type4Callback {
        @Override
        void onError(ADError error) {
            if (listener != null) {
                listener.onError(error);
            }
        }

        @Override
        void onLoaded(final NativeAdData data) {
            AdNativeSplash adSplash = new AdNativeSplash(activity);
            // Earlier children are removed, so the container holds only the splash view.
            adContainer.removeAllViews();
            adContainer.addView(adSplash, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The skip view and the listener are handed to the splash view.
            adSplash.setSkipView(skipContainer);
            adSplash.setListener(listener);
            // setImage is skipped when ActivityUtils.isEmpty finds the image URL empty.
            if (!ActivityUtils.isEmpty(data.getImgUrl())) {
                adSplash.setImage(data.getImgUrl());
            }
            adSplash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap reports the click to the ad data first, then to the listener.
                    data.onClicked();
                    if (listener != null) {
                        listener.onClicked();
                    }
                }
            });
            // Exposure is reported before onSuccess.
            data.onExposed();
            if (listener != null) {
                listener.onSuccess();
            }
        }
    }
}

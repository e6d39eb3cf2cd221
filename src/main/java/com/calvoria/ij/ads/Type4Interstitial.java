/*
 * Loads one platform-4 native ad in the constructor. Callback builds the ad's view into the popup
 * container, reports exposure, shows it if autoShow is set and then reports success. show opens
 * the popup only once that view exists, and the close button tells the listener before dismissing
 * it.
 */
package com.calvoria.ij.ads;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.calvoria.ij.h.ADError;
import com.calvoria.ij.h.ADListener;
import com.calvoria.ij.h.ao.AInterstitial;
import com.ij.f.d.ad.NativeAdData;
import com.ij.f.d.ad.NativeAdLoader;

/**
 * Interstitial of platform 4: one native ad of the com.ij.f.d.ad SDK in a popup with a close
 * button.
 */
public final class Type4Interstitial extends AInterstitial {

    public Type4Interstitial(Activity activity, String appId, String posId, ADListener listener) {
        this.activity = activity;
        this.listener = listener;
        // show checks this container for a child to tell whether an ad has loaded.
        container = new FrameLayout(activity);
        new NativeAdLoader(activity, appId, posId, new Callback()).load(1);
    }

    @Override
    public void show() {
        // Before a view is added, show does nothing.
        if (container.getChildCount() > 0) {
            showPopup();
        }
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
            // The first handler forwards clicks to the ad data; the second closes the popup.
            container.addView(nativeView(new FrameLayout(activity), data.getTitle(), data.getDesc(), data.getImgUrl(),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            data.onClicked();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onClose();
                            }
                            dismissPopup();
                        }
                    }));
            // Exposure is reported when the view is added, before the popup opens.
            data.onExposed();
            if (autoShow) {
                show();
            }
            if (listener != null) {
                listener.onSuccess();
            }
        }
    }
}

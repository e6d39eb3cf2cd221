package com.calvoria.ij.ads;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.calvoria.ij.h.ADError;
import com.calvoria.ij.h.ADListener;
import com.calvoria.ij.h.ao.AInterstitial;
import com.ij.f.d.ad.AdErrorInfo;
import com.ij.f.d.ad.AdLoadCallback;
import com.ij.f.d.ad.NativeAdData;
import com.ij.f.d.ad.NativeAdLoader;

import java.util.List;

/**
 * Interstitial of platform 4: one native ad of the com.ij.f.d.ad SDK in a popup with a close
 * button.
 */
public final class Type4Interstitial extends AInterstitial {

    public Type4Interstitial(Activity activity, String appId, String posId, ADListener listener) {
        this.activity = activity;
        this.listener = listener;
        container = new FrameLayout(activity);
        new NativeAdLoader(activity, appId, posId, new Callback()).load(1);
    }

    @Override
    public void show() {
        if (container.getChildCount() > 0) {
            showPopup();
        }
    }

    final class Callback implements AdLoadCallback {
        @Override
        public void onNoAD(AdErrorInfo error) {
            onADError(error);
        }

        @Override
        public void onADError(AdErrorInfo error) {
            if (listener != null) {
                listener.onError(new ADError(error.code, error.msg));
            }
        }

        @Override
        public void onADLoaded(List<NativeAdData> list) {
            if (list == null || list.isEmpty()) {
                onADError(new AdErrorInfo(-1, "no ad"));
                return;
            }
            final NativeAdData data = list.get(0);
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

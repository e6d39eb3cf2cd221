/*
 * Stand-in for the platform-1 ad SDK (com.qq.e): the unified native loader. loadData(n) hands the
 * listener the ads the stand-in ad source has for the position id, or the no-ad error. A bound ad
 * reports its exposure when bound and a click on any of its click views, as "exposed:posId#i" /
 * "clicked:posId#i" in NativeAD.EVENTS.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.StandInAds;

import java.util.List;

public class NativeUnifiedAD {
    private final String appId;
    private final String posId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String appId, String posId, NativeADUnifiedListener listener) {
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadData(int count) {
        StandInAds.<NativeUnifiedADData>load(appId, posId, count, Data::new, listener::onADLoaded, listener::onNoAD);
    }

    /** A native ad of the NativeAD stand-in that also binds to a container and tells its event listener. */
    static final class Data extends NativeAD.Data implements NativeUnifiedADData {
        private NativeADEventListener eventListener;

        Data(String id) {
            super(id);
        }

        public int getAdPatternType() {
            return 1;
        }

        /**
         * Here container and logoParams are ignored, so no platform logo is placed, and exposure
         * fires right after binding even off screen; the platform SDK places its logo there and
         * reports exposure only once the ad is seen.
         */
        public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams, List<View> clickViews) {
            for (View view : clickViews) {
                view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        onClicked(v);
                    }
                });
            }
            StandInAds.post(new Runnable() {
                public void run() {
                    onExposured(null);
                }
            });
        }

        public void setNativeAdEventListener(NativeADEventListener listener) {
            eventListener = listener;
        }

        @Override
        public void onExposured(View view) {
            super.onExposured(view);
            if (eventListener != null) {
                eventListener.onADExposed();
            }
        }

        @Override
        public void onClicked(View view) {
            super.onClicked(view);
            if (eventListener != null) {
                eventListener.onADClicked();
            }
        }
    }
}

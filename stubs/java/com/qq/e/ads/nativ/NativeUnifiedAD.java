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

import java.util.ArrayList;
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

    static final class Data implements NativeUnifiedADData {
        private final String id;
        private NativeADEventListener eventListener;

        Data(String id) {
            this.id = id;
        }

        public String getTitle() {
            return "Ad " + id;
        }

        public String getDesc() {
            return "Text of ad " + id;
        }

        public String getImgUrl() {
            return "";
        }

        public List<String> getImgList() {
            return new ArrayList<>();
        }

        public int getAdPatternType() {
            return 1;
        }

        public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams, List<View> clickViews) {
            for (View view : clickViews) {
                view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        NativeAD.EVENTS.add("clicked:" + id);
                        if (eventListener != null) {
                            eventListener.onADClicked();
                        }
                    }
                });
            }
            StandInAds.post(new Runnable() {
                public void run() {
                    NativeAD.EVENTS.add("exposed:" + id);
                    if (eventListener != null) {
                        eventListener.onADExposed();
                    }
                }
            });
        }

        public void setNativeAdEventListener(NativeADEventListener listener) {
            eventListener = listener;
        }

        public boolean isAPP() {
            return false;
        }

        public int getAPPStatus() {
            return 0;
        }

        public void onExposured(View view) {
            NativeAD.EVENTS.add("exposed:" + id);
            if (eventListener != null) {
                eventListener.onADExposed();
            }
        }

        public void onClicked(View view) {
            NativeAD.EVENTS.add("clicked:" + id);
            if (eventListener != null) {
                eventListener.onADClicked();
            }
        }
    }
}

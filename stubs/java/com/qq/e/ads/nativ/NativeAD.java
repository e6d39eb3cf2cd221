/*
 * Stand-in for the platform-1 ad SDK (com.qq.e): the native ad loader. loadAD(n) hands the
 * listener the ads the stand-in ad source has for the position id, or the no-ad error.
 */
package com.qq.e.ads.nativ;

import android.app.Activity;
import android.view.View;

import com.qq.e.comm.StandInAds;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NativeAD {
    /** Exposures and clicks of every native ad, as "exposed:posId#i" / "clicked:posId#i". */
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());
    private final String appId;
    private final String posId;
    private final NativeAdListener listener;

    public interface NativeAdListener {
        void onADLoaded(List<NativeADDataRef> list);

        void onNoAD(AdError error);

        void onADStatusChanged(NativeADDataRef ref);

        void onADError(NativeADDataRef ref, AdError error);
    }

    public NativeAD(Activity activity, String appId, String posId, NativeAdListener listener) {
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD(int count) {
        StandInAds.<NativeADDataRef>load(appId, posId, count, Data::new, listener::onADLoaded, listener::onNoAD);
    }

    public static class Data implements NativeADDataRef {
        final String id;

        protected Data(String id) {
            this.id = id;
        }

        public String getTitle() {
            return "Ad " + id;
        }

        public String getDesc() {
            return "Text of ad " + id;
        }

        public String getImgUrl() {
            return StandInAds.image(id);
        }

        public List<String> getImgList() {
            return Collections.singletonList(getImgUrl());
        }

        /**
         * Always false in this stub, so no ad offers an app download; the platform SDK reports for
         * each ad whether it is an app.
         */
        public boolean isAPP() {
            return false;
        }

        public int getAPPStatus() {
            return 0;
        }

        public void onExposured(View view) {
            EVENTS.add("exposed:" + id);
        }

        public void onClicked(View view) {
            EVENTS.add("clicked:" + id);
        }
    }
}

package com.calvoria.ij.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calvoria.ij.h.ADListener;
import com.calvoria.ij.h.ADShow;
import com.calvoria.ij.h.ao.AInterstitial;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * Interstitial of the NativeUnifiedAD generation: a self-rendered native ad (kind 12) in a popup
 * with a close button; without one the native template (kind 11); without that the SDK's interstitial2
 * popup (kind 1).
 */
public final class GdtUnifiedInterstitial extends AInterstitial {
    private NativeUnifiedAD nativeUnifiedAD;
    private UnifiedInterstitialAD interstitialAD;

    public GdtUnifiedInterstitial(Activity activity, String target, boolean autoShow, ADListener listener) {
        init(activity, target, autoShow, listener);
        nativeUnifiedAD = new NativeUnifiedAD(activity, ADShow.getInstance().getAppId(activity, 12, target, 1),
                nativeReportId(this, activity), new GdtUnifiedInterstitial$NativeUnifiedAdListener(this));
        request(12, new GdtUnifiedInterstitial$LoadDataRunnable(this));
    }

    @Override
    public void show() {
        if (container.getChildCount() > 0) {
            showPopup();
        } else if (interstitialAD != null) {
            interstitialAD.showAsPopupWindow(activity);
        }
    }

    static void fallbackToExpress(GdtUnifiedInterstitial o) {
        o.loadExpress(new GdtUnifiedInterstitial$NativeExpressListener(o), new GdtUnifiedInterstitial$LoadAdRunnable(o));
    }

    static void fallbackToInterstitial(GdtUnifiedInterstitial o) {
        o.interstitialAD = new UnifiedInterstitialAD(o.activity, ADShow.getInstance().getAppId(o.activity, 1, o.target, 1),
                interstitialReportId(o, o.activity), new GdtUnifiedInterstitial$InterstitialAdListener(o));
        o.request(1, new GdtUnifiedInterstitial$ReloadRunnable(o));
    }

    /** Shows the first ad in the popup, bound to the SDK; an empty list goes on to the template. */
    static void handleNativeAdsLoaded(GdtUnifiedInterstitial o, List<NativeUnifiedADData> ads) {
        if (ads == null || ads.isEmpty()) {
            fallbackToExpress(o);
            return;
        }
        NativeUnifiedADData ad = ads.get(0);
        NativeAdContainer view = new NativeAdContainer(o.activity);
        o.nativeView(view, ad.getTitle(), ad.getDesc(), ad.getImgUrl(),
                new GdtUnifiedInterstitial$DataRefClickListener(o, ad), new GdtUnifiedInterstitial$UnifiedDataClickListener(o, ad));
        o.container.removeAllViews();
        o.container.addView(view);
        ad.bindAdToView(o.activity, view, null, new ArrayList<View>());
        ad.setNativeAdEventListener(new GdtUnifiedInterstitial$NativeEventListener(o));
        o.nativeShown();
    }

    static void dismiss(GdtUnifiedInterstitial o) {
        o.dismissPopup();
        o.interstitialAD = null;
    }

    static NativeUnifiedAD getNativeUnifiedAD(GdtUnifiedInterstitial o) { return o.nativeUnifiedAD; }
    static NativeExpressAD getExpressAD(GdtUnifiedInterstitial o) { return o.nativeExpressAD; }
    static UnifiedInterstitialAD getInterstitialAD(GdtUnifiedInterstitial o) { return o.interstitialAD; }
    static NativeExpressADView getExpressView(GdtUnifiedInterstitial o) { return o.expressADView; }
    static void setExpressView(GdtUnifiedInterstitial o, NativeExpressADView view) { o.expressADView = view; }
    static Object expressClosedGuard(GdtUnifiedInterstitial o) { return o.expressADView; }
    static ViewGroup getAdContainer(GdtUnifiedInterstitial o) { return o.container; }
    static ViewGroup adContainerForCount(GdtUnifiedInterstitial o) { return o.container; }
    static ViewGroup adContainerForClear(GdtUnifiedInterstitial o) { return o.container; }
    static ViewGroup adContainerForAdd(GdtUnifiedInterstitial o) { return o.container; }
    static Activity popupActivity(GdtUnifiedInterstitial o) { return o.activity; }
    static Activity popupActivityRef(GdtUnifiedInterstitial o) { return o.activity; }
    static Activity popupActivityForFinishCheck(GdtUnifiedInterstitial o) { return o.activity; }
    static boolean shouldAutoShowExpress(GdtUnifiedInterstitial o) { return o.autoShow; }
    static boolean shouldAutoShowInterstitial(GdtUnifiedInterstitial o) { return o.autoShow; }

    static String nativeReportId(GdtUnifiedInterstitial o, Context c) { return ADShow.getInstance().getPOSID(c, 12, o.target, 1); }
    static String expressReportId(GdtUnifiedInterstitial o, Context c) { return ADShow.getInstance().getPOSID(c, 11, o.target, 1); }
    static String interstitialReportId(GdtUnifiedInterstitial o, Context c) { return ADShow.getInstance().getPOSID(c, 1, o.target, 1); }
    static boolean shouldReportNativeClick(GdtUnifiedInterstitial o) { return o.isReport; }
    static boolean shouldReportNativeError(GdtUnifiedInterstitial o) { return o.isReport; }
    static boolean shouldReportNativeNoAd(GdtUnifiedInterstitial o) { return o.isReport; }
    static boolean shouldReportExpressClick(GdtUnifiedInterstitial o) { return o.isReport; }
    static boolean shouldReportExpressLoaded(GdtUnifiedInterstitial o) { return o.isReport; }
    static boolean shouldReportExpressNoAd(GdtUnifiedInterstitial o) { return o.isReport; }
    static boolean shouldReportInterstitialClick(GdtUnifiedInterstitial o) { return o.isReport; }
    static boolean shouldReportInterstitialReceive(GdtUnifiedInterstitial o) { return o.isReport; }
    static boolean shouldReportInterstitialNoAd(GdtUnifiedInterstitial o) { return o.isReport; }
    static Activity activityForNativeClick(GdtUnifiedInterstitial o) { return o.activity; }
    static Activity activityForNativeError(GdtUnifiedInterstitial o) { return o.activity; }
    static Activity activityForNativeNoAd(GdtUnifiedInterstitial o) { return o.activity; }
    static Activity activityForExpressClick(GdtUnifiedInterstitial o) { return o.activity; }
    static Activity activityForExpressLoaded(GdtUnifiedInterstitial o) { return o.activity; }
    static Activity activityForExpressNoAd(GdtUnifiedInterstitial o) { return o.activity; }
    static Activity activityForInterstitialClick(GdtUnifiedInterstitial o) { return o.activity; }
    static Activity activityForInterstitialReceive(GdtUnifiedInterstitial o) { return o.activity; }
    static Activity activityForInterstitialNoAd(GdtUnifiedInterstitial o) { return o.activity; }
    static Context reportKeyForNativeClick(GdtUnifiedInterstitial o) { return o.activity; }
    static Context reportKeyForNativeError(GdtUnifiedInterstitial o) { return o.activity; }
    static Context reportKeyForNativeNoAd(GdtUnifiedInterstitial o) { return o.activity; }
    static Context reportKeyForExpressClick(GdtUnifiedInterstitial o) { return o.activity; }
    static Context reportKeyForExpressLoaded(GdtUnifiedInterstitial o) { return o.activity; }
    static Context reportKeyForExpressNoAd(GdtUnifiedInterstitial o) { return o.activity; }
    static Context reportKeyForInterstitialClick(GdtUnifiedInterstitial o) { return o.activity; }
    static Context reportKeyForInterstitialReceive(GdtUnifiedInterstitial o) { return o.activity; }
    static Context reportKeyForInterstitialNoAd(GdtUnifiedInterstitial o) { return o.activity; }

    static ADListener closeClickListener(GdtUnifiedInterstitial o) { return o.listener; }
    static ADListener closeClickListenerRef(GdtUnifiedInterstitial o) { return o.listener; }
    static ADListener expressClosedListener(GdtUnifiedInterstitial o) { return o.listener; }
    static ADListener expressClosedListenerRef(GdtUnifiedInterstitial o) { return o.listener; }
    static ADListener interstitialClosedListener(GdtUnifiedInterstitial o) { return o.listener; }
    static ADListener interstitialClosedListenerRef(GdtUnifiedInterstitial o) { return o.listener; }
    static ADListener interstitialNoAdListener(GdtUnifiedInterstitial o) { return o.listener; }
    static ADListener interstitialNoAdListenerRef(GdtUnifiedInterstitial o) { return o.listener; }
    static ADListener nativeErrorListener(GdtUnifiedInterstitial o) { return o.listener; }
    static ADListener nativeErrorListenerRef(GdtUnifiedInterstitial o) { return o.listener; }
    static ADListener nativeNoAdListener(GdtUnifiedInterstitial o) { return o.listener; }
    static ADListener nativeNoAdListenerRef(GdtUnifiedInterstitial o) { return o.listener; }
    static ADListener interstitialReceiveListener(GdtUnifiedInterstitial o) { return o.listener; }
    static ADListener interstitialReceiveListenerRef(GdtUnifiedInterstitial o) { return o.listener; }
    static ADListener expressLoadedListener(GdtUnifiedInterstitial o) { return o.listener; }
    static ADListener expressLoadedListenerRef(GdtUnifiedInterstitial o) { return o.listener; }
}

package com.calvoria.ij.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calvoria.ij.h.ADListener;
import com.calvoria.ij.h.ADShow;
import com.calvoria.ij.h.ao.AInterstitial;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.List;

/**
 * Interstitial of the NativeAD generation: a self-rendered native ad (kind 12) in a popup with a
 * close button; without one the native template (kind 11); without that the SDK's interstitial2
 * popup (kind 1).
 */
public final class GdtInterstitial extends AInterstitial {
    private NativeAD nativeAD;
    private UnifiedInterstitialAD interstitialAD;

    public GdtInterstitial(Activity activity, String target, boolean autoShow, ADListener listener) {
        init(activity, target, autoShow, listener);
        nativeAD = new NativeAD(activity, ADShow.getInstance().getAppId(activity, 12, target, 1),
                nativeReportId(this, activity), new GdtInterstitial$NativeAdListener(this));
        request(12, new GdtInterstitial$LoadAltAdRunnable(this));
    }

    @Override
    public void show() {
        if (container.getChildCount() > 0) {
            showPopup();
        } else if (interstitialAD != null) {
            interstitialAD.showAsPopupWindow(activity);
        }
    }

    static void fallbackToExpress(GdtInterstitial o) {
        o.loadExpress(new GdtInterstitial$NativeExpressListener(o), new GdtInterstitial$LoadAdRunnable(o));
    }

    static void fallbackToInterstitial(GdtInterstitial o) {
        o.interstitialAD = new UnifiedInterstitialAD(o.activity, ADShow.getInstance().getAppId(o.activity, 1, o.target, 1),
                interstitialReportId(o, o.activity), new GdtInterstitial$InterstitialAdListener(o));
        o.request(1, new GdtInterstitial$ReloadRunnable(o));
    }

    /** Shows the first ad in the popup; an empty list goes on to the template. */
    static void handleNativeAdsLoaded(GdtInterstitial o, List<NativeADDataRef> ads) {
        if (ads == null || ads.isEmpty()) {
            fallbackToExpress(o);
            return;
        }
        NativeADDataRef ad = ads.get(0);
        View view = o.nativeView(new FrameLayout(o.activity), ad.getTitle(), ad.getDesc(), ad.getImgUrl(),
                new GdtInterstitial$DataRefClickListener(o, ad), new GdtInterstitial$CloseClickListener(o, o.container, ad));
        o.container.removeAllViews();
        o.container.addView(view);
        ad.onExposured(view);
        o.nativeShown();
    }

    static void dismiss(GdtInterstitial o) {
        o.dismissPopup();
        o.interstitialAD = null;
    }

    static NativeAD getNativeAD(GdtInterstitial o) { return o.nativeAD; }
    static NativeExpressAD getExpressAD(GdtInterstitial o) { return o.nativeExpressAD; }
    static UnifiedInterstitialAD getInterstitialAD(GdtInterstitial o) { return o.interstitialAD; }
    static NativeExpressADView getExpressView(GdtInterstitial o) { return o.expressADView; }
    static void setExpressView(GdtInterstitial o, NativeExpressADView view) { o.expressADView = view; }
    static Object expressClosedGuard(GdtInterstitial o) { return o.expressADView; }
    static ViewGroup getAdContainer(GdtInterstitial o) { return o.container; }
    static ViewGroup adContainerForCount(GdtInterstitial o) { return o.container; }
    static ViewGroup adContainerForClear(GdtInterstitial o) { return o.container; }
    static ViewGroup adContainerForAdd(GdtInterstitial o) { return o.container; }
    static Activity popupActivity(GdtInterstitial o) { return o.activity; }
    static Activity popupActivityRef(GdtInterstitial o) { return o.activity; }
    static Activity popupActivityForFinishCheck(GdtInterstitial o) { return o.activity; }
    static boolean shouldAutoShowExpress(GdtInterstitial o) { return o.autoShow; }
    static boolean shouldAutoShowInterstitial(GdtInterstitial o) { return o.autoShow; }

    static String nativeReportId(GdtInterstitial o, Context c) { return ADShow.getInstance().getPOSID(c, 12, o.target, 1); }
    static String expressReportId(GdtInterstitial o, Context c) { return ADShow.getInstance().getPOSID(c, 11, o.target, 1); }
    static String interstitialReportId(GdtInterstitial o, Context c) { return ADShow.getInstance().getPOSID(c, 1, o.target, 1); }
    static boolean shouldReportNativeClick(GdtInterstitial o) { return o.isReport; }
    static boolean shouldReportNativeError(GdtInterstitial o) { return o.isReport; }
    static boolean shouldReportNativeNoAd(GdtInterstitial o) { return o.isReport; }
    static boolean shouldReportExpressClick(GdtInterstitial o) { return o.isReport; }
    static boolean shouldReportExpressLoaded(GdtInterstitial o) { return o.isReport; }
    static boolean shouldReportExpressNoAd(GdtInterstitial o) { return o.isReport; }
    static boolean shouldReportInterstitialClick(GdtInterstitial o) { return o.isReport; }
    static boolean shouldReportInterstitialReceive(GdtInterstitial o) { return o.isReport; }
    static boolean shouldReportInterstitialNoAd(GdtInterstitial o) { return o.isReport; }
    static Activity activityForNativeClick(GdtInterstitial o) { return o.activity; }
    static Activity activityForNativeError(GdtInterstitial o) { return o.activity; }
    static Activity activityForNativeNoAd(GdtInterstitial o) { return o.activity; }
    static Activity activityForExpressClick(GdtInterstitial o) { return o.activity; }
    static Activity activityForExpressLoaded(GdtInterstitial o) { return o.activity; }
    static Activity activityForExpressNoAd(GdtInterstitial o) { return o.activity; }
    static Activity activityForInterstitialClick(GdtInterstitial o) { return o.activity; }
    static Activity activityForInterstitialReceive(GdtInterstitial o) { return o.activity; }
    static Activity activityForInterstitialNoAd(GdtInterstitial o) { return o.activity; }
    static Context reportKeyForNativeClick(GdtInterstitial o) { return o.activity; }
    static Context reportKeyForNativeError(GdtInterstitial o) { return o.activity; }
    static Context reportKeyForNativeNoAd(GdtInterstitial o) { return o.activity; }
    static Context reportKeyForExpressClick(GdtInterstitial o) { return o.activity; }
    static Context reportKeyForExpressLoaded(GdtInterstitial o) { return o.activity; }
    static Context reportKeyForExpressNoAd(GdtInterstitial o) { return o.activity; }
    static Context reportKeyForInterstitialClick(GdtInterstitial o) { return o.activity; }
    static Context reportKeyForInterstitialReceive(GdtInterstitial o) { return o.activity; }
    static Context reportKeyForInterstitialNoAd(GdtInterstitial o) { return o.activity; }

    static ADListener closeClickListener(GdtInterstitial o) { return o.listener; }
    static ADListener closeClickListenerRef(GdtInterstitial o) { return o.listener; }
    static ADListener expressClosedListener(GdtInterstitial o) { return o.listener; }
    static ADListener expressClosedListenerRef(GdtInterstitial o) { return o.listener; }
    static ADListener interstitialClosedListener(GdtInterstitial o) { return o.listener; }
    static ADListener interstitialClosedListenerRef(GdtInterstitial o) { return o.listener; }
    static ADListener interstitialNoAdListener(GdtInterstitial o) { return o.listener; }
    static ADListener interstitialNoAdListenerRef(GdtInterstitial o) { return o.listener; }
    static ADListener nativeErrorListener(GdtInterstitial o) { return o.listener; }
    static ADListener nativeErrorListenerRef(GdtInterstitial o) { return o.listener; }
    static ADListener nativeNoAdListener(GdtInterstitial o) { return o.listener; }
    static ADListener nativeNoAdListenerRef(GdtInterstitial o) { return o.listener; }
    static ADListener interstitialReceiveListener(GdtInterstitial o) { return o.listener; }
    static ADListener interstitialReceiveListenerRef(GdtInterstitial o) { return o.listener; }
    static ADListener expressLoadedListener(GdtInterstitial o) { return o.listener; }
    static ADListener expressLoadedListenerRef(GdtInterstitial o) { return o.listener; }
}

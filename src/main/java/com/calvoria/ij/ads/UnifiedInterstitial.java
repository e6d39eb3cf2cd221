package com.calvoria.ij.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calvoria.ij.h.ADListener;
import com.calvoria.ij.h.ADShow;
import com.calvoria.ij.h.ao.AInterstitial;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * Interstitial of the NativeUnifiedAD generation: a self-rendered native ad (kind 12) in a popup
 * with a close button; without one the native template (kind 11); without that the SDK's interstitial
 * popup (kind 1).
 */
public final class UnifiedInterstitial extends AInterstitial {
    private NativeUnifiedAD nativeUnifiedAD;
    private InterstitialAD interstitialAD;

    public UnifiedInterstitial(Activity activity, String target, boolean autoShow, ADListener listener) {
        init(activity, target, autoShow, listener);
        nativeUnifiedAD = new NativeUnifiedAD(activity, ADShow.getInstance().getAppId(activity, 12, target, 1),
                nativeReportKey(this, activity), new UnifiedInterstitial$NativeUnifiedAdListener(this));
        request(12, new UnifiedInterstitial$4(this));
    }

    @Override
    public void show() {
        if (container.getChildCount() > 0) {
            showPopup();
        } else if (interstitialAD != null) {
            interstitialAD.showAsPopupWindow(activity);
        }
    }

    static void loadExpressAD(UnifiedInterstitial o) {
        o.loadExpress(new UnifiedInterstitial$2(o), new UnifiedInterstitial$3(o));
    }

    static void loadInterstitialAD(UnifiedInterstitial o) {
        o.interstitialAD = new InterstitialAD(o.activity, ADShow.getInstance().getAppId(o.activity, 1, o.target, 1),
                interstitialReportKey(o, o.activity));
        o.interstitialAD.setADListener(new UnifiedInterstitial$InterstitialAdListener(o));
        o.request(1, new UnifiedInterstitial$1(o));
    }

    /** Shows the first ad in the popup, bound to the SDK; an empty list goes on to the template. */
    static void showNativeAds(UnifiedInterstitial o, List<NativeUnifiedADData> ads) {
        if (ads == null || ads.isEmpty()) {
            loadExpressAD(o);
            return;
        }
        NativeUnifiedADData ad = ads.get(0);
        NativeAdContainer view = new NativeAdContainer(o.activity);
        o.nativeView(view, ad.getTitle(), ad.getDesc(), ad.getImgUrl(),
                new UnifiedInterstitial$NativeDataRefClickListener(o, ad), new UnifiedInterstitial$NativeUnifiedCloseListener(o, ad));
        o.container.removeAllViews();
        o.container.addView(view);
        ad.bindAdToView(o.activity, view, null, new ArrayList<View>());
        ad.setNativeAdEventListener(new UnifiedInterstitial$5(o));
        o.nativeShown();
    }

    static void destroyAd(UnifiedInterstitial o) {
        o.dismissPopup();
        o.interstitialAD = null;
    }

    static NativeUnifiedAD nativeUnifiedAD(UnifiedInterstitial o) { return o.nativeUnifiedAD; }
    static NativeExpressAD nativeExpressAD(UnifiedInterstitial o) { return o.nativeExpressAD; }
    static InterstitialAD interstitialAD(UnifiedInterstitial o) { return o.interstitialAD; }
    static NativeExpressADView expressADView(UnifiedInterstitial o) { return o.expressADView; }
    static void setExpressADView(UnifiedInterstitial o, NativeExpressADView view) { o.expressADView = view; }
    static Object expressCloseGuard(UnifiedInterstitial o) { return o.expressADView; }
    static ViewGroup containerForCheck(UnifiedInterstitial o) { return o.container; }
    static ViewGroup containerForCount(UnifiedInterstitial o) { return o.container; }
    static ViewGroup containerForClear(UnifiedInterstitial o) { return o.container; }
    static ViewGroup containerForAdd(UnifiedInterstitial o) { return o.container; }
    static Activity popupActivity(UnifiedInterstitial o) { return o.activity; }
    static Activity popupActivityForCheck(UnifiedInterstitial o) { return o.activity; }
    static Activity popupActivityForState(UnifiedInterstitial o) { return o.activity; }
    static boolean showOnLoaded(UnifiedInterstitial o) { return o.autoShow; }
    static boolean showOnReceive(UnifiedInterstitial o) { return o.autoShow; }

    static String nativeReportKey(UnifiedInterstitial o, Context c) { return ADShow.getInstance().getPOSID(c, 12, o.target, 1); }
    static String expressReportKey(UnifiedInterstitial o, Context c) { return ADShow.getInstance().getPOSID(c, 11, o.target, 1); }
    static String interstitialReportKey(UnifiedInterstitial o, Context c) { return ADShow.getInstance().getPOSID(c, 1, o.target, 1); }
    static boolean nativeClickReportEnabled(UnifiedInterstitial o) { return o.isReport; }
    static boolean nativeEventErrorReportEnabled(UnifiedInterstitial o) { return o.isReport; }
    static boolean nativeNoAdReportEnabled(UnifiedInterstitial o) { return o.isReport; }
    static boolean expressClickReportEnabled(UnifiedInterstitial o) { return o.isReport; }
    static boolean expressLoadedReportEnabled(UnifiedInterstitial o) { return o.isReport; }
    static boolean expressNoAdReportEnabled(UnifiedInterstitial o) { return o.isReport; }
    static boolean interstitialClickReportEnabled(UnifiedInterstitial o) { return o.isReport; }
    static boolean interstitialReceiveReportEnabled(UnifiedInterstitial o) { return o.isReport; }
    static boolean interstitialNoAdReportEnabled(UnifiedInterstitial o) { return o.isReport; }
    static Activity nativeClickActivity(UnifiedInterstitial o) { return o.activity; }
    static Activity nativeEventErrorActivity(UnifiedInterstitial o) { return o.activity; }
    static Activity nativeNoAdActivity(UnifiedInterstitial o) { return o.activity; }
    static Activity expressClickActivity(UnifiedInterstitial o) { return o.activity; }
    static Activity expressLoadedActivity(UnifiedInterstitial o) { return o.activity; }
    static Activity expressNoAdActivity(UnifiedInterstitial o) { return o.activity; }
    static Activity interstitialClickActivity(UnifiedInterstitial o) { return o.activity; }
    static Activity interstitialReceiveActivity(UnifiedInterstitial o) { return o.activity; }
    static Activity interstitialNoAdActivity(UnifiedInterstitial o) { return o.activity; }
    static Context nativeClickPosId(UnifiedInterstitial o) { return o.activity; }
    static Context nativeEventErrorPosId(UnifiedInterstitial o) { return o.activity; }
    static Context nativeNoAdPosId(UnifiedInterstitial o) { return o.activity; }
    static Context expressClickPosId(UnifiedInterstitial o) { return o.activity; }
    static Context expressLoadedPosId(UnifiedInterstitial o) { return o.activity; }
    static Context expressNoAdPosId(UnifiedInterstitial o) { return o.activity; }
    static Context interstitialClickPosId(UnifiedInterstitial o) { return o.activity; }
    static Context interstitialReceivePosId(UnifiedInterstitial o) { return o.activity; }
    static Context interstitialNoAdPosId(UnifiedInterstitial o) { return o.activity; }

    static ADListener customCloseListener(UnifiedInterstitial o) { return o.listener; }
    static ADListener customCloseListenerForCheck(UnifiedInterstitial o) { return o.listener; }
    static ADListener expressCloseListener(UnifiedInterstitial o) { return o.listener; }
    static ADListener expressCloseListenerForCheck(UnifiedInterstitial o) { return o.listener; }
    static ADListener interstitialCloseListener(UnifiedInterstitial o) { return o.listener; }
    static ADListener interstitialCloseListenerForCheck(UnifiedInterstitial o) { return o.listener; }
    static ADListener interstitialErrorListener(UnifiedInterstitial o) { return o.listener; }
    static ADListener interstitialErrorListenerForCheck(UnifiedInterstitial o) { return o.listener; }
    static ADListener nativeEventErrorListener(UnifiedInterstitial o) { return o.listener; }
    static ADListener nativeEventErrorListenerForCheck(UnifiedInterstitial o) { return o.listener; }
    static ADListener nativeNoAdListener(UnifiedInterstitial o) { return o.listener; }
    static ADListener nativeNoAdListenerForCheck(UnifiedInterstitial o) { return o.listener; }
    static ADListener receiveListener(UnifiedInterstitial o) { return o.listener; }
    static ADListener receiveListenerForCheck(UnifiedInterstitial o) { return o.listener; }
    static ADListener loadedListener(UnifiedInterstitial o) { return o.listener; }
    static ADListener loadedListenerForCheck(UnifiedInterstitial o) { return o.listener; }
}

package com.calvoria.ij.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calvoria.ij.h.ADListener;
import com.calvoria.ij.h.ADShow;
import com.calvoria.ij.h.ao.AInterstitial;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.List;

/**
 * Interstitial of the NativeAD generation: a self-rendered native ad (kind 12) in a popup with a
 * close button; without one the native template (kind 11); without that the SDK's interstitial
 * popup (kind 1).
 */
public final class NativeInterstitial extends AInterstitial {
    private NativeAD nativeAD;
    private InterstitialAD interstitialAD;

    public NativeInterstitial(Activity activity, String target, boolean autoShow, ADListener listener) {
        init(activity, target, autoShow, listener);
        nativeAD = new NativeAD(activity, ADShow.getInstance().getAppId(activity, 12, target, 1),
                nativeReportKey(this, activity), new NativeInterstitial$NativeAdListener(this));
        request(12, new NativeInterstitial$4(this));
    }

    @Override
    public void show() {
        if (container.getChildCount() > 0) {
            showPopup();
        } else if (interstitialAD != null) {
            interstitialAD.showAsPopupWindow(activity);
        }
    }

    static void loadExpressAD(NativeInterstitial o) {
        o.loadExpress(new NativeInterstitial$2(o), new NativeInterstitial$3(o));
    }

    static void loadInterstitialAD(NativeInterstitial o) {
        o.interstitialAD = new InterstitialAD(o.activity, ADShow.getInstance().getAppId(o.activity, 1, o.target, 1),
                interstitialReportKey(o, o.activity));
        o.interstitialAD.setADListener(new NativeInterstitial$InterstitialAdListener(o));
        o.request(1, new NativeInterstitial$1(o));
    }

    /** Shows the first ad in the popup; an empty list goes on to the template. */
    static void showNativeAds(NativeInterstitial o, List<NativeADDataRef> ads) {
        if (ads == null || ads.isEmpty()) {
            loadExpressAD(o);
            return;
        }
        NativeADDataRef ad = ads.get(0);
        View view = o.nativeView(new FrameLayout(o.activity), ad.getTitle(), ad.getDesc(), ad.getImgUrl(),
                new NativeInterstitial$NativeDataClickListener(o, ad), new NativeInterstitial$CloseClickListener(o, o.container, ad));
        o.container.removeAllViews();
        o.container.addView(view);
        ad.onExposured(view);
        o.nativeShown();
    }

    static void destroyAd(NativeInterstitial o) {
        o.dismissPopup();
        o.interstitialAD = null;
    }

    static NativeAD nativeAD(NativeInterstitial o) { return o.nativeAD; }
    static NativeExpressAD nativeExpressAD(NativeInterstitial o) { return o.nativeExpressAD; }
    static InterstitialAD interstitialAD(NativeInterstitial o) { return o.interstitialAD; }
    static NativeExpressADView expressADView(NativeInterstitial o) { return o.expressADView; }
    static void setExpressADView(NativeInterstitial o, NativeExpressADView view) { o.expressADView = view; }
    static Object expressCloseGuard(NativeInterstitial o) { return o.expressADView; }
    static ViewGroup containerForCheck(NativeInterstitial o) { return o.container; }
    static ViewGroup containerForCount(NativeInterstitial o) { return o.container; }
    static ViewGroup containerForClear(NativeInterstitial o) { return o.container; }
    static ViewGroup containerForAdd(NativeInterstitial o) { return o.container; }
    static Activity popupActivity(NativeInterstitial o) { return o.activity; }
    static Activity popupActivityForCheck(NativeInterstitial o) { return o.activity; }
    static Activity popupActivityForState(NativeInterstitial o) { return o.activity; }
    static boolean showOnLoaded(NativeInterstitial o) { return o.autoShow; }
    static boolean showOnReceive(NativeInterstitial o) { return o.autoShow; }

    static String nativeReportKey(NativeInterstitial o, Context c) { return ADShow.getInstance().getPOSID(c, 12, o.target, 1); }
    static String expressReportKey(NativeInterstitial o, Context c) { return ADShow.getInstance().getPOSID(c, 11, o.target, 1); }
    static String interstitialReportKey(NativeInterstitial o, Context c) { return ADShow.getInstance().getPOSID(c, 1, o.target, 1); }
    static boolean nativeClickReportEnabled(NativeInterstitial o) { return o.isReport; }
    static boolean nativeErrorReportEnabled(NativeInterstitial o) { return o.isReport; }
    static boolean nativeNoAdReportEnabled(NativeInterstitial o) { return o.isReport; }
    static boolean expressClickReportEnabled(NativeInterstitial o) { return o.isReport; }
    static boolean expressLoadedReportEnabled(NativeInterstitial o) { return o.isReport; }
    static boolean expressNoAdReportEnabled(NativeInterstitial o) { return o.isReport; }
    static boolean interstitialClickReportEnabled(NativeInterstitial o) { return o.isReport; }
    static boolean interstitialReceiveReportEnabled(NativeInterstitial o) { return o.isReport; }
    static boolean interstitialNoAdReportEnabled(NativeInterstitial o) { return o.isReport; }
    static Activity nativeClickActivity(NativeInterstitial o) { return o.activity; }
    static Activity nativeErrorActivity(NativeInterstitial o) { return o.activity; }
    static Activity nativeNoAdActivity(NativeInterstitial o) { return o.activity; }
    static Activity expressClickActivity(NativeInterstitial o) { return o.activity; }
    static Activity expressLoadedActivity(NativeInterstitial o) { return o.activity; }
    static Activity expressNoAdActivity(NativeInterstitial o) { return o.activity; }
    static Activity interstitialClickActivity(NativeInterstitial o) { return o.activity; }
    static Activity interstitialReceiveActivity(NativeInterstitial o) { return o.activity; }
    static Activity interstitialNoAdActivity(NativeInterstitial o) { return o.activity; }
    static Context nativeClickPosId(NativeInterstitial o) { return o.activity; }
    static Context nativeErrorPosId(NativeInterstitial o) { return o.activity; }
    static Context nativeNoAdPosId(NativeInterstitial o) { return o.activity; }
    static Context expressClickPosId(NativeInterstitial o) { return o.activity; }
    static Context expressLoadedPosId(NativeInterstitial o) { return o.activity; }
    static Context expressNoAdPosId(NativeInterstitial o) { return o.activity; }
    static Context interstitialClickPosId(NativeInterstitial o) { return o.activity; }
    static Context interstitialReceivePosId(NativeInterstitial o) { return o.activity; }
    static Context interstitialNoAdPosId(NativeInterstitial o) { return o.activity; }

    static ADListener customCloseListener(NativeInterstitial o) { return o.listener; }
    static ADListener customCloseListenerForCheck(NativeInterstitial o) { return o.listener; }
    static ADListener expressCloseListener(NativeInterstitial o) { return o.listener; }
    static ADListener expressCloseListenerForCheck(NativeInterstitial o) { return o.listener; }
    static ADListener interstitialCloseListener(NativeInterstitial o) { return o.listener; }
    static ADListener interstitialCloseListenerForCheck(NativeInterstitial o) { return o.listener; }
    static ADListener interstitialErrorListener(NativeInterstitial o) { return o.listener; }
    static ADListener interstitialErrorListenerForCheck(NativeInterstitial o) { return o.listener; }
    static ADListener nativeErrorListener(NativeInterstitial o) { return o.listener; }
    static ADListener nativeErrorListenerForCheck(NativeInterstitial o) { return o.listener; }
    static ADListener nativeNoAdListener(NativeInterstitial o) { return o.listener; }
    static ADListener nativeNoAdListenerForCheck(NativeInterstitial o) { return o.listener; }
    static ADListener receiveListener(NativeInterstitial o) { return o.listener; }
    static ADListener receiveListenerForCheck(NativeInterstitial o) { return o.listener; }
    static ADListener loadedListener(NativeInterstitial o) { return o.listener; }
    static ADListener loadedListenerForCheck(NativeInterstitial o) { return o.listener; }
}

/*
 * Loads one interstitial through the same three-step chain as the older native variant, but the
 * first step uses NativeUnifiedAD. A unified native load hands its list to handleNativeAdsLoaded
 * on the main thread, which fills a NativeAdContainer, binds the ad and attaches
 * NativeEventListener for click reports and errors. No ad, an empty list or an ad error leads to
 * the template ad (code 11), and a template failure leads to a UnifiedInterstitialAD (code 1).
 * show prefers whatever view sits in the inherited container, and every close path calls onClose
 * and then dismiss, which clears the interstitial reference that later loads and receives check.
 */
package com.calvoria.ij.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.calvoria.ij.h.ADError;
import com.calvoria.ij.h.ADListener;
import com.calvoria.ij.h.ADShow;
import com.calvoria.ij.h.ao.AInterstitial;
import com.calvoria.ij.util.AdLog;
import com.calvoria.ij.util.AdReporter;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Interstitial of the NativeUnifiedAD generation: a self-rendered native ad (kind 12) in a popup
 * with a close button; without one the native template (kind 11); without that the SDK's interstitial2
 * popup (kind 1).
 */
public final class GdtUnifiedInterstitial extends AInterstitial {
    /**
     * Created once in the constructor and read later by LoadNativeRunnable through loadData.
     */
    private NativeUnifiedAD nativeUnifiedAD;
    /**
     * Null until fallbackToInterstitial runs and again after dismiss; show, onADReceive and
     * LoadInterstitialRunnable test it before use.
     */
    private UnifiedInterstitialAD interstitialAD;

    /**
     * init runs first because the report-id helpers read the target field; nativeUnifiedAD is
     * built before request so LoadNativeRunnable finds it set.
     */
    public GdtUnifiedInterstitial(Activity activity, String target, boolean autoShow, ADListener listener) {
        init(activity, target, autoShow, listener);
        nativeUnifiedAD = new NativeUnifiedAD(activity, ADShow.getInstance().getAppId(activity, 12, target, 1),
                nativeReportId(this, activity), new NativeUnifiedAdListener(this));
        request(12, new LoadNativeRunnable(this));
    }

    @Override
    public void show() {
        // A view in the container, native or template, takes priority over the interstitial; with
        // neither loaded, nothing happens.
        if (container.getChildCount() > 0) {
            showPopup();
        } else if (interstitialAD != null) {
            interstitialAD.showAsPopupWindow(activity);
        }
    }

    static void fallbackToExpress(GdtUnifiedInterstitial o) {
        // The template listener and its runnable go to loadExpress together, and the listener's
        // failures lead on to the interstitial.
        o.loadExpress(new NativeExpressListener(o), new LoadExpressRunnable(o));
    }

    static void fallbackToInterstitial(GdtUnifiedInterstitial o) {
        // A fresh ad and listener replace any earlier one, and the field is set before request so
        // the posted runnable does not return early.
        o.interstitialAD = new UnifiedInterstitialAD(o.activity, ADShow.getInstance().getAppId(o.activity, 1, o.target, 1),
                interstitialReportId(o, o.activity), new InterstitialAdListener(o));
        o.request(1, new LoadInterstitialRunnable(o));
    }

    /** Shows the first ad in the popup, bound to the SDK; an empty list goes on to the template. */
    static void handleNativeAdsLoaded(GdtUnifiedInterstitial o, List<NativeUnifiedADData> ads) {
        // Null or empty lists go to the template step; onADLoaded passes a null list through
        // unchanged, so this check is where it is caught.
        if (ads == null || ads.isEmpty()) {
            fallbackToExpress(o);
            return;
        }
        NativeUnifiedADData ad = ads.get(0);
        // The same NativeAdContainer given to nativeView is what gets added and bound, so
        // nativeView's return value is not used here.
        NativeAdContainer view = new NativeAdContainer(o.activity);
        o.nativeView(view, ad.getTitle(), ad.getDesc(), ad.getImgUrl(),
                new DataRefClickListener(o, ad), new CloseClickListener(o, ad));
        o.container.removeAllViews();
        o.container.addView(view);
        // Binding happens once the view is in the layout, with a null third argument and an empty
        // view list.
        ad.bindAdToView(o.activity, view, null, new ArrayList<View>());
        // This event listener is where this variant reports native clicks, because its
        // DataRefClickListener only forwards them.
        ad.setNativeAdEventListener(new NativeEventListener(o));
        o.nativeShown();
    }

    /**
     * Dismissing drops interstitialAD, so a pending load returns early and a late receive neither
     * shows nor calls onSuccess.
     */
    static void dismiss(GdtUnifiedInterstitial o) {
        o.dismissPopup();
        o.interstitialAD = null;
    }

    /**
     * The int picks the step: 12 native, 11 template, 1 interstitial, the same codes the reports
     * use; ids are rebuilt on every call.
     */
    static String nativeReportId(GdtUnifiedInterstitial o, Context c) { return ADShow.getInstance().getPOSID(c, 12, o.target, 1); }
    static String expressReportId(GdtUnifiedInterstitial o, Context c) { return ADShow.getInstance().getPOSID(c, 11, o.target, 1); }
    static String interstitialReportId(GdtUnifiedInterstitial o, Context c) { return ADShow.getInstance().getPOSID(c, 1, o.target, 1); }

    /**
     * Unified native load results. No ad falls back to the template ad.
     */
    static final class NativeUnifiedAdListener
      implements NativeADUnifiedListener
    {
      final GdtUnifiedInterstitial owner;

      NativeUnifiedAdListener(GdtUnifiedInterstitial owner)
      {
        this.owner = owner;
      }

      public final void onADLoaded(final List<NativeUnifiedADData> list)
      {
        // The list is handed over on the main thread exactly as received, null included.
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
          public final void run()
          {
            GdtUnifiedInterstitial.handleNativeAdsLoaded(owner, list);
          }
        });
      }

      public final void onNoAD(final AdError error)
      {
        AdLog.debug("ad", "adinterstitial.onNoAD无原生自渲染，取原生模板");
        if (this.owner.isReport) {
          // The error is reported with code 12 before the template fallback is posted to the main
          // looper.
          AdReporter.reportError(this.owner.activity, 1, 12, GdtUnifiedInterstitial.nativeReportId(this.owner, this.owner.activity), error.getErrorMsg());
        }
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
          public final void run()
          {
            try
            {
              GdtUnifiedInterstitial.fallbackToExpress(owner);
              return;
            }
            catch (Exception e)
            {
              e.printStackTrace();
              AdLog.error("ad", "adinterstitial.onNoAD无原生自渲染，取原生模板发生错误", e);
              // If the fallback throws, the no-ad listener gets the original SDK error.
              if (owner.listener != null) {
                owner.listener.onError(new ADError(error.getErrorCode(), error.getErrorMsg()));
              }
            }
          }
        });
      }
    }

    /**
     * Given to request with code 12; it reads nativeUnifiedAD only when run, so the constructor
     * creates it first.
     */
    static final class LoadNativeRunnable implements Runnable
    {
      final GdtUnifiedInterstitial owner;

      LoadNativeRunnable(GdtUnifiedInterstitial owner)
      {
        this.owner = owner;
      }

      public final void run()
      {
        // Requests a single unified native ad.
        this.owner.nativeUnifiedAD.loadData(1);
      }
    }

    /**
     * Passes clicks to the ad data. Unlike the other variant, nothing is reported here.
     */
    static final class DataRefClickListener implements View.OnClickListener
    {
      final GdtUnifiedInterstitial owner;
      private NativeADDataRef adData;

      DataRefClickListener(GdtUnifiedInterstitial owner, NativeADDataRef adData)
      {
        this.owner = owner;
        this.adData = adData;
      }

      public final void onClick(View view)
      {
        // A null adData makes the click do nothing.
        if (adData != null) {
          adData.onClicked(view);
        }
      }
    }

    /**
     * Acts as a close handler. It notifies the close listener, then dismisses.
     */
    static final class CloseClickListener implements View.OnClickListener
    {
      final GdtUnifiedInterstitial owner;
      private NativeUnifiedADData adData;
      private boolean closed;

      CloseClickListener(GdtUnifiedInterstitial owner, NativeUnifiedADData adData)
      {
        this.owner = owner;
        this.adData = adData;
      }

      public final void onClick(View view)
      {
        // onClose comes first, so the listener hears of the close even if both dismiss tries fail.
        if (this.owner.listener != null) {
          this.owner.listener.onClose();
        }
        try
        {
          GdtUnifiedInterstitial.dismiss(this.owner);
          return;
        }
        catch (Exception e)
        {
          // After logging, dismiss is retried once. A second failure is only printed.
          AdLog.error("ad", "adnativecustom.closedClick", e);
          // try once more after a failed dismiss
          try
          {
            GdtUnifiedInterstitial.dismiss(this.owner);
            return;
          }
          catch (Exception e1)
          {
            e1.printStackTrace();
          }
        }
      }
    }

    /**
     * Unified native ad events. An error falls back to the template ad on the main thread.
     */
    static final class NativeEventListener
      implements NativeADEventListener
    {
      final GdtUnifiedInterstitial owner;

      NativeEventListener(GdtUnifiedInterstitial owner)
      {
        this.owner = owner;
      }

      public final void onADClicked()
      {
        if (this.owner.isReport) {
          // Native clicks are reported only here in this variant, with code 12.
          AdReporter.reportClick(this.owner.activity, 1, 12, GdtUnifiedInterstitial.nativeReportId(this.owner, this.owner.activity));
        }
      }

      /**
       * The error is reported with code 12 before the fallback is posted.
       */
      public final void onADError(final AdError error)
      {
        AdLog.debug("ad", "adinterstitial.onNoAD无原生自渲染，取原生模板");
        if (this.owner.isReport) {
          AdReporter.reportError(this.owner.activity, 1, 12, GdtUnifiedInterstitial.nativeReportId(this.owner, this.owner.activity), error.getErrorMsg());
        }
        // Posted so the template load starts on the main thread whatever thread reported the
        // error.
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
          public final void run()
          {
            try
            {
              GdtUnifiedInterstitial.fallbackToExpress(owner);
              return;
            }
            catch (Exception e)
            {
              e.printStackTrace();
              AdLog.error("ad", "adinterstitial.onNoAD无原生自渲染，取原生模板发生错误", e);
              // If the fallback throws, the listener gets the original SDK code and message.
              if (owner.listener != null) {
                owner.listener.onError(new ADError(error.getErrorCode(), error.getErrorMsg()));
              }
            }
          }
        });
      }

      /**
       * Exposure and status changes are not reported in this variant.
       */
      public final void onADExposed() {}

      public final void onADStatusChanged() {}
    }

    /**
     * Template-ad events for this variant. Empty loads, no ad and render failures fall back to the
     * interstitial.
     */
    static final class NativeExpressListener
      implements NativeExpressAD.NativeExpressADListener
    {
      final GdtUnifiedInterstitial owner;

      NativeExpressListener(GdtUnifiedInterstitial owner)
      {
        this.owner = owner;
      }

      public final void onADClicked(NativeExpressADView view)
      {
        if (this.owner.isReport) {
          AdReporter.reportClick(this.owner.activity, 1, 11, GdtUnifiedInterstitial.expressReportId(this.owner, this.owner.activity));
        }
      }

      /**
       * Overlay, exposure and leave-app template events need no handling.
       */
      public final void onADCloseOverlay(NativeExpressADView view) {}

      public final void onADClosed(NativeExpressADView view)
      {
        // Unlike the other variant, close handling runs on the callback thread without posting.
        if ((this.owner.expressADView != null) && (this.owner.listener != null)) {
          this.owner.listener.onClose();
        }
        try
        {
          GdtUnifiedInterstitial.dismiss(this.owner);
          return;
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }

      public final void onADExposure(NativeExpressADView view) {}

      public final void onADLeftApplication(NativeExpressADView view) {}

      public final void onADLoaded(List<NativeExpressADView> list)
      {
        // A null or empty list counts as no ad. The fallback is posted to the main thread and nothing
        // else runs.
        if ((list == null) || (list.size() == 0))
        {
          // nothing loaded: fall back to the interstitial
          new Handler(Looper.getMainLooper()).post(new Runnable()
          {
            public final void run()
            {
              try
              {
                GdtUnifiedInterstitial.fallbackToInterstitial(owner);
                return;
              }
              catch (Exception e)
              {
                e.printStackTrace();
              }
            }
          });
          return;
        }
        // The loaded report comes before render, so if onRenderFail arrives later the fallback
        // follows both this report and onSuccess.
        if (this.owner.isReport) {
          AdReporter.reportLoaded(this.owner.activity, 1, 11, GdtUnifiedInterstitial.expressReportId(this.owner, this.owner.activity));
        }
        // Only the first view is kept, since loads request one ad.
        this.owner.expressADView = list.get(0);
        // render, the container changes and show below all run on the SDK callback thread, since
        // this success path does not post.
        this.owner.expressADView.render();
        if (this.owner.container != null)
        {
          // The container is cleared so only the new ad view remains.
          if (this.owner.container.getChildCount() > 0) {
            this.owner.container.removeAllViews();
          }
          this.owner.container.addView(this.owner.expressADView);
          // Auto show happens only once the view is in a container.
          if (this.owner.autoShow) {
            // After addView the container has at least one child, so show takes the popup branch.
            this.owner.show();
          }
        }
        // The success listener fires whether or not a container exists.
        if (this.owner.listener != null) {
          this.owner.listener.onSuccess();
        }
      }

      public final void onADOpenOverlay(NativeExpressADView view) {}

      public final void onNoAD(AdError error)
      {
        AdLog.debug("ad", "没有原生模板，取原生interstitial");
        // The error is reported before the fallback is posted.
        if (this.owner.isReport) {
          AdReporter.reportError(this.owner.activity, 1, 11, GdtUnifiedInterstitial.expressReportId(this.owner, this.owner.activity), error.getErrorMsg());
        }
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
          public final void run()
          {
            try
            {
              GdtUnifiedInterstitial.fallbackToInterstitial(owner);
              return;
            }
            catch (Exception e)
            {
              e.printStackTrace();
            }
          }
        });
      }

      public final void onRenderFail(NativeExpressADView view)
      {
        AdLog.debug("ad", "原生模板渲染失败，取原生interstitial");
        // A render failure is only logged, not reported, before the fallback.
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
          public final void run()
          {
            try
            {
              GdtUnifiedInterstitial.fallbackToInterstitial(owner);
              return;
            }
            catch (Exception e)
            {
              e.printStackTrace();
            }
          }
        });
      }

      /**
       * Nothing is needed on success; the view was added and onSuccess sent at load time.
       */
      public final void onRenderSuccess(NativeExpressADView view) {}
    }

    /**
     * Passed to loadExpress with the template listener; it reads the inherited nativeExpressAD
     * field only when it runs.
     */
    static final class LoadExpressRunnable implements Runnable
    {
      final GdtUnifiedInterstitial owner;

      LoadExpressRunnable(GdtUnifiedInterstitial owner)
      {
        this.owner = owner;
      }

      public final void run()
      {
        // Requests a single template ad.
        this.owner.nativeExpressAD.loadAD(1);
      }
    }

    /**
     * Interstitial events for this variant, reported with code 1.
     */
    static final class InterstitialAdListener
      implements UnifiedInterstitialADListener
    {
      final GdtUnifiedInterstitial owner;

      InterstitialAdListener(GdtUnifiedInterstitial owner)
      {
        this.owner = owner;
      }

      public final void onADClicked()
      {
        if (this.owner.isReport) {
          AdReporter.reportClick(this.owner.activity, 1, 1, GdtUnifiedInterstitial.interstitialReportId(this.owner, this.owner.activity));
        }
      }

      public final void onADClosed()
      {
        // The close listener runs before dismiss. A dismiss failure is only printed.
        if (this.owner.listener != null) {
          this.owner.listener.onClose();
        }
        try
        {
          GdtUnifiedInterstitial.dismiss(this.owner);
          return;
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }

      /**
       * Exposure, leave-app and open events need no handling here.
       */
      public final void onADExposure() {}

      public final void onADLeftApplication() {}

      public final void onADOpened() {}

      public final void onADReceive()
      {
        if (this.owner.isReport) {
          AdReporter.reportLoaded(this.owner.activity, 1, 1, GdtUnifiedInterstitial.interstitialReportId(this.owner, this.owner.activity));
        }
        // Both autoShow and a held ad are needed, so an ad dismissed before it is received stays
        // hidden.
        if ((this.owner.autoShow) && (this.owner.interstitialAD != null))
        {
          // The ad shows over the saved activity only while it is not finishing. Otherwise it uses the
          // call without an activity.
          if ((this.owner.activity != null) && (!this.owner.activity.isFinishing())) {
            this.owner.interstitialAD.showAsPopupWindow(this.owner.activity);
          } else {
            this.owner.interstitialAD.showAsPopupWindow();
          }
        }
        // onSuccess is skipped if the ad was cleared after the report.
        if ((this.owner.listener != null) && (this.owner.interstitialAD != null)) {
          this.owner.listener.onSuccess();
        }
      }

      public final void onNoAD(AdError error)
      {
        // No fallback here. The order is listener, then log, then report.
        if (this.owner.listener != null) {
          this.owner.listener.onError(new ADError(error.getErrorCode(), error.getErrorMsg()));
        }
        // Code and message are joined with a comma, so code 10 with message msg is logged as
        // "10,msg".
        AdLog.error("ad", "adinterstitial.onNoAD", new Exception(error.getErrorCode() + "," + error.getErrorMsg()));
        if (this.owner.isReport) {
          AdReporter.reportError(this.owner.activity, 1, 1, GdtUnifiedInterstitial.interstitialReportId(this.owner, this.owner.activity), error.getErrorMsg());
        }
      }
    }

    /**
     * Loads the unified interstitial if the owner still holds one.
     */
    static final class LoadInterstitialRunnable implements Runnable
    {
      final GdtUnifiedInterstitial owner;

      LoadInterstitialRunnable(GdtUnifiedInterstitial owner)
      {
        this.owner = owner;
      }

      public final void run()
      {
        // The ad may be cleared after posting, so it is checked before loadAD.
        if (this.owner.interstitialAD == null) {
          return;
        }
        this.owner.interstitialAD.loadAD();
      }
    }
}

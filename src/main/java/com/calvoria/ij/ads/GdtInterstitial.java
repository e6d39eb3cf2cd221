/*
 * Loads one interstitial for an activity by trying three ad kinds in turn and keeping whichever
 * loads first. The constructor starts a self-rendered native load with code 12. No ad, an error or
 * an empty list leads to fallbackToExpress and the template ad (code 11), whose failures lead to
 * fallbackToInterstitial and a UnifiedInterstitialAD (code 1); a failure there ends the chain with
 * onError. Native and template views go into the inherited container and appear through showPopup,
 * while the interstitial pops itself up. Every close path calls onClose and then dismiss, and when
 * isReport is set each step reports loads, clicks and errors under its own code.
 */
package com.calvoria.ij.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calvoria.ij.h.ADError;
import com.calvoria.ij.h.ADListener;
import com.calvoria.ij.h.ADShow;
import com.calvoria.ij.h.ao.AInterstitial;
import com.calvoria.ij.util.ActivityUtils;
import com.calvoria.ij.util.AdLog;
import com.calvoria.ij.util.AdReporter;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * Interstitial of the NativeAD generation: a self-rendered native ad (kind 12) in a popup with a
 * close button; without one the native template (kind 11); without that the SDK's interstitial2
 * popup (kind 1).
 */
public final class GdtInterstitial extends AInterstitial {
    /**
     * Created once in the constructor and read later by LoadNativeRunnable.
     */
    private NativeAD nativeAD;
    /**
     * Null until fallbackToInterstitial runs and null again after dismiss; show, onADReceive and
     * LoadInterstitialRunnable all test it.
     */
    private UnifiedInterstitialAD interstitialAD;

    /**
     * init comes first because the report-id helpers read the target field rather than the
     * parameter; nativeAD is built before request because LoadNativeRunnable reads that field when
     * it runs.
     */
    public GdtInterstitial(Activity activity, String target, boolean autoShow, ADListener listener) {
        init(activity, target, autoShow, listener);
        nativeAD = new NativeAD(activity, ADShow.getInstance().getAppId(activity, 12, target, 1),
                nativeReportId(this, activity), new NativeAdListener(this));
        request(12, new LoadNativeRunnable(this));
    }

    @Override
    public void show() {
        // A filled container means the native or template path placed its view, and that wins over
        // the interstitial; with neither, show does nothing.
        if (container.getChildCount() > 0) {
            showPopup();
        } else if (interstitialAD != null) {
            interstitialAD.showAsPopupWindow(activity);
        }
    }

    static void fallbackToExpress(GdtInterstitial o) {
        // The template listener and its load runnable are handed to loadExpress together; the
        // listener's failure callbacks lead on to fallbackToInterstitial.
        o.loadExpress(new NativeExpressListener(o), new LoadExpressRunnable(o));
    }

    static void fallbackToInterstitial(GdtInterstitial o) {
        // Each call replaces any earlier interstitial with a fresh ad and listener, and the field
        // is set before request so the posted runnable finds it.
        o.interstitialAD = new UnifiedInterstitialAD(o.activity, ADShow.getInstance().getAppId(o.activity, 1, o.target, 1),
                interstitialReportId(o, o.activity), new InterstitialAdListener(o));
        o.request(1, new LoadInterstitialRunnable(o));
    }

    /** Shows the first ad in the popup; an empty list goes on to the template. */
    static void handleNativeAdsLoaded(GdtInterstitial o, List<NativeADDataRef> ads) {
        // A null list and an empty one are treated alike, and the fallback is called directly on
        // the current thread with no post.
        if (ads == null || ads.isEmpty()) {
            fallbackToExpress(o);
            return;
        }
        // Only the first ad is used, since LoadNativeRunnable asks for one.
        NativeADDataRef ad = ads.get(0);
        // The return value of nativeView, not the new frame, is what goes into the container and
        // receives the exposure call.
        View view = o.nativeView(new FrameLayout(o.activity), ad.getTitle(), ad.getDesc(), ad.getImgUrl(),
                new DataRefClickListener(o, ad), new CloseClickListener(o, o.container, ad));
        // Old views are cleared so the container, which show tests for children, holds only this
        // ad.
        o.container.removeAllViews();
        o.container.addView(view);
        ad.onExposured(view);
        o.nativeShown();
    }

    /**
     * Dismissing also drops interstitialAD, so a LoadInterstitialRunnable that runs later returns
     * early and a later onADReceive neither shows nor calls onSuccess.
     */
    static void dismiss(GdtInterstitial o) {
        o.dismissPopup();
        o.interstitialAD = null;
    }

    /**
     * The int picks the step, matching the codes in the AdReporter calls: 12 native, 11 template,
     * 1 interstitial; the id is recomputed from the activity and target on every call.
     */
    static String nativeReportId(GdtInterstitial o, Context c) { return ADShow.getInstance().getPOSID(c, 12, o.target, 1); }
    static String expressReportId(GdtInterstitial o, Context c) { return ADShow.getInstance().getPOSID(c, 11, o.target, 1); }
    static String interstitialReportId(GdtInterstitial o, Context c) { return ADShow.getInstance().getPOSID(c, 1, o.target, 1); }

    /**
     * Self-rendered native ad events. No ad or an error falls back to the template ad on the main
     * thread.
     */
    static final class NativeAdListener
      implements NativeAD.NativeAdListener
    {
      final GdtInterstitial owner;

      NativeAdListener(GdtInterstitial owner)
      {
        this.owner = owner;
      }

      public final void onADError(NativeADDataRef adData, final AdError error)
      {
        // Errors are logged and reported the same way as onNoAD.
        AdLog.debug("ad", "adinterstitial.onNoAD无原生自渲染，取原生模板");
        if (this.owner.isReport) {
          AdReporter.reportError(this.owner.activity, 1, 12, GdtInterstitial.nativeReportId(this.owner, this.owner.activity), error.getErrorMsg());
        }
        // The fallback is posted to the main looper because the SDK callback thread is not known
        // to be the main one.
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
          public final void run()
          {
            try
            {
              GdtInterstitial.fallbackToExpress(owner);
              return;
            }
            catch (Exception e)
            {
              e.printStackTrace();
              AdLog.error("ad", "adinterstitial.onNoAD无原生自渲染，取原生模板发生错误", e);
              // If the fallback itself throws, the listener gets the original SDK error, not the
              // exception.
              if (owner.listener != null) {
                owner.listener.onError(new ADError(error.getErrorCode(), error.getErrorMsg()));
              }
            }
          }
        });
      }

      public final void onADLoaded(List<NativeADDataRef> list)
      {
        // Loaded ads are handed over on the calling thread, with no main-thread post.
        GdtInterstitial.handleNativeAdsLoaded(this.owner, list);
      }

      public final void onADStatusChanged(NativeADDataRef adData)
      {
        // Status changes are logged, except app ads in status 4.
        if ((!adData.isAPP()) || (adData.getAPPStatus() != 4)) {
          AdLog.info("ad", ActivityUtils.describeAd(adData));
        }
      }

      public final void onNoAD(final AdError error)
      {
        AdLog.debug("ad", "adinterstitial.onNoAD无原生自渲染，取原生模板");
        // The report uses code 12 and is sent before the fallback is posted, so a native error is
        // on record even if the template then loads.
        if (this.owner.isReport) {
          AdReporter.reportError(this.owner.activity, 1, 12, GdtInterstitial.nativeReportId(this.owner, this.owner.activity), error.getErrorMsg());
        }
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
          public final void run()
          {
            try
            {
              GdtInterstitial.fallbackToExpress(owner);
              return;
            }
            catch (Exception e)
            {
              e.printStackTrace();
              AdLog.error("ad", "adinterstitial.onNoAD无原生自渲染，取原生模板发生错误", e);
              // Same as onADError, but the error goes to the no-ad listener.
              if (owner.listener != null) {
                owner.listener.onError(new ADError(error.getErrorCode(), error.getErrorMsg()));
              }
            }
          }
        });
      }
    }

    /**
     * Handed to request with code 12, and it reads nativeAD only when run, which is why the
     * constructor creates nativeAD first.
     */
    static final class LoadNativeRunnable implements Runnable
    {
      final GdtInterstitial owner;

      LoadNativeRunnable(GdtInterstitial owner)
      {
        this.owner = owner;
      }

      public final void run()
      {
        // Requests a single self-rendered native ad.
        this.owner.nativeAD.loadAD(1);
      }
    }

    /**
     * Passes a click to the ad data so the SDK records it, then reports it with code 12 like the other
     * native events.
     */
    static final class DataRefClickListener implements View.OnClickListener
    {
      final GdtInterstitial owner;
      private NativeADDataRef adData;

      DataRefClickListener(GdtInterstitial owner, NativeADDataRef adData)
      {
        this.owner = owner;
        this.adData = adData;
      }

      public final void onClick(View view)
      {
        // A null adData skips the SDK call, but the click is still reported.
        if (adData != null) {
          adData.onClicked(view);
        }
        if (owner.isReport) {
          AdReporter.reportClick(owner.activity, 1, 12, GdtInterstitial.nativeReportId(owner, owner.activity));
        }
      }
    }

    /**
     * Close-button handler. It notifies the close listener, then dismisses.
     */
    static final class CloseClickListener implements View.OnClickListener
    {
      final GdtInterstitial owner;
      private boolean closed;
      private ViewGroup container;
      private NativeADDataRef adData;

      CloseClickListener(GdtInterstitial owner, ViewGroup container, NativeADDataRef adData)
      {
        this.owner = owner;
        this.container = container;
        this.adData = adData;
      }

      public final void onClick(View view)
      {
        // onClose comes first, so the listener hears of the close even when both dismiss attempts
        // fail.
        if (owner.listener != null) {
          owner.listener.onClose();
        }
        try
        {
          GdtInterstitial.dismiss(owner);
          return;
        }
        catch (Exception e)
        {
          // After logging, dismiss is tried once more. A second failure is only printed.
          AdLog.error("ad", "adnativecustom.closedClick", e);
          // try once more after a failed dismiss
          try
          {
            GdtInterstitial.dismiss(owner);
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
     * Handles template-ad events. No ad, a render failure or an empty load falls back to the
     * interstitial. Clicks, loads and errors are reported with code 11.
     */
    static final class NativeExpressListener
      implements NativeExpressAD.NativeExpressADListener
    {
      final GdtInterstitial owner;

      NativeExpressListener(GdtInterstitial owner)
      {
        this.owner = owner;
      }

      public final void onADClicked(NativeExpressADView view)
      {
        if (this.owner.isReport) {
          AdReporter.reportClick(this.owner.activity, 1, 11, GdtInterstitial.expressReportId(this.owner, this.owner.activity));
        }
      }

      /**
       * Overlay, exposure and leave-app template events need no handling.
       */
      public final void onADCloseOverlay(NativeExpressADView view) {}

      public final void onADClosed(NativeExpressADView view)
      {
        // Close handling is posted to the main thread because dismiss works on views. Listeners are
        // told before the dismiss.
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
          public final void run()
          {
            // The close listener is called only when both the template view and the listener are
            // set.
            if ((owner.expressADView != null) && (owner.listener != null)) {
              owner.listener.onClose();
            }
            try
            {
              GdtInterstitial.dismiss(owner);
              return;
            }
            catch (Exception e)
            {
              e.printStackTrace();
            }
          }
        });
      }

      public final void onADExposure(NativeExpressADView view) {}

      public final void onADLeftApplication(NativeExpressADView view) {}

      public final void onADLoaded(final List<NativeExpressADView> list)
      {
        // SDK callbacks may come off the main thread, and the view work below must run on the main
        // looper.
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
          public final void run()
          {
            // A null or empty list counts as no ad and goes to the fallback.
            if ((list != null) && (list.size() != 0))
            {
              if (owner.isReport) {
                // The loaded report comes before render, so if onRenderFail arrives later the
                // interstitial fallback starts after both this report and onSuccess.
                AdReporter.reportLoaded(owner.activity, 1, 11, GdtInterstitial.expressReportId(owner, owner.activity));
              }
              // Only the first view is used, because loads request a single ad.
              owner.expressADView = list.get(0);
              owner.expressADView.render();
              if (owner.container != null)
              {
                // Old ad views are removed first so the container holds only this ad.
                if (owner.container.getChildCount() > 0) {
                  owner.container.removeAllViews();
                }
                owner.container.addView(owner.expressADView);
                // The ad is shown automatically only when a container exists to hold the view.
                if (owner.autoShow) {
                  // Right after addView the container holds one child, so show takes the popup
                  // branch, not the interstitial one.
                  owner.show();
                }
              }
              // The success listener fires even when there is no container.
              if (owner.listener != null) {
                owner.listener.onSuccess();
              }
              return;
            }
            // nothing loaded: fall back to the interstitial
            new Handler().post(new Runnable()
            {
              public final void run()
              {
                try
                {
                  GdtInterstitial.fallbackToInterstitial(owner);
                  return;
                }
                catch (Exception e)
                {
                  e.printStackTrace();
                }
              }
            });
          }
        });
      }

      public final void onADOpenOverlay(NativeExpressADView view) {}

      public final void onNoAD(AdError error)
      {
        AdLog.debug("ad", "没有原生模板，取原生interstitial");
        // The error is reported before the fallback starts. A render failure, below, is only logged.
        if (this.owner.isReport) {
          AdReporter.reportError(this.owner.activity, 1, 11, GdtInterstitial.expressReportId(this.owner, this.owner.activity), error.getErrorMsg());
        }
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
          public final void run()
          {
            try
            {
              GdtInterstitial.fallbackToInterstitial(owner);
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
        // Posted like onNoAD, so the interstitial is created on the main thread whatever thread
        // reported the failure.
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
          public final void run()
          {
            try
            {
              GdtInterstitial.fallbackToInterstitial(owner);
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
       * Nothing is needed on success, because the view was already added and onSuccess sent at
       * load time.
       */
      public final void onRenderSuccess(NativeExpressADView view) {}
    }

    /**
     * Passed to loadExpress with the template listener; it reads the inherited nativeExpressAD
     * field at run time.
     */
    static final class LoadExpressRunnable implements Runnable
    {
      final GdtInterstitial owner;

      LoadExpressRunnable(GdtInterstitial owner)
      {
        this.owner = owner;
      }

      /**
       * Requests exactly one template ad, and the loaded callback uses only the first.
       */
      public final void run()
      {
        this.owner.nativeExpressAD.loadAD(1);
      }
    }

    /**
     * Handles interstitial events with code 1. It reports receive, click and error, shows on receive
     * if set, and dismisses on close.
     */
    static final class InterstitialAdListener
      implements UnifiedInterstitialADListener
    {
      final GdtInterstitial owner;

      InterstitialAdListener(GdtInterstitial owner)
      {
        this.owner = owner;
      }

      public final void onADClicked()
      {
        if (this.owner.isReport) {
          AdReporter.reportClick(this.owner.activity, 1, 1, GdtInterstitial.interstitialReportId(this.owner, this.owner.activity));
        }
      }

      public final void onADClosed()
      {
        // The close listener runs before dismiss. A dismiss failure is printed and not rethrown.
        if (this.owner.listener != null) {
          this.owner.listener.onClose();
        }
        try
        {
          GdtInterstitial.dismiss(this.owner);
          return;
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }

      /**
       * Exposure, leave-app and open events need no handling; only receive, click, close and no-ad
       * act.
       */
      public final void onADExposure() {}

      public final void onADLeftApplication() {}

      public final void onADOpened() {}

      public final void onADReceive()
      {
        if (this.owner.isReport) {
          AdReporter.reportLoaded(this.owner.activity, 1, 1, GdtInterstitial.interstitialReportId(this.owner, this.owner.activity));
        }
        // Both autoShow and a still-held ad are needed, so an ad dismissed before receipt stays
        // hidden.
        if ((this.owner.autoShow) && (this.owner.interstitialAD != null))
        {
          // The ad is shown over the saved activity only while that activity is not finishing.
          // Otherwise it uses the call without an activity.
          if ((this.owner.activity != null) && (!this.owner.activity.isFinishing())) {
            this.owner.interstitialAD.showAsPopupWindow(this.owner.activity);
          } else {
            this.owner.interstitialAD.showAsPopupWindow();
          }
        }
        // onSuccess is skipped if the ad was cleared, even though the receive was already reported.
        if ((this.owner.listener != null) && (this.owner.interstitialAD != null)) {
          this.owner.listener.onSuccess();
        }
      }

      public final void onNoAD(AdError error)
      {
        // This path has no fallback. The error goes to the listener, then the report, then the log.
        if (this.owner.listener != null) {
          this.owner.listener.onError(new ADError(error.getErrorCode(), error.getErrorMsg()));
        }
        if (this.owner.isReport) {
          AdReporter.reportError(this.owner.activity, 1, 1, GdtInterstitial.interstitialReportId(this.owner, this.owner.activity), error.getErrorMsg());
        }
        // Code and message are joined with a comma, so code 10 with message msg is logged as
        // "10,msg".
        AdLog.error("ad", "adinterstitial.onNoAD", new Exception(error.getErrorCode() + "," + error.getErrorMsg()));
      }
    }

    /**
     * Posted to load the interstitial ad. It does nothing if the owner no longer holds one.
     */
    static final class LoadInterstitialRunnable implements Runnable
    {
      final GdtInterstitial owner;

      LoadInterstitialRunnable(GdtInterstitial owner)
      {
        this.owner = owner;
      }

      public final void run()
      {
        // The ad can be cleared between posting and running, so it is checked again here.
        if (this.owner.interstitialAD == null) {
          return;
        }
        this.owner.interstitialAD.loadAD();
      }
    }
}

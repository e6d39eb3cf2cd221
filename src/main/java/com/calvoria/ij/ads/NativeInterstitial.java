/*
 * Runs a three-step fallback chain for one target: a self-rendered NativeAD (kind 12), then the
 * native template (kind 11) via loadExpressAD, then an InterstitialAD (kind 1) via
 * loadInterstitialAD. The native and template listeners put their ad into the inherited container
 * or start the next step, mostly in a task posted to the main looper. The interstitial listener
 * ends the chain. The static helpers take the instance as a parameter and share its inherited
 * fields, such as activity, target, container, listener, isReport and autoShow. show() opens the
 * popup when the container has content, otherwise the interstitial's own popup.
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
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * Interstitial of the NativeAD generation: a self-rendered native ad (kind 12) in a popup with a
 * close button; without one the native template (kind 11); without that the SDK's interstitial
 * popup (kind 1).
 */
public final class NativeInterstitial extends AInterstitial {
    /**
     * Built once in the constructor and reused by every LoadNativeRunnable run.
     */
    private NativeAD nativeAD;
    /**
     * Null until the chain reaches the interstitial step, and null again after destroyAd. show(),
     * LoadInterstitialRunnable and onADReceive all check it.
     */
    private InterstitialAD interstitialAD;

    public NativeInterstitial(Activity activity, String target, boolean autoShow, ADListener listener) {
        // init gets the same arguments before the NativeAD is built, and nativeReportKey below
        // reads the inherited target.
        init(activity, target, autoShow, listener);
        // The app id is looked up for kind 12. The third argument is the kind-12 slot id from
        // nativeReportKey, so the same key serves both the load and the reports.
        nativeAD = new NativeAD(activity, ADShow.getInstance().getAppId(activity, 12, target, 1),
                nativeReportKey(this, activity), new NativeAdListener(this));
        // The native load is handed to request with its kind. LoadNativeRunnable asks for one ad.
        request(12, new LoadNativeRunnable(this));
    }

    @Override
    public void show() {
        // Content in the container, a native view or a template view, takes precedence. With
        // neither content nor an interstitial, show() does nothing.
        if (container.getChildCount() > 0) {
            showPopup();
        } else if (interstitialAD != null) {
            // Uses the stored activity directly, unlike onADReceive, which first checks that it is
            // non-null and not finishing.
            interstitialAD.showAsPopupWindow(activity);
        }
    }

    static void loadExpressAD(NativeInterstitial o) {
        // The listener and the load task go to the inherited loadExpress. LoadExpressRunnable
        // later reads the inherited nativeExpressAD field.
        o.loadExpress(new NativeExpressListener(o), new LoadExpressRunnable(o));
    }

    static void loadInterstitialAD(NativeInterstitial o) {
        // A new InterstitialAD replaces any earlier one on each fallback. Its listener is set
        // before the load is requested.
        o.interstitialAD = new InterstitialAD(o.activity, ADShow.getInstance().getAppId(o.activity, 1, o.target, 1),
                interstitialReportKey(o, o.activity));
        o.interstitialAD.setADListener(new InterstitialAdListener(o));
        o.request(1, new LoadInterstitialRunnable(o));
    }

    /** Shows the first ad in the popup; an empty list goes on to the template. */
    static void showNativeAds(NativeInterstitial o, List<NativeADDataRef> ads) {
        // A null or empty list calls loadExpressAD directly on the callback's thread, unlike the
        // error paths, which post it to the main looper.
        if (ads == null || ads.isEmpty()) {
            loadExpressAD(o);
            return;
        }
        NativeADDataRef ad = ads.get(0);
        // Only the first ad is used. Its title, description and image URL feed the inherited
        // nativeView, together with the click and close handlers bound to this ad.
        View view = o.nativeView(new FrameLayout(o.activity), ad.getTitle(), ad.getDesc(), ad.getImgUrl(),
                new NativeDataClickListener(o, ad), new CloseClickListener(o, o.container, ad));
        // Old content is removed so that the popup opened by show() holds just this ad.
        o.container.removeAllViews();
        o.container.addView(view);
        // Exposure is recorded only after the view is in the container.
        ad.onExposured(view);
        o.nativeShown();
    }

    static void destroyAd(NativeInterstitial o) {
        // Nulling interstitialAD makes a pending LoadInterstitialRunnable skip its load and keeps
        // onADReceive from calling onSuccess. show() can then no longer open the interstitial
        // popup.
        o.dismissPopup();
        o.interstitialAD = null;
    }

    /**
     * Each key helper resolves the slot id for platform 1 and the instance's target on every call,
     * using kinds 12, 11 and 1 for native, template and interstitial.
     */
    static String nativeReportKey(NativeInterstitial o, Context c) { return ADShow.getInstance().getPOSID(c, 12, o.target, 1); }
    static String expressReportKey(NativeInterstitial o, Context c) { return ADShow.getInstance().getPOSID(c, 11, o.target, 1); }
    static String interstitialReportKey(NativeInterstitial o, Context c) { return ADShow.getInstance().getPOSID(c, 1, o.target, 1); }

    /**
     * Listener for the self-rendered native ad. On an error or no ad it falls back to the native
     * template ad, posted to the main thread.
     */
    static final class NativeAdListener
      implements NativeAD.NativeAdListener
    {
      final NativeInterstitial outer;

      NativeAdListener(NativeInterstitial interstitial)
      {
        outer = interstitial;
      }

      /**
       * Per-item error: reported, then the template ad is loaded. The error listener hears of it only
       * if starting that fallback throws.
       */
      public final void onADError(NativeADDataRef adData, AdError error)
      {
        AdLog.debug("ad", "adinterstitial.onNoAD\u65e0\u539f\u751f\u81ea\u6e32\u67d3\uff0c\u53d6\u539f\u751f\u6a21\u677f");
        if (outer.isReport) {
          // Reports carry platform 1, kind 12 and the kind-12 slot id, with only the SDK's message
          // text.
          AdReporter.reportError(outer.activity, 1, 12, NativeInterstitial.nativeReportKey(outer, outer.activity), error.getErrorMsg());
        }
        // The fallback is posted, so the template load runs on the main thread after this callback
        // returns.
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
          public final void run()
          {
            try
            {
              NativeInterstitial.loadExpressAD(outer);
              return;
            }
            catch (Exception e)
            {
              e.printStackTrace();
              AdLog.error("ad", "adinterstitial.onNoAD\u65e0\u539f\u751f\u81ea\u6e32\u67d3\uff0c\u53d6\u539f\u751f\u6a21\u677f\u53d1\u751f\u9519\u8bef", e);
              // The original SDK error is passed on, not the exception thrown by the fallback.
              if (outer.listener != null) {
                // error is captured by the posted task and read only if loadExpressAD throws.
                outer.listener.onError(new ADError(error.getErrorCode(), error.getErrorMsg()));
              }
            }
          }
        });
      }

      /**
       * The list is handed to showNativeAds on the calling thread, without a post to the main looper.
       */
      public final void onADLoaded(List<NativeADDataRef> list)
      {
        NativeInterstitial.showNativeAds(outer, list);
      }

      public final void onADStatusChanged(NativeADDataRef adData)
      {
        // Logs every status change except for app ads whose status code equals 4. Non-app ads are
        // always logged.
        if ((!adData.isAPP()) || (adData.getAPPStatus() != 4)) {
          AdLog.info("ad", ActivityUtils.describeAd(adData));
        }
      }

      /**
       * Same fallback as onADError, but it uses the no-ad report settings and the no-ad listener.
       */
      public final void onNoAD(AdError error)
      {
        AdLog.debug("ad", "adinterstitial.onNoAD\u65e0\u539f\u751f\u81ea\u6e32\u67d3\uff0c\u53d6\u539f\u751f\u6a21\u677f");
        if (outer.isReport) {
          AdReporter.reportError(outer.activity, 1, 12, NativeInterstitial.nativeReportKey(outer, outer.activity), error.getErrorMsg());
        }
        // As in onADError, posting moves the template load to the main thread even when the SDK
        // calls back on another one.
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
          public final void run()
          {
            try
            {
              NativeInterstitial.loadExpressAD(outer);
              return;
            }
            catch (Exception e)
            {
              e.printStackTrace();
              AdLog.error("ad", "adinterstitial.onNoAD\u65e0\u539f\u751f\u81ea\u6e32\u67d3\uff0c\u53d6\u539f\u751f\u6a21\u677f\u53d1\u751f\u9519\u8bef", e);
              if (outer.listener != null) {
                outer.listener.onError(new ADError(error.getErrorCode(), error.getErrorMsg()));
              }
            }
          }
        });
      }
    }

    static final class LoadNativeRunnable
      implements Runnable
    {
      final NativeInterstitial outer;

      LoadNativeRunnable(NativeInterstitial interstitial)
      {
        outer = interstitial;
      }

      /**
       * Requests a single native ad per load.
       */
      public final void run()
      {
        outer.nativeAD.loadAD(1);
      }
    }

    /**
     * Forwards the click to the ad data, then reports it if reporting is enabled. A null ad reference
     * skips only the forward, not the report.
     */
    static final class NativeDataClickListener
      implements View.OnClickListener
    {
      final NativeInterstitial outer;
      private NativeADDataRef adRef;

      NativeDataClickListener(NativeInterstitial interstitial, NativeADDataRef adData)
      {
        outer = interstitial;
        adRef = adData;
      }

      public final void onClick(View view)
      {
        if (adRef != null) {
          adRef.onClicked(view);
        }
        // Click reports use platform 1, kind 12 and the native slot id.
        if (outer.isReport) {
          AdReporter.reportClick(outer.activity, 1, 12, NativeInterstitial.nativeReportKey(outer, outer.activity));
        }
      }
    }

    /**
     * Close button handler for the custom-rendered native ad.
     */
    static final class CloseClickListener
      implements View.OnClickListener
    {
      final NativeInterstitial outer;
      private NativeADDataRef adRef;
      private boolean flag;
      private ViewGroup container;

      CloseClickListener(NativeInterstitial interstitial, ViewGroup container, NativeADDataRef adData)
      {
        outer = interstitial;
        this.container = container;
        adRef = adData;
      }

      public final void onClick(View view)
      {
        // The close listener is told before teardown, so it still runs if destroyAd then fails.
        if (outer.listener != null) {
          outer.listener.onClose();
        }
        try
        {
          // destroyAd dismisses the popup and drops interstitialAD. The native view remains a
          // child of the container.
          NativeInterstitial.destroyAd(outer);
          return;
        }
        catch (Exception e)
        {
          // destroyAd is tried at most twice. A second failure is only printed.
          AdLog.error("ad", "adnativecustom.closedClick", e);
          // Retry once after a failed close
          try
          {
            NativeInterstitial.destroyAd(outer);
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
     * Listener for the native template ad. Every failure path, including an empty result, falls back
     * to loading the interstitial ad.
     */
    static final class NativeExpressListener
      implements NativeExpressAD.NativeExpressADListener
    {
      final NativeInterstitial outer;

      NativeExpressListener(NativeInterstitial interstitial)
      {
        outer = interstitial;
      }

      public final void onADClicked(NativeExpressADView view)
      {
        if (outer.isReport) {
          // Template clicks are reported under kind 11 with the template slot id.
          AdReporter.reportClick(outer.activity, 1, 11, NativeInterstitial.expressReportKey(outer, outer.activity));
        }
      }

      public final void onADCloseOverlay(NativeExpressADView view) {}

      public final void onADClosed(NativeExpressADView view)
      {
        // Close handling is posted to the main looper, so the close listener and destroyAd run on the
        // UI thread whichever thread the callback arrives on.
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
          public final void run()
          {
            // The close listener fires only when both the template view and the listener are non-null.
            if ((outer.expressADView != null) && (outer.listener != null)) {
              outer.listener.onClose();
            }
            // Teardown errors are printed and swallowed, so a failed destroyAd does not escape the
            // posted task.
            try
            {
              // Runs even when onClose was skipped, so the popup is dismissed whether or not
              // expressADView was set.
              NativeInterstitial.destroyAd(outer);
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

      public final void onADLoaded(List<NativeExpressADView> list)
      {
        // Render, addView and show touch views, so the whole result is handled in a task posted to the
        // main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
          public final void run()
          {
            if ((list != null) && (list.size() != 0))
            {
              if (outer.isReport) {
                // A load is reported only for a non-empty result, with kind 11 and the template
                // slot id.
                AdReporter.reportLoaded(outer.activity, 1, 11, NativeInterstitial.expressReportKey(outer, outer.activity));
              }
              // Only the first view in the list is used. Any further views are ignored.
              outer.expressADView = list.get(0);
              // render() is started on the chosen view before it is attached to the container.
              outer.expressADView.render();
              if (outer.container != null)
              {
                // Old children are cleared first, so the container holds just the new ad view.
                if (outer.container.getChildCount() > 0) {
                  outer.container.removeAllViews();
                }
                outer.container.addView(outer.expressADView);
                // show() runs only after the view is attached. Without a container the view is
                // rendered but not attached, yet the loaded listener below still fires.
                if (outer.autoShow) {
                  outer.show();
                }
              }
              if (outer.listener != null) {
                outer.listener.onSuccess();
              }
              return;
            }
            // An empty result falls back to the interstitial ad
            new Handler().post(new Runnable()
            {
              public final void run()
              {
                try
                {
                  NativeInterstitial.loadInterstitialAD(outer);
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
        AdLog.debug("ad", "\u6ca1\u6709\u539f\u751f\u6a21\u677f\uff0c\u53d6\u539f\u751finterstitial");
        if (outer.isReport) {
          // Reports use kind 11 and the template slot id, carrying only the SDK's message.
          AdReporter.reportError(outer.activity, 1, 11, NativeInterstitial.expressReportKey(outer, outer.activity), error.getErrorMsg());
        }
        // The fallback is posted rather than run inline, so it runs on the main thread after this
        // callback returns.
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
          public final void run()
          {
            try
            {
              // Any throw from building or requesting the interstitial is printed, and the
              // caller's listener is not told.
              NativeInterstitial.loadInterstitialAD(outer);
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
        // A render failure sends no error report and goes straight to the interstitial fallback.
        AdLog.debug("ad", "\u539f\u751f\u6a21\u677f\u6e32\u67d3\u5931\u8d25\uff0c\u53d6\u539f\u751finterstitial");
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
          public final void run()
          {
            try
            {
              // Like onNoAD, a failure here is only printed, and the caller hears nothing from
              // this step.
              NativeInterstitial.loadInterstitialAD(outer);
              return;
            }
            catch (Exception e)
            {
              e.printStackTrace();
            }
          }
        });
      }

      public final void onRenderSuccess(NativeExpressADView view) {}
    }

    static final class LoadExpressRunnable
      implements Runnable
    {
      final NativeInterstitial outer;

      LoadExpressRunnable(NativeInterstitial interstitial)
      {
        outer = interstitial;
      }

      /**
       * Requests a single native template ad per load.
       */
      public final void run()
      {
        outer.nativeExpressAD.loadAD(1);
      }
    }

    /**
     * Listener for the interstitial ad, the last step of the fallback chain. On no ad it reports to
     * the caller instead of loading another format.
     */
    static final class InterstitialAdListener
      extends AbstractInterstitialADListener
    {
      final NativeInterstitial outer;

      InterstitialAdListener(NativeInterstitial interstitial)
      {
        outer = interstitial;
      }

      public final void onADClicked()
      {
        super.onADClicked();
        if (outer.isReport) {
          // Interstitial clicks are reported under kind 1 with the interstitial slot id.
          AdReporter.reportClick(outer.activity, 1, 1, NativeInterstitial.interstitialReportKey(outer, outer.activity));
        }
      }

      /**
       * The close listener runs before destroyAd. Teardown errors are printed and not passed back to
       * the SDK.
       */
      public final void onADClosed()
      {
        super.onADClosed();
        if (outer.listener != null) {
          outer.listener.onClose();
        }
        try
        {
          // After this, interstitialAD is null, so a later show() opens nothing unless the
          // container still has content.
          NativeInterstitial.destroyAd(outer);
          return;
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }

      public final void onADExposure()
      {
        super.onADExposure();
      }

      public final void onADLeftApplication()
      {
        super.onADLeftApplication();
      }

      public final void onADOpened()
      {
        super.onADOpened();
      }

      /**
       * Order is: report the load, show if requested, then notify the receive listener.
       */
      public final void onADReceive()
      {
        if (outer.isReport) {
          AdReporter.reportLoaded(outer.activity, 1, 1, NativeInterstitial.interstitialReportKey(outer, outer.activity));
        }
        if ((outer.autoShow) && (outer.interstitialAD != null)) {
          // The stored activity is used for the popup only while it is non-null and not finishing.
          // Otherwise the no-argument overload is used.
          if ((outer.activity != null) && (!outer.activity.isFinishing())) {
            outer.interstitialAD.showAsPopupWindow(outer.activity);
          } else {
            outer.interstitialAD.showAsPopupWindow();
          }
        }
        // The success listener is skipped if the interstitial has been cleared in the meantime.
        if ((outer.listener != null) && (outer.interstitialAD != null)) {
          outer.listener.onSuccess();
        }
      }

      public final void onNoAD(AdError error)
      {
        // The caller's error listener runs before logging and reporting.
        if (outer.listener != null) {
          outer.listener.onError(new ADError(error.getErrorCode(), error.getErrorMsg()));
        }
        // The logged exception's message is "code,message", e.g. code 3 and message "x" give "3,x".
        AdLog.error("ad", "adinterstitial.onNoAD", new Exception(error.getErrorCode() + "," + error.getErrorMsg()));
        if (outer.isReport) {
          // The error report uses kind 1 and the interstitial slot id, after the listener has
          // already been told.
          AdReporter.reportError(outer.activity, 1, 1, NativeInterstitial.interstitialReportKey(outer, outer.activity), error.getErrorMsg());
        }
      }
    }

    /**
     * Runs on a handler and starts the interstitial load only if an interstitial ad object exists.
     */
    static final class LoadInterstitialRunnable
      implements Runnable
    {
      final NativeInterstitial outer;

      LoadInterstitialRunnable(NativeInterstitial interstitial)
      {
        outer = interstitial;
      }

      /**
       * Does nothing when the interstitial ad is null.
       */
      public final void run()
      {
        // Checked at run time, so a destroyAd between the request and this task cancels the load.
        if (outer.interstitialAD != null) {
          outer.interstitialAD.loadAD();
        }
      }
    }
}

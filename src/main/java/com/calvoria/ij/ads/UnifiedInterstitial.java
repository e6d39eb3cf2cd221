/*
 * Tries three ad formats in turn for one interstitial slot. The constructor creates the unified
 * native loader and hands LoadNativeRunnable to request. A loaded list goes to showNativeAds,
 * which fills the popup container, while no ad or an ad error moves on to loadExpressAD. The
 * template's listener attaches its view to the same container; no ad, an empty list or a render
 * failure moves on to loadInterstitialAD, whose listener is the last step and reports errors to
 * the caller. show picks whichever result exists, and closing any of them runs destroyAd.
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
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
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
 * with a close button; without one the native template (kind 11); without that the SDK's interstitial
 * popup (kind 1).
 */
public final class UnifiedInterstitial extends AInterstitial {
    /**
     * Built once in the constructor; only LoadNativeRunnable calls it, through request.
     */
    private NativeUnifiedAD nativeUnifiedAD;
    /**
     * Null until the last fallback runs; destroyAd nulls it again, and show, onADReceive and
     * LoadInterstitialRunnable all check it.
     */
    private InterstitialAD interstitialAD;

    public UnifiedInterstitial(Activity activity, String target, boolean autoShow, ADListener listener) {
        // init comes first, so target, activity and the other base fields are set before the key
        // lookups below use them.
        init(activity, target, autoShow, listener);
        // App ID of kind 12 for this target; the slot ID is nativeReportKey, the same key later
        // used in reports.
        nativeUnifiedAD = new NativeUnifiedAD(activity, ADShow.getInstance().getAppId(activity, 12, target, 1),
                nativeReportKey(this, activity), new NativeUnifiedAdListener(this));
        // request gets kind 12 and the runnable that calls loadData(1); the fallback chain starts
        // here.
        request(12, new LoadNativeRunnable(this));
    }

    @Override
    public void show() {
        // A child in the container means a native or template view is ready, and it takes priority
        // over the interstitial; with neither, show does nothing.
        if (container.getChildCount() > 0) {
            showPopup();
        } else if (interstitialAD != null) {
            // Uses the stored activity without the isFinishing check that onADReceive makes.
            interstitialAD.showAsPopupWindow(activity);
        }
    }

    static void loadExpressAD(UnifiedInterstitial o) {
        // The base's loadExpress gets the template listener and the runnable that calls
        // nativeExpressAD.loadAD(1).
        o.loadExpress(new NativeExpressListener(o), new LoadExpressRunnable(o));
    }

    static void loadInterstitialAD(UnifiedInterstitial o) {
        // A new InterstitialAD is made on each call, with the kind 1 app ID and slot, replacing
        // any earlier one.
        o.interstitialAD = new InterstitialAD(o.activity, ADShow.getInstance().getAppId(o.activity, 1, o.target, 1),
                interstitialReportKey(o, o.activity));
        // The listener is set before request gets the load runnable.
        o.interstitialAD.setADListener(new InterstitialAdListener(o));
        o.request(1, new LoadInterstitialRunnable(o));
    }

    /** Shows the first ad in the popup, bound to the SDK; an empty list goes on to the template. */
    static void showNativeAds(UnifiedInterstitial o, List<NativeUnifiedADData> ads) {
        if (ads == null || ads.isEmpty()) {
            loadExpressAD(o);
            return;
        }
        // Only the first ad is used; the rest of the list is ignored.
        NativeUnifiedADData ad = ads.get(0);
        NativeAdContainer view = new NativeAdContainer(o.activity);
        // The ad's title, description and image fill the NativeAdContainer; the first listener
        // forwards clicks and the second closes the popup.
        o.nativeView(view, ad.getTitle(), ad.getDesc(), ad.getImgUrl(),
                new NativeDataRefClickListener(o, ad), new NativeUnifiedCloseListener(o, ad));
        // Earlier views are dropped, so show finds exactly this one in the container.
        o.container.removeAllViews();
        o.container.addView(view);
        // Bound once the view is in the container, with a null third argument and an empty
        // clickable list.
        ad.bindAdToView(o.activity, view, null, new ArrayList<View>());
        // The event listener reports clicks and turns later errors into the template fallback.
        ad.setNativeAdEventListener(new NativeEventListener(o));
        // nativeShown runs only after the view is in the container and bound.
        o.nativeShown();
    }

    static void destroyAd(UnifiedInterstitial o) {
        o.dismissPopup();
        // Dropping the interstitial makes a late onADReceive skip onSuccess and a late
        // LoadInterstitialRunnable skip loading.
        o.interstitialAD = null;
    }

    /**
     * These three give the slot IDs for kinds 12, 11 and 1 with this target; each is used both to
     * build a loader and in reports.
     */
    static String nativeReportKey(UnifiedInterstitial o, Context c) { return ADShow.getInstance().getPOSID(c, 12, o.target, 1); }
    static String expressReportKey(UnifiedInterstitial o, Context c) { return ADShow.getInstance().getPOSID(c, 11, o.target, 1); }
    static String interstitialReportKey(UnifiedInterstitial o, Context c) { return ADShow.getInstance().getPOSID(c, 1, o.target, 1); }

    static final class NativeUnifiedAdListener
      implements NativeADUnifiedListener
    {
      /**
       * The nested classes are static, so each holds the interstitial in outer.
       */
      final UnifiedInterstitial outer;

      NativeUnifiedAdListener(UnifiedInterstitial interstitial)
      {
        outer = interstitial;
      }

      /**
       * Posted to the main looper so that showNativeAds runs on the main thread. The list is passed
       * unchecked, so a null or empty list reaches showNativeAds as is.
       */
      public final void onADLoaded(List<NativeUnifiedADData> list)
      {
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
          public final void run()
          {
            UnifiedInterstitial.showNativeAds(outer, list);
          }
        });
      }

      /**
       * No ad falls back to the native template ad. The no-ad listener gets the original SDK error
       * only if starting that fallback throws.
       */
      public final void onNoAD(AdError error)
      {
        // The message is logged at debug level before any report.
        AdLog.debug("ad", "adinterstitial.onNoAD\u65e0\u539f\u751f\u81ea\u6e32\u67d3\uff0c\u53d6\u539f\u751f\u6a21\u677f");
        // Reported with platform 1, kind 12 and the SDK message, only when isReport is set.
        if (outer.isReport) {
          AdReporter.reportError(outer.activity, 1, 12, UnifiedInterstitial.nativeReportKey(outer, outer.activity), error.getErrorMsg());
        }
        // Posted, so the template loader is built on the main thread after this callback returns.
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
          public final void run()
          {
            try
            {
              // When the fallback starts, the SDK error is not passed on; the caller hears only
              // from the later steps.
              UnifiedInterstitial.loadExpressAD(outer);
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
      final UnifiedInterstitial outer;

      LoadNativeRunnable(UnifiedInterstitial interstitial)
      {
        outer = interstitial;
      }

      /**
       * Requests a single unified native ad per load.
       */
      public final void run()
      {
        outer.nativeUnifiedAD.loadData(1);
      }
    }

    /**
     * Forwards clicks to the ad data. This listener sends no click report.
     */
    static final class NativeDataRefClickListener
      implements View.OnClickListener
    {
      final UnifiedInterstitial outer;
      private NativeADDataRef adRef;

      NativeDataRefClickListener(UnifiedInterstitial interstitial, NativeADDataRef adData)
      {
        outer = interstitial;
        adRef = adData;
      }

      public final void onClick(View view)
      {
        // A null ad reference makes the click a no-op.
        if (adRef != null) {
          // The clicked view is handed to the ad data along with the click.
          adRef.onClicked(view);
        }
      }
    }

    /**
     * Close button handler for the unified native ad.
     */
    static final class NativeUnifiedCloseListener
      implements View.OnClickListener
    {
      final UnifiedInterstitial outer;
      private NativeUnifiedADData adData;
      private boolean flag;

      NativeUnifiedCloseListener(UnifiedInterstitial interstitial, NativeUnifiedADData adData)
      {
        outer = interstitial;
        this.adData = adData;
      }

      public final void onClick(View view)
      {
        // The close listener is told before teardown, so it still runs if destroyAd then fails.
        if (outer.listener != null) {
          outer.listener.onClose();
        }
        try
        {
          UnifiedInterstitial.destroyAd(outer);
          return;
        }
        catch (Exception e)
        {
          // destroyAd is tried at most twice. A second failure is only printed.
          AdLog.error("ad", "adnativecustom.closedClick", e);
          // Retry once after a failed close
          try
          {
            UnifiedInterstitial.destroyAd(outer);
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
     * Event listener for a shown unified native ad. Clicks are reported, and errors fall back to the
     * native template ad.
     */
    static final class NativeEventListener
      implements NativeADEventListener
    {
      final UnifiedInterstitial outer;

      NativeEventListener(UnifiedInterstitial interstitial)
      {
        outer = interstitial;
      }

      public final void onADClicked()
      {
        if (outer.isReport) {
          // Clicks are reported under kind 12; the caller's listener gets no click callback here.
          AdReporter.reportClick(outer.activity, 1, 12, UnifiedInterstitial.nativeReportKey(outer, outer.activity));
        }
      }

      /**
       * The error is reported, then the template ad is loaded on the main thread. The error listener
       * hears of it only if starting that fallback throws.
       */
      public final void onADError(AdError error)
      {
        AdLog.debug("ad", "adinterstitial.onNoAD\u65e0\u539f\u751f\u81ea\u6e32\u67d3\uff0c\u53d6\u539f\u751f\u6a21\u677f");
        if (outer.isReport) {
          // Same report and fallback as NativeUnifiedAdListener.onNoAD, under kind 12.
          AdReporter.reportError(outer.activity, 1, 12, UnifiedInterstitial.nativeReportKey(outer, outer.activity), error.getErrorMsg());
        }
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
          public final void run()
          {
            try
            {
              UnifiedInterstitial.loadExpressAD(outer);
              return;
            }
            catch (Exception e)
            {
              e.printStackTrace();
              AdLog.error("ad", "adinterstitial.onNoAD\u65e0\u539f\u751f\u81ea\u6e32\u67d3\uff0c\u53d6\u539f\u751f\u6a21\u677f\u53d1\u751f\u9519\u8bef", e);
              // The original SDK error is passed on, not the exception thrown by the fallback.
              if (outer.listener != null) {
                outer.listener.onError(new ADError(error.getErrorCode(), error.getErrorMsg()));
              }
            }
          }
        });
      }

      /**
       * Exposure and status changes are ignored, so no exposure report is sent for the native ad.
       */
      public final void onADExposed() {}

      public final void onADStatusChanged() {}
    }

    /**
     * Listener for the native template ad. Failures and an empty result fall back to the interstitial
     * ad on the main thread.
     */
    static final class NativeExpressListener
      implements NativeExpressAD.NativeExpressADListener
    {
      final UnifiedInterstitial outer;

      NativeExpressListener(UnifiedInterstitial interstitial)
      {
        outer = interstitial;
      }

      public final void onADClicked(NativeExpressADView view)
      {
        if (outer.isReport) {
          // Template clicks are reported under kind 11.
          AdReporter.reportClick(outer.activity, 1, 11, UnifiedInterstitial.expressReportKey(outer, outer.activity));
        }
      }

      /**
       * Overlay events are ignored.
       */
      public final void onADCloseOverlay(NativeExpressADView view) {}

      /**
       * Handled inline on the calling thread. The close listener needs both the template view and
       * the listener non-null, and teardown errors are printed.
       */
      public final void onADClosed(NativeExpressADView view)
      {
        if ((outer.expressADView != null) && (outer.listener != null)) {
          outer.listener.onClose();
        }
        try
        {
          // Teardown runs whether or not the close listener was told.
          UnifiedInterstitial.destroyAd(outer);
          return;
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }

      public final void onADExposure(NativeExpressADView view) {}

      public final void onADLeftApplication(NativeExpressADView view) {}

      /**
       * View work here runs inline on the callback thread. Only the empty-result fallback is posted to
       * the main looper.
       */
      public final void onADLoaded(List<NativeExpressADView> list)
      {
        // A null list and an empty one both take the fallback below.
        if ((list != null) && (list.size() != 0))
        {
          if (outer.isReport) {
            // The load is reported under kind 11 before the view is rendered.
            AdReporter.reportLoaded(outer.activity, 1, 11, UnifiedInterstitial.expressReportKey(outer, outer.activity));
          }
          // Only the first view in the list is used.
          outer.expressADView = list.get(0);
          // render is called before the view joins the container; onRenderSuccess does nothing, so
          // success is reported here without waiting for the render.
          outer.expressADView.render();
          if (outer.container != null)
          {
            // Old children are cleared first, so the container holds just the new ad view.
            if (outer.container.getChildCount() > 0) {
              outer.container.removeAllViews();
            }
            // Where a container exists, it then holds just this template view, which show finds as
            // a child.
            outer.container.addView(outer.expressADView);
            // show() runs only after the view is attached. The loaded listener below fires even when
            // there is no container.
            if (outer.autoShow) {
              outer.show();
            }
          }
          if (outer.listener != null) {
            // With autoShow and a container, onSuccess comes after show.
            outer.listener.onSuccess();
          }
          return;
        }
        // An empty result falls back to the interstitial ad
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
          public final void run()
          {
            try
            {
              // Unlike onNoAD, an empty list sends no error report before this fallback.
              UnifiedInterstitial.loadInterstitialAD(outer);
              return;
            }
            catch (Exception e)
            {
              // A failed fallback is only printed; the caller gets no error from this step.
              e.printStackTrace();
            }
          }
        });
      }

      public final void onADOpenOverlay(NativeExpressADView view) {}

      public final void onNoAD(AdError error)
      {
        // Logged at debug level, then reported under kind 11 when isReport is set.
        AdLog.debug("ad", "\u6ca1\u6709\u539f\u751f\u6a21\u677f\uff0c\u53d6\u539f\u751finterstitial");
        if (outer.isReport) {
          AdReporter.reportError(outer.activity, 1, 11, UnifiedInterstitial.expressReportKey(outer, outer.activity), error.getErrorMsg());
        }
        // The fallback is posted, so it runs on the main thread after this callback returns.
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
          public final void run()
          {
            try
            {
              UnifiedInterstitial.loadInterstitialAD(outer);
              return;
            }
            catch (Exception e)
            {
              // Failures here are printed and not passed to the listener.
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
              UnifiedInterstitial.loadInterstitialAD(outer);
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
       * Unused; success is reported from onADLoaded.
       */
      public final void onRenderSuccess(NativeExpressADView view) {}
    }

    static final class LoadExpressRunnable
      implements Runnable
    {
      final UnifiedInterstitial outer;

      LoadExpressRunnable(UnifiedInterstitial interstitial)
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
      final UnifiedInterstitial outer;

      InterstitialAdListener(UnifiedInterstitial interstitial)
      {
        outer = interstitial;
      }

      public final void onADClicked()
      {
        // The super call runs before the kind 1 click report.
        super.onADClicked();
        if (outer.isReport) {
          AdReporter.reportClick(outer.activity, 1, 1, UnifiedInterstitial.interstitialReportKey(outer, outer.activity));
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
          UnifiedInterstitial.destroyAd(outer);
          return;
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }

      public final void onADExposure()
      {
        // Exposure, leaving the app and opening only run the base listener; nothing is reported
        // for them.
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
          // Reported under kind 1 before anything is shown.
          AdReporter.reportLoaded(outer.activity, 1, 1, UnifiedInterstitial.interstitialReportKey(outer, outer.activity));
        }
        // Auto show needs the flag and an interstitial that destroyAd has not cleared.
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
          // The report carries the SDK message only, not the code.
          AdReporter.reportError(outer.activity, 1, 1, UnifiedInterstitial.interstitialReportKey(outer, outer.activity), error.getErrorMsg());
        }
      }
    }

    /**
     * Runs on a handler and starts the interstitial load only if an interstitial ad object exists.
     */
    static final class LoadInterstitialRunnable
      implements Runnable
    {
      final UnifiedInterstitial outer;

      LoadInterstitialRunnable(UnifiedInterstitial interstitial)
      {
        outer = interstitial;
      }

      public final void run()
      {
        if (outer.interstitialAD != null) {
          // loadAD takes no count, unlike the other two loaders.
          outer.interstitialAD.loadAD();
        }
      }
    }
}

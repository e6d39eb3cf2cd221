package com.calvoria.ij.ads;

import android.os.Handler;
import android.os.Looper;

import com.calvoria.ij.util.AdLog;
import com.calvoria.ij.util.AdReporter;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * Listener for the native template ad. Every failure path, including an empty result, falls back
 * to loading the interstitial ad.
 */
final class NativeInterstitial$2
  implements NativeExpressAD.NativeExpressADListener
{
  final NativeInterstitial outer;
  
  NativeInterstitial$2(NativeInterstitial paramNativeInterstitial)
  {
    outer = paramNativeInterstitial;
  }
  
  public final void onADClicked(NativeExpressADView paramNativeExpressADView)
  {
    if (NativeInterstitial.expressClickReportEnabled(outer)) {
      AdReporter.reportClick(NativeInterstitial.expressClickActivity(outer), 1, 11, NativeInterstitial.expressReportKey(outer, NativeInterstitial.expressClickPosId(outer)));
    }
  }
  
  public final void onADCloseOverlay(NativeExpressADView paramNativeExpressADView) {}
  
  public final void onADClosed(NativeExpressADView paramNativeExpressADView)
  {
    // Close handling is posted to the main looper, so the close listener and destroyAd run on the
    // UI thread whichever thread the callback arrives on.
    new Handler(Looper.getMainLooper()).post(new Runnable()
    {
      public final void run()
      {
        // The close listener fires only when both the guard and the listener are non-null.
        if ((NativeInterstitial.expressCloseGuard(outer) != null) && (NativeInterstitial.expressCloseListenerForCheck(outer) != null)) {
          NativeInterstitial.expressCloseListener(outer).onClose();
        }
        // Teardown errors are printed and swallowed, so a failed destroyAd does not escape the
        // posted task.
        try
        {
          NativeInterstitial.destroyAd(outer);
          return;
        }
        catch (Exception localException)
        {
          localException.printStackTrace();
        }
      }
    });
  }
  
  public final void onADExposure(NativeExpressADView paramNativeExpressADView) {}
  
  public final void onADLeftApplication(NativeExpressADView paramNativeExpressADView) {}
  
  public final void onADLoaded(List<NativeExpressADView> paramList)
  {
    // Render, addView and show touch views, so the whole result is handled in a task posted to the
    // main thread.
    new Handler(Looper.getMainLooper()).post(new Runnable()
    {
      public final void run()
      {
        if ((paramList != null) && (paramList.size() != 0))
        {
          if (NativeInterstitial.expressLoadedReportEnabled(outer)) {
            AdReporter.reportLoaded(NativeInterstitial.expressLoadedActivity(outer), 1, 11, NativeInterstitial.expressReportKey(outer, NativeInterstitial.expressLoadedPosId(outer)));
          }
          // Only the first view in the list is used. Any further views are ignored.
          NativeInterstitial.setExpressADView(outer, paramList.get(0));
          NativeInterstitial.expressADView(outer).render();
          if (NativeInterstitial.containerForCheck(outer) != null)
          {
            // Old children are cleared first, so the container holds just the new ad view.
            if (NativeInterstitial.containerForCount(outer).getChildCount() > 0) {
              NativeInterstitial.containerForClear(outer).removeAllViews();
            }
            NativeInterstitial.containerForAdd(outer).addView(NativeInterstitial.expressADView(outer));
            // show() runs only after the view is attached. Without a container the view is
            // rendered but not attached, yet the loaded listener below still fires.
            if (NativeInterstitial.showOnLoaded(outer)) {
              outer.show();
            }
          }
          if (NativeInterstitial.loadedListenerForCheck(outer) != null) {
            NativeInterstitial.loadedListener(outer).onSuccess();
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
            catch (Exception localException)
            {
              localException.printStackTrace();
            }
          }
        });
      }
    });
  }
  
  public final void onADOpenOverlay(NativeExpressADView paramNativeExpressADView) {}
  
  public final void onNoAD(AdError paramAdError)
  {
    AdLog.debug("ad", "\u6ca1\u6709\u539f\u751f\u6a21\u677f\uff0c\u53d6\u539f\u751finterstitial");
    if (NativeInterstitial.expressNoAdReportEnabled(outer)) {
      AdReporter.reportError(NativeInterstitial.expressNoAdActivity(outer), 1, 11, NativeInterstitial.expressReportKey(outer, NativeInterstitial.expressNoAdPosId(outer)), paramAdError.getErrorMsg());
    }
    // The fallback is posted rather than run inline, so it runs on the main thread after this
    // callback returns.
    new Handler(Looper.getMainLooper()).post(new Runnable()
    {
      public final void run()
      {
        try
        {
          NativeInterstitial.loadInterstitialAD(outer);
          return;
        }
        catch (Exception localException)
        {
          localException.printStackTrace();
        }
      }
    });
  }
  
  public final void onRenderFail(NativeExpressADView paramNativeExpressADView)
  {
    // A render failure sends no error report and goes straight to the interstitial fallback.
    AdLog.debug("ad", "\u539f\u751f\u6a21\u677f\u6e32\u67d3\u5931\u8d25\uff0c\u53d6\u539f\u751finterstitial");
    new Handler(Looper.getMainLooper()).post(new Runnable()
    {
      public final void run()
      {
        try
        {
          NativeInterstitial.loadInterstitialAD(outer);
          return;
        }
        catch (Exception localException)
        {
          localException.printStackTrace();
        }
      }
    });
  }
  
  public final void onRenderSuccess(NativeExpressADView paramNativeExpressADView) {}
}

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
 * Listener for the native template ad. Failures and an empty result fall back to the interstitial
 * ad on the main thread.
 */
final class UnifiedInterstitial$2
  implements NativeExpressAD.NativeExpressADListener
{
  final UnifiedInterstitial outer;
  
  UnifiedInterstitial$2(UnifiedInterstitial paramUnifiedInterstitial)
  {
    outer = paramUnifiedInterstitial;
  }
  
  public final void onADClicked(NativeExpressADView paramNativeExpressADView)
  {
    if (UnifiedInterstitial.expressClickReportEnabled(outer)) {
      AdReporter.reportClick(UnifiedInterstitial.expressClickActivity(outer), 1, 11, UnifiedInterstitial.expressReportKey(outer, UnifiedInterstitial.expressClickPosId(outer)));
    }
  }
  
  public final void onADCloseOverlay(NativeExpressADView paramNativeExpressADView) {}
  
  /**
   * Handled inline on the calling thread. The close listener needs both the guard and the listener
   * non-null, and teardown errors are printed.
   */
  public final void onADClosed(NativeExpressADView paramNativeExpressADView)
  {
    if ((UnifiedInterstitial.expressCloseGuard(outer) != null) && (UnifiedInterstitial.expressCloseListenerForCheck(outer) != null)) {
      UnifiedInterstitial.expressCloseListener(outer).onClose();
    }
    try
    {
      UnifiedInterstitial.destroyAd(outer);
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
  
  public final void onADExposure(NativeExpressADView paramNativeExpressADView) {}
  
  public final void onADLeftApplication(NativeExpressADView paramNativeExpressADView) {}
  
  /**
   * View work here runs inline on the callback thread. Only the empty-result fallback is posted to
   * the main looper.
   */
  public final void onADLoaded(List<NativeExpressADView> paramList)
  {
    if ((paramList != null) && (paramList.size() != 0))
    {
      if (UnifiedInterstitial.expressLoadedReportEnabled(outer)) {
        AdReporter.reportLoaded(UnifiedInterstitial.expressLoadedActivity(outer), 1, 11, UnifiedInterstitial.expressReportKey(outer, UnifiedInterstitial.expressLoadedPosId(outer)));
      }
      // Only the first view in the list is used.
      UnifiedInterstitial.setExpressADView(outer, paramList.get(0));
      UnifiedInterstitial.expressADView(outer).render();
      if (UnifiedInterstitial.containerForCheck(outer) != null)
      {
        // Old children are cleared first, so the container holds just the new ad view.
        if (UnifiedInterstitial.containerForCount(outer).getChildCount() > 0) {
          UnifiedInterstitial.containerForClear(outer).removeAllViews();
        }
        UnifiedInterstitial.containerForAdd(outer).addView(UnifiedInterstitial.expressADView(outer));
        // show() runs only after the view is attached. The loaded listener below fires even when
        // there is no container.
        if (UnifiedInterstitial.showOnLoaded(outer)) {
          outer.show();
        }
      }
      if (UnifiedInterstitial.loadedListenerForCheck(outer) != null) {
        UnifiedInterstitial.loadedListener(outer).onSuccess();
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
          UnifiedInterstitial.loadInterstitialAD(outer);
          return;
        }
        catch (Exception localException)
        {
          localException.printStackTrace();
        }
      }
    });
  }
  
  public final void onADOpenOverlay(NativeExpressADView paramNativeExpressADView) {}
  
  public final void onNoAD(AdError paramAdError)
  {
    AdLog.debug("ad", "\u6ca1\u6709\u539f\u751f\u6a21\u677f\uff0c\u53d6\u539f\u751finterstitial");
    if (UnifiedInterstitial.expressNoAdReportEnabled(outer)) {
      AdReporter.reportError(UnifiedInterstitial.expressNoAdActivity(outer), 1, 11, UnifiedInterstitial.expressReportKey(outer, UnifiedInterstitial.expressNoAdPosId(outer)), paramAdError.getErrorMsg());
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
          UnifiedInterstitial.loadInterstitialAD(outer);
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

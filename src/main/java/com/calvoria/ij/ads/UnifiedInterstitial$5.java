package com.calvoria.ij.ads;

import android.os.Handler;
import android.os.Looper;

import com.calvoria.ij.h.ADError;
import com.calvoria.ij.util.AdLog;
import com.calvoria.ij.util.AdReporter;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.comm.util.AdError;

/**
 * Event listener for a shown unified native ad. Clicks are reported, and errors fall back to the
 * native template ad.
 */
final class UnifiedInterstitial$5
  implements NativeADEventListener
{
  final UnifiedInterstitial outer;
  
  UnifiedInterstitial$5(UnifiedInterstitial paramUnifiedInterstitial)
  {
    outer = paramUnifiedInterstitial;
  }
  
  public final void onADClicked()
  {
    if (UnifiedInterstitial.nativeClickReportEnabled(outer)) {
      AdReporter.reportClick(UnifiedInterstitial.nativeClickActivity(outer), 1, 12, UnifiedInterstitial.nativeReportKey(outer, UnifiedInterstitial.nativeClickPosId(outer)));
    }
  }
  
  /**
   * The error is reported, then the template ad is loaded on the main thread. The error listener
   * hears of it only if starting that fallback throws.
   */
  public final void onADError(AdError paramAdError)
  {
    AdLog.debug("ad", "adinterstitial.onNoAD\u65e0\u539f\u751f\u81ea\u6e32\u67d3\uff0c\u53d6\u539f\u751f\u6a21\u677f");
    if (UnifiedInterstitial.nativeEventErrorReportEnabled(outer)) {
      AdReporter.reportError(UnifiedInterstitial.nativeEventErrorActivity(outer), 1, 12, UnifiedInterstitial.nativeReportKey(outer, UnifiedInterstitial.nativeEventErrorPosId(outer)), paramAdError.getErrorMsg());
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
        catch (Exception localException)
        {
          localException.printStackTrace();
          AdLog.error("ad", "adinterstitial.onNoAD\u65e0\u539f\u751f\u81ea\u6e32\u67d3\uff0c\u53d6\u539f\u751f\u6a21\u677f\u53d1\u751f\u9519\u8bef", localException);
          // The original SDK error is passed on, not the exception thrown by the fallback.
          if (UnifiedInterstitial.nativeEventErrorListenerForCheck(outer) != null) {
            UnifiedInterstitial.nativeEventErrorListener(outer).onError(new ADError(paramAdError.getErrorCode(), paramAdError.getErrorMsg()));
          }
        }
      }
    });
  }
  
  public final void onADExposed() {}
  
  public final void onADStatusChanged() {}
}

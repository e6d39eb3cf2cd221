package com.calvoria.ij.ads;

import android.os.Handler;
import android.os.Looper;

import com.calvoria.ij.h.ADError;
import com.calvoria.ij.util.AdLog;
import com.calvoria.ij.util.AdReporter;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.List;

final class UnifiedInterstitial$NativeUnifiedAdListener
  implements NativeADUnifiedListener
{
  final UnifiedInterstitial outer;
  
  UnifiedInterstitial$NativeUnifiedAdListener(UnifiedInterstitial paramUnifiedInterstitial)
  {
    outer = paramUnifiedInterstitial;
  }
  
  /**
   * Posted to the main looper so that showNativeAds runs on the main thread. The list is passed
   * unchecked, so a null or empty list reaches showNativeAds as is.
   */
  public final void onADLoaded(List<NativeUnifiedADData> paramList)
  {
    new Handler(Looper.getMainLooper()).post(new Runnable()
    {
      public final void run()
      {
        UnifiedInterstitial.showNativeAds(outer, paramList);
      }
    });
  }
  
  /**
   * No ad falls back to the native template ad. The no-ad listener gets the original SDK error
   * only if starting that fallback throws.
   */
  public final void onNoAD(AdError paramAdError)
  {
    AdLog.debug("ad", "adinterstitial.onNoAD\u65e0\u539f\u751f\u81ea\u6e32\u67d3\uff0c\u53d6\u539f\u751f\u6a21\u677f");
    if (UnifiedInterstitial.nativeNoAdReportEnabled(outer)) {
      AdReporter.reportError(UnifiedInterstitial.nativeNoAdActivity(outer), 1, 12, UnifiedInterstitial.nativeReportKey(outer, UnifiedInterstitial.nativeNoAdPosId(outer)), paramAdError.getErrorMsg());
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
          if (UnifiedInterstitial.nativeNoAdListenerForCheck(outer) != null) {
            UnifiedInterstitial.nativeNoAdListener(outer).onError(new ADError(paramAdError.getErrorCode(), paramAdError.getErrorMsg()));
          }
        }
      }
    });
  }
}

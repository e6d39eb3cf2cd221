package com.calvoria.ij.ads;

import android.os.Handler;
import android.os.Looper;

import com.calvoria.ij.h.ADError;
import com.calvoria.ij.util.ActivityUtils;
import com.calvoria.ij.util.AdLog;
import com.calvoria.ij.util.AdReporter;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * Listener for the self-rendered native ad. On an error or no ad it falls back to the native
 * template ad, posted to the main thread.
 */
final class NativeInterstitial$NativeAdListener
  implements NativeAD.NativeAdListener
{
  final NativeInterstitial outer;
  
  NativeInterstitial$NativeAdListener(NativeInterstitial paramNativeInterstitial)
  {
    outer = paramNativeInterstitial;
  }
  
  /**
   * Per-item error: reported, then the template ad is loaded. The error listener hears of it only
   * if starting that fallback throws.
   */
  public final void onADError(NativeADDataRef paramNativeADDataRef, AdError paramAdError)
  {
    AdLog.debug("ad", "adinterstitial.onNoAD\u65e0\u539f\u751f\u81ea\u6e32\u67d3\uff0c\u53d6\u539f\u751f\u6a21\u677f");
    if (NativeInterstitial.nativeErrorReportEnabled(outer)) {
      AdReporter.reportError(NativeInterstitial.nativeErrorActivity(outer), 1, 12, NativeInterstitial.nativeReportKey(outer, NativeInterstitial.nativeErrorPosId(outer)), paramAdError.getErrorMsg());
    }
    new Handler(Looper.getMainLooper()).post(new Runnable()
    {
      public final void run()
      {
        try
        {
          NativeInterstitial.loadExpressAD(outer);
          return;
        }
        catch (Exception localException)
        {
          localException.printStackTrace();
          AdLog.error("ad", "adinterstitial.onNoAD\u65e0\u539f\u751f\u81ea\u6e32\u67d3\uff0c\u53d6\u539f\u751f\u6a21\u677f\u53d1\u751f\u9519\u8bef", localException);
          // The original SDK error is passed on, not the exception thrown by the fallback.
          if (NativeInterstitial.nativeErrorListenerForCheck(outer) != null) {
            NativeInterstitial.nativeErrorListener(outer).onError(new ADError(paramAdError.getErrorCode(), paramAdError.getErrorMsg()));
          }
        }
      }
    });
  }
  
  /**
   * The list is handed to showNativeAds on the calling thread, without a post to the main looper.
   */
  public final void onADLoaded(List<NativeADDataRef> paramList)
  {
    NativeInterstitial.showNativeAds(outer, paramList);
  }
  
  public final void onADStatusChanged(NativeADDataRef paramNativeADDataRef)
  {
    // Logs every status change except for app ads whose status code equals 4. Non-app ads are
    // always logged.
    if ((!paramNativeADDataRef.isAPP()) || (paramNativeADDataRef.getAPPStatus() != 4)) {
      AdLog.info("ad", ActivityUtils.describeAd(paramNativeADDataRef));
    }
  }
  
  /**
   * Same fallback as onADError, but it uses the no-ad report settings and the no-ad listener.
   */
  public final void onNoAD(AdError paramAdError)
  {
    AdLog.debug("ad", "adinterstitial.onNoAD\u65e0\u539f\u751f\u81ea\u6e32\u67d3\uff0c\u53d6\u539f\u751f\u6a21\u677f");
    if (NativeInterstitial.nativeNoAdReportEnabled(outer)) {
      AdReporter.reportError(NativeInterstitial.nativeNoAdActivity(outer), 1, 12, NativeInterstitial.nativeReportKey(outer, NativeInterstitial.nativeNoAdPosId(outer)), paramAdError.getErrorMsg());
    }
    new Handler(Looper.getMainLooper()).post(new Runnable()
    {
      public final void run()
      {
        try
        {
          NativeInterstitial.loadExpressAD(outer);
          return;
        }
        catch (Exception localException)
        {
          localException.printStackTrace();
          AdLog.error("ad", "adinterstitial.onNoAD\u65e0\u539f\u751f\u81ea\u6e32\u67d3\uff0c\u53d6\u539f\u751f\u6a21\u677f\u53d1\u751f\u9519\u8bef", localException);
          if (NativeInterstitial.nativeNoAdListenerForCheck(outer) != null) {
            NativeInterstitial.nativeNoAdListener(outer).onError(new ADError(paramAdError.getErrorCode(), paramAdError.getErrorMsg()));
          }
        }
      }
    });
  }
}

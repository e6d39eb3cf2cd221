package com.calvoria.ij.ads;

import android.os.Handler;
import android.os.Looper;

import com.calvoria.ij.h.ADError;
import com.calvoria.ij.util.AdReporter;
import com.calvoria.ij.util.ActivityUtils;
import com.calvoria.ij.util.AdLog;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * Self-rendered native ad events. No ad or an error falls back to the template ad on the main
 * thread.
 */
final class GdtInterstitial$NativeAdListener
  implements NativeAD.NativeAdListener
{
  final GdtInterstitial owner;

  GdtInterstitial$NativeAdListener(GdtInterstitial owner)
  {
    this.owner = owner;
  }

  public final void onADError(NativeADDataRef adData, final AdError error)
  {
    // Errors are logged and reported the same way as onNoAD.
    AdLog.debug("ad", "adinterstitial.onNoAD无原生自渲染，取原生模板");
    if (GdtInterstitial.shouldReportNativeError(this.owner)) {
      AdReporter.reportError(GdtInterstitial.activityForNativeError(this.owner), 1, 12, GdtInterstitial.nativeReportId(this.owner, GdtInterstitial.reportKeyForNativeError(this.owner)), error.getErrorMsg());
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
          // If the fallback itself throws, the listener gets the original SDK error, not the
          // exception.
          if (GdtInterstitial.nativeErrorListenerRef(owner) != null) {
            GdtInterstitial.nativeErrorListener(owner).onError(new ADError(error.getErrorCode(), error.getErrorMsg()));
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
    if (GdtInterstitial.shouldReportNativeNoAd(this.owner)) {
      AdReporter.reportError(GdtInterstitial.activityForNativeNoAd(this.owner), 1, 12, GdtInterstitial.nativeReportId(this.owner, GdtInterstitial.reportKeyForNativeNoAd(this.owner)), error.getErrorMsg());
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
          if (GdtInterstitial.nativeNoAdListenerRef(owner) != null) {
            GdtInterstitial.nativeNoAdListener(owner).onError(new ADError(error.getErrorCode(), error.getErrorMsg()));
          }
        }
      }
    });
  }
}

package com.calvoria.ij.ads;

import android.os.Handler;
import android.os.Looper;

import com.calvoria.ij.h.ADError;
import com.calvoria.ij.util.AdReporter;
import com.calvoria.ij.util.AdLog;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * Unified native load results. No ad falls back to the template ad.
 */
final class GdtUnifiedInterstitial$NativeUnifiedAdListener
  implements NativeADUnifiedListener
{
  final GdtUnifiedInterstitial owner;

  GdtUnifiedInterstitial$NativeUnifiedAdListener(GdtUnifiedInterstitial owner)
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
    if (GdtUnifiedInterstitial.shouldReportNativeNoAd(this.owner)) {
      AdReporter.reportError(GdtUnifiedInterstitial.activityForNativeNoAd(this.owner), 1, 12, GdtUnifiedInterstitial.nativeReportId(this.owner, GdtUnifiedInterstitial.reportKeyForNativeNoAd(this.owner)), error.getErrorMsg());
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
          if (GdtUnifiedInterstitial.nativeNoAdListenerRef(owner) != null) {
            GdtUnifiedInterstitial.nativeNoAdListener(owner).onError(new ADError(error.getErrorCode(), error.getErrorMsg()));
          }
        }
      }
    });
  }
}

package com.calvoria.ij.ads;

import android.os.Handler;
import android.os.Looper;

import com.calvoria.ij.h.ADError;
import com.calvoria.ij.util.AdReporter;
import com.calvoria.ij.util.AdLog;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.comm.util.AdError;

/**
 * Unified native ad events. An error falls back to the template ad on the main thread.
 */
final class GdtUnifiedInterstitial$NativeEventListener
  implements NativeADEventListener
{
  final GdtUnifiedInterstitial owner;

  GdtUnifiedInterstitial$NativeEventListener(GdtUnifiedInterstitial owner)
  {
    this.owner = owner;
  }

  public final void onADClicked()
  {
    if (GdtUnifiedInterstitial.shouldReportNativeClick(this.owner)) {
      AdReporter.reportClick(GdtUnifiedInterstitial.activityForNativeClick(this.owner), 1, 12, GdtUnifiedInterstitial.nativeReportId(this.owner, GdtUnifiedInterstitial.reportKeyForNativeClick(this.owner)));
    }
  }

  /**
   * The error is reported with code 12 before the fallback is posted.
   */
  public final void onADError(final AdError error)
  {
    AdLog.debug("ad", "adinterstitial.onNoAD无原生自渲染，取原生模板");
    if (GdtUnifiedInterstitial.shouldReportNativeError(this.owner)) {
      AdReporter.reportError(GdtUnifiedInterstitial.activityForNativeError(this.owner), 1, 12, GdtUnifiedInterstitial.nativeReportId(this.owner, GdtUnifiedInterstitial.reportKeyForNativeError(this.owner)), error.getErrorMsg());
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
          // If the fallback throws, the listener gets the original SDK code and message.
          if (GdtUnifiedInterstitial.nativeErrorListenerRef(owner) != null) {
            GdtUnifiedInterstitial.nativeErrorListener(owner).onError(new ADError(error.getErrorCode(), error.getErrorMsg()));
          }
        }
      }
    });
  }

  public final void onADExposed() {}

  public final void onADStatusChanged() {}
}

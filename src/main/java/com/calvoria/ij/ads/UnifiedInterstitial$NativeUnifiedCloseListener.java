package com.calvoria.ij.ads;

import android.view.View;

import com.calvoria.ij.util.AdLog;
import com.qq.e.ads.nativ.NativeUnifiedADData;

/**
 * Close button handler for the unified native ad.
 */
final class UnifiedInterstitial$NativeUnifiedCloseListener
  implements View.OnClickListener
{
  final UnifiedInterstitial outer;
  private NativeUnifiedADData adData;
  private boolean flag;
  
  UnifiedInterstitial$NativeUnifiedCloseListener(UnifiedInterstitial paramUnifiedInterstitial, NativeUnifiedADData paramNativeUnifiedADData)
  {
    outer = paramUnifiedInterstitial;
    adData = paramNativeUnifiedADData;
  }
  
  public final void onClick(View paramView)
  {
    // The close listener is told before teardown, so it still runs if destroyAd then fails.
    if (UnifiedInterstitial.customCloseListenerForCheck(outer) != null) {
      UnifiedInterstitial.customCloseListener(outer).onClose();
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

package com.calvoria.ij.ads;

import android.view.View;
import android.view.ViewGroup;

import com.calvoria.ij.util.AdLog;
import com.qq.e.ads.nativ.NativeADDataRef;

/**
 * Close button handler for the custom-rendered native ad.
 */
final class NativeInterstitial$CloseClickListener
  implements View.OnClickListener
{
  final NativeInterstitial outer;
  private NativeADDataRef adRef;
  private boolean flag;
  private ViewGroup container;
  
  NativeInterstitial$CloseClickListener(NativeInterstitial paramNativeInterstitial, ViewGroup paramViewGroup, NativeADDataRef paramNativeADDataRef)
  {
    outer = paramNativeInterstitial;
    container = paramViewGroup;
    adRef = paramNativeADDataRef;
  }
  
  public final void onClick(View paramView)
  {
    // The close listener is told before teardown, so it still runs if destroyAd then fails.
    if (NativeInterstitial.customCloseListenerForCheck(outer) != null) {
      NativeInterstitial.customCloseListener(outer).onClose();
    }
    try
    {
      NativeInterstitial.destroyAd(outer);
      return;
    }
    catch (Exception e)
    {
      // destroyAd is tried at most twice. A second failure is only printed.
      AdLog.error("ad", "adnativecustom.closedClick", e);
      // Retry once after a failed close
      try
      {
        NativeInterstitial.destroyAd(outer);
        return;
      }
      catch (Exception e1)
      {
        e1.printStackTrace();
      }
    }
  }
}

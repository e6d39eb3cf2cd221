package com.calvoria.ij.ads;

import android.view.View;

import com.qq.e.ads.nativ.NativeADDataRef;

/**
 * Forwards clicks to the ad data. This listener sends no click report.
 */
final class UnifiedInterstitial$NativeDataRefClickListener
  implements View.OnClickListener
{
  final UnifiedInterstitial outer;
  private NativeADDataRef adRef;
  
  UnifiedInterstitial$NativeDataRefClickListener(UnifiedInterstitial paramUnifiedInterstitial, NativeADDataRef paramNativeADDataRef)
  {
    outer = paramUnifiedInterstitial;
    adRef = paramNativeADDataRef;
  }
  
  public final void onClick(View paramView)
  {
    // A null ad reference makes the click a no-op.
    if (adRef != null) {
      adRef.onClicked(paramView);
    }
  }
}

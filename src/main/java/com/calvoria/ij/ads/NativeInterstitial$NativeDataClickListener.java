package com.calvoria.ij.ads;

import android.view.View;

import com.calvoria.ij.util.AdReporter;
import com.qq.e.ads.nativ.NativeADDataRef;

/**
 * Forwards the click to the ad data, then reports it if reporting is enabled. A null ad reference
 * skips only the forward, not the report.
 */
final class NativeInterstitial$NativeDataClickListener
  implements View.OnClickListener
{
  final NativeInterstitial outer;
  private NativeADDataRef adRef;
  
  NativeInterstitial$NativeDataClickListener(NativeInterstitial paramNativeInterstitial, NativeADDataRef paramNativeADDataRef)
  {
    outer = paramNativeInterstitial;
    adRef = paramNativeADDataRef;
  }
  
  public final void onClick(View paramView)
  {
    if (adRef != null) {
      adRef.onClicked(paramView);
    }
    if (NativeInterstitial.nativeClickReportEnabled(outer)) {
      AdReporter.reportClick(NativeInterstitial.nativeClickActivity(outer), 1, 12, NativeInterstitial.nativeReportKey(outer, NativeInterstitial.nativeClickPosId(outer)));
    }
  }
}

package com.calvoria.ij.ads;

import android.view.View;

import com.qq.e.ads.nativ.NativeADDataRef;

/**
 * Passes clicks to the ad data. Unlike the other variant, nothing is reported here.
 */
final class GdtUnifiedInterstitial$DataRefClickListener implements View.OnClickListener
{
  final GdtUnifiedInterstitial owner;
  private NativeADDataRef adData;

  GdtUnifiedInterstitial$DataRefClickListener(GdtUnifiedInterstitial owner, NativeADDataRef adData)
  {
    this.owner = owner;
    this.adData = adData;
  }

  public final void onClick(View view)
  {
    // A null adData makes the click do nothing.
    if (adData != null) {
      adData.onClicked(view);
    }
  }
}

package com.calvoria.ij.ads;

import android.view.View;

import com.calvoria.ij.util.AdReporter;
import com.qq.e.ads.nativ.NativeADDataRef;

/**
 * Passes a click to the ad data so the SDK records it, then reports it with code 12 like the other
 * native events.
 */
final class GdtInterstitial$DataRefClickListener implements View.OnClickListener
{
  final GdtInterstitial owner;
  private NativeADDataRef adData;

  GdtInterstitial$DataRefClickListener(GdtInterstitial owner, NativeADDataRef adData)
  {
    this.owner = owner;
    this.adData = adData;
  }

  public final void onClick(View view)
  {
    // A null adData skips the SDK call, but the click is still reported.
    if (adData != null) {
      adData.onClicked(view);
    }
    if (GdtInterstitial.shouldReportNativeClick(owner)) {
      AdReporter.reportClick(GdtInterstitial.activityForNativeClick(owner), 1, 12, GdtInterstitial.nativeReportId(owner, GdtInterstitial.reportKeyForNativeClick(owner)));
    }
  }
}

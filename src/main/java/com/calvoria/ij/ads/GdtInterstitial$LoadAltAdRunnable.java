package com.calvoria.ij.ads;

final class GdtInterstitial$LoadAltAdRunnable implements Runnable
{
  final GdtInterstitial owner;

  GdtInterstitial$LoadAltAdRunnable(GdtInterstitial owner)
  {
    this.owner = owner;
  }

  public final void run()
  {
    // Requests a single self-rendered native ad.
    GdtInterstitial.getNativeAD(this.owner).loadAD(1);
  }
}

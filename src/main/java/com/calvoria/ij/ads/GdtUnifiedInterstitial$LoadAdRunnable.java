package com.calvoria.ij.ads;

final class GdtUnifiedInterstitial$LoadAdRunnable implements Runnable
{
  final GdtUnifiedInterstitial owner;

  GdtUnifiedInterstitial$LoadAdRunnable(GdtUnifiedInterstitial owner)
  {
    this.owner = owner;
  }

  public final void run()
  {
    // Requests a single template ad.
    GdtUnifiedInterstitial.getExpressAD(this.owner).loadAD(1);
  }
}

package com.calvoria.ij.ads;

final class GdtUnifiedInterstitial$LoadDataRunnable implements Runnable
{
  final GdtUnifiedInterstitial owner;

  GdtUnifiedInterstitial$LoadDataRunnable(GdtUnifiedInterstitial owner)
  {
    this.owner = owner;
  }

  public final void run()
  {
    // Requests a single unified native ad.
    GdtUnifiedInterstitial.getNativeUnifiedAD(this.owner).loadData(1);
  }
}

package com.calvoria.ij.ads;

final class GdtInterstitial$LoadAdRunnable implements Runnable
{
  final GdtInterstitial owner;

  GdtInterstitial$LoadAdRunnable(GdtInterstitial owner)
  {
    this.owner = owner;
  }

  /**
   * Requests exactly one template ad, and the loaded callback uses only the first.
   */
  public final void run()
  {
    GdtInterstitial.getExpressAD(this.owner).loadAD(1);
  }
}

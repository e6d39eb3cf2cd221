package com.calvoria.ij.ads;

/**
 * Posted to reload the interstitial ad. It does nothing if the owner no longer holds one.
 */
final class GdtInterstitial$ReloadRunnable implements Runnable
{
  final GdtInterstitial owner;

  GdtInterstitial$ReloadRunnable(GdtInterstitial owner)
  {
    this.owner = owner;
  }

  public final void run()
  {
    // The ad can be cleared between posting and running, so it is checked again here.
    if (GdtInterstitial.getInterstitialAD(this.owner) == null) {
      return;
    }
    GdtInterstitial.getInterstitialAD(this.owner).loadAD();
  }
}

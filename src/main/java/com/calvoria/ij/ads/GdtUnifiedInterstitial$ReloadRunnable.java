package com.calvoria.ij.ads;

/**
 * Reloads the unified interstitial if the owner still holds one.
 */
final class GdtUnifiedInterstitial$ReloadRunnable implements Runnable
{
  final GdtUnifiedInterstitial owner;

  GdtUnifiedInterstitial$ReloadRunnable(GdtUnifiedInterstitial owner)
  {
    this.owner = owner;
  }

  public final void run()
  {
    // The ad may be cleared after posting, so it is checked before loadAD.
    if (GdtUnifiedInterstitial.getInterstitialAD(this.owner) == null) {
      return;
    }
    GdtUnifiedInterstitial.getInterstitialAD(this.owner).loadAD();
  }
}

package com.calvoria.ij.ads;

/**
 * Runs on a handler and starts the interstitial load only if an interstitial ad object exists.
 */
final class UnifiedInterstitial$1
  implements Runnable
{
  final UnifiedInterstitial outer;
  
  UnifiedInterstitial$1(UnifiedInterstitial paramUnifiedInterstitial)
  {
    outer = paramUnifiedInterstitial;
  }
  
  public final void run()
  {
    if (UnifiedInterstitial.interstitialAD(outer) != null) {
      UnifiedInterstitial.interstitialAD(outer).loadAD();
    }
  }
}

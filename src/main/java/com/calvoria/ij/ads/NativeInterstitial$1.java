package com.calvoria.ij.ads;

/**
 * Runs on a handler and starts the interstitial load only if an interstitial ad object exists.
 */
final class NativeInterstitial$1
  implements Runnable
{
  final NativeInterstitial outer;
  
  NativeInterstitial$1(NativeInterstitial paramNativeInterstitial)
  {
    outer = paramNativeInterstitial;
  }
  
  /**
   * Does nothing when the interstitial ad is null.
   */
  public final void run()
  {
    if (NativeInterstitial.interstitialAD(outer) != null) {
      NativeInterstitial.interstitialAD(outer).loadAD();
    }
  }
}

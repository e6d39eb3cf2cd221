package com.calvoria.ij.ads;

final class UnifiedInterstitial$3
  implements Runnable
{
  final UnifiedInterstitial outer;
  
  UnifiedInterstitial$3(UnifiedInterstitial paramUnifiedInterstitial)
  {
    outer = paramUnifiedInterstitial;
  }
  
  /**
   * Requests a single native template ad per load.
   */
  public final void run()
  {
    UnifiedInterstitial.nativeExpressAD(outer).loadAD(1);
  }
}

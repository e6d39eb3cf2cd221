package com.calvoria.ij.ads;

final class UnifiedInterstitial$4
  implements Runnable
{
  final UnifiedInterstitial outer;
  
  UnifiedInterstitial$4(UnifiedInterstitial paramUnifiedInterstitial)
  {
    outer = paramUnifiedInterstitial;
  }
  
  /**
   * Requests a single unified native ad per load.
   */
  public final void run()
  {
    UnifiedInterstitial.nativeUnifiedAD(outer).loadData(1);
  }
}

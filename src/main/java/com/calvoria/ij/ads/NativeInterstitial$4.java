package com.calvoria.ij.ads;

final class NativeInterstitial$4
  implements Runnable
{
  final NativeInterstitial outer;
  
  NativeInterstitial$4(NativeInterstitial paramNativeInterstitial)
  {
    outer = paramNativeInterstitial;
  }
  
  /**
   * Requests a single native ad per load.
   */
  public final void run()
  {
    NativeInterstitial.nativeAD(outer).loadAD(1);
  }
}

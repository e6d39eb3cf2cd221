package com.calvoria.ij.ads;

final class NativeInterstitial$3
  implements Runnable
{
  final NativeInterstitial outer;
  
  NativeInterstitial$3(NativeInterstitial paramNativeInterstitial)
  {
    outer = paramNativeInterstitial;
  }
  
  /**
   * Requests a single native template ad per load.
   */
  public final void run()
  {
    NativeInterstitial.nativeExpressAD(outer).loadAD(1);
  }
}

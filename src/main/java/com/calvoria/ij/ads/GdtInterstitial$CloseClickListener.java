package com.calvoria.ij.ads;

import android.view.View;
import android.view.ViewGroup;

import com.calvoria.ij.util.AdLog;
import com.qq.e.ads.nativ.NativeADDataRef;

/**
 * Close-button handler. It notifies the close listener, then dismisses.
 */
final class GdtInterstitial$CloseClickListener implements View.OnClickListener
{
  final GdtInterstitial owner;
  private boolean closed;
  private ViewGroup container;
  private NativeADDataRef adData;

  GdtInterstitial$CloseClickListener(GdtInterstitial owner, ViewGroup container, NativeADDataRef adData)
  {
    this.owner = owner;
    this.container = container;
    this.adData = adData;
  }

  public final void onClick(View view)
  {
    if (GdtInterstitial.closeClickListenerRef(owner) != null) {
      GdtInterstitial.closeClickListener(owner).onClose();
    }
    try
    {
      GdtInterstitial.dismiss(owner);
      return;
    }
    catch (Exception e)
    {
      // After logging, dismiss is tried once more. A second failure is only printed.
      AdLog.error("ad", "adnativecustom.closedClick", e);
      // try once more after a failed dismiss
      try
      {
        GdtInterstitial.dismiss(owner);
        return;
      }
      catch (Exception e1)
      {
        e1.printStackTrace();
      }
    }
  }
}

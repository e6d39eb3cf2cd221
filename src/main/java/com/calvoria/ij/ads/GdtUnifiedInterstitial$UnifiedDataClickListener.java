package com.calvoria.ij.ads;

import android.view.View;

import com.calvoria.ij.util.AdLog;
import com.qq.e.ads.nativ.NativeUnifiedADData;

/**
 * Acts as a close handler. It notifies the close listener, then dismisses.
 */
final class GdtUnifiedInterstitial$UnifiedDataClickListener implements View.OnClickListener
{
  final GdtUnifiedInterstitial owner;
  private NativeUnifiedADData adData;
  private boolean closed;

  GdtUnifiedInterstitial$UnifiedDataClickListener(GdtUnifiedInterstitial owner, NativeUnifiedADData adData)
  {
    this.owner = owner;
    this.adData = adData;
  }

  public final void onClick(View view)
  {
    if (GdtUnifiedInterstitial.closeClickListenerRef(this.owner) != null) {
      GdtUnifiedInterstitial.closeClickListener(this.owner).onClose();
    }
    try
    {
      GdtUnifiedInterstitial.dismiss(this.owner);
      return;
    }
    catch (Exception e)
    {
      // After logging, dismiss is retried once. A second failure is only printed.
      AdLog.error("ad", "adnativecustom.closedClick", e);
      // try once more after a failed dismiss
      try
      {
        GdtUnifiedInterstitial.dismiss(this.owner);
        return;
      }
      catch (Exception e1)
      {
        e1.printStackTrace();
      }
    }
  }
}

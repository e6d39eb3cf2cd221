package com.calvoria.ij.ads;

import com.calvoria.ij.h.ADError;
import com.calvoria.ij.util.AdReporter;
import com.calvoria.ij.util.AdLog;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

/**
 * Interstitial events for this variant, reported with code 1.
 */
final class GdtUnifiedInterstitial$InterstitialAdListener
  implements UnifiedInterstitialADListener
{
  final GdtUnifiedInterstitial owner;

  GdtUnifiedInterstitial$InterstitialAdListener(GdtUnifiedInterstitial owner)
  {
    this.owner = owner;
  }

  public final void onADClicked()
  {
    if (GdtUnifiedInterstitial.shouldReportInterstitialClick(this.owner)) {
      AdReporter.reportClick(GdtUnifiedInterstitial.activityForInterstitialClick(this.owner), 1, 1, GdtUnifiedInterstitial.interstitialReportId(this.owner, GdtUnifiedInterstitial.reportKeyForInterstitialClick(this.owner)));
    }
  }

  public final void onADClosed()
  {
    // The close listener runs before dismiss. A dismiss failure is only printed.
    if (GdtUnifiedInterstitial.interstitialClosedListenerRef(this.owner) != null) {
      GdtUnifiedInterstitial.interstitialClosedListener(this.owner).onClose();
    }
    try
    {
      GdtUnifiedInterstitial.dismiss(this.owner);
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public final void onADExposure() {}

  public final void onADLeftApplication() {}

  public final void onADOpened() {}

  public final void onADReceive()
  {
    if (GdtUnifiedInterstitial.shouldReportInterstitialReceive(this.owner)) {
      AdReporter.reportLoaded(GdtUnifiedInterstitial.activityForInterstitialReceive(this.owner), 1, 1, GdtUnifiedInterstitial.interstitialReportId(this.owner, GdtUnifiedInterstitial.reportKeyForInterstitialReceive(this.owner)));
    }
    if ((GdtUnifiedInterstitial.shouldAutoShowInterstitial(this.owner)) && (GdtUnifiedInterstitial.getInterstitialAD(this.owner) != null))
    {
      // The ad shows over the saved activity only while it is not finishing. Otherwise it uses the
      // call without an activity.
      if ((GdtUnifiedInterstitial.popupActivityRef(this.owner) != null) && (!GdtUnifiedInterstitial.popupActivityForFinishCheck(this.owner).isFinishing())) {
        GdtUnifiedInterstitial.getInterstitialAD(this.owner).showAsPopupWindow(GdtUnifiedInterstitial.popupActivity(this.owner));
      } else {
        GdtUnifiedInterstitial.getInterstitialAD(this.owner).showAsPopupWindow();
      }
    }
    // onSuccess is skipped if the ad was cleared after the report.
    if ((GdtUnifiedInterstitial.interstitialReceiveListenerRef(this.owner) != null) && (GdtUnifiedInterstitial.getInterstitialAD(this.owner) != null)) {
      GdtUnifiedInterstitial.interstitialReceiveListener(this.owner).onSuccess();
    }
  }

  public final void onNoAD(AdError error)
  {
    // No fallback here. The order is listener, then log, then report.
    if (GdtUnifiedInterstitial.interstitialNoAdListenerRef(this.owner) != null) {
      GdtUnifiedInterstitial.interstitialNoAdListener(this.owner).onError(new ADError(error.getErrorCode(), error.getErrorMsg()));
    }
    AdLog.error("ad", "adinterstitial.onNoAD", new Exception(error.getErrorCode() + "," + error.getErrorMsg()));
    if (GdtUnifiedInterstitial.shouldReportInterstitialNoAd(this.owner)) {
      AdReporter.reportError(GdtUnifiedInterstitial.activityForInterstitialNoAd(this.owner), 1, 1, GdtUnifiedInterstitial.interstitialReportId(this.owner, GdtUnifiedInterstitial.reportKeyForInterstitialNoAd(this.owner)), error.getErrorMsg());
    }
  }
}

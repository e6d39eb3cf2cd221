package com.calvoria.ij.ads;

import com.calvoria.ij.h.ADError;
import com.calvoria.ij.util.AdReporter;
import com.calvoria.ij.util.AdLog;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

/**
 * Handles interstitial events with code 1. It reports receive, click and error, shows on receive
 * if set, and dismisses on close.
 */
final class GdtInterstitial$InterstitialAdListener
  implements UnifiedInterstitialADListener
{
  final GdtInterstitial owner;

  GdtInterstitial$InterstitialAdListener(GdtInterstitial owner)
  {
    this.owner = owner;
  }

  public final void onADClicked()
  {
    if (GdtInterstitial.shouldReportInterstitialClick(this.owner)) {
      AdReporter.reportClick(GdtInterstitial.activityForInterstitialClick(this.owner), 1, 1, GdtInterstitial.interstitialReportId(this.owner, GdtInterstitial.reportKeyForInterstitialClick(this.owner)));
    }
  }

  public final void onADClosed()
  {
    // The close listener runs before dismiss. A dismiss failure is printed and not rethrown.
    if (GdtInterstitial.interstitialClosedListenerRef(this.owner) != null) {
      GdtInterstitial.interstitialClosedListener(this.owner).onClose();
    }
    try
    {
      GdtInterstitial.dismiss(this.owner);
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
    if (GdtInterstitial.shouldReportInterstitialReceive(this.owner)) {
      AdReporter.reportLoaded(GdtInterstitial.activityForInterstitialReceive(this.owner), 1, 1, GdtInterstitial.interstitialReportId(this.owner, GdtInterstitial.reportKeyForInterstitialReceive(this.owner)));
    }
    if ((GdtInterstitial.shouldAutoShowInterstitial(this.owner)) && (GdtInterstitial.getInterstitialAD(this.owner) != null))
    {
      // The ad is shown over the saved activity only while that activity is not finishing.
      // Otherwise it uses the call without an activity.
      if ((GdtInterstitial.popupActivityRef(this.owner) != null) && (!GdtInterstitial.popupActivityForFinishCheck(this.owner).isFinishing())) {
        GdtInterstitial.getInterstitialAD(this.owner).showAsPopupWindow(GdtInterstitial.popupActivity(this.owner));
      } else {
        GdtInterstitial.getInterstitialAD(this.owner).showAsPopupWindow();
      }
    }
    // onSuccess is skipped if the ad was cleared, even though the receive was already reported.
    if ((GdtInterstitial.interstitialReceiveListenerRef(this.owner) != null) && (GdtInterstitial.getInterstitialAD(this.owner) != null)) {
      GdtInterstitial.interstitialReceiveListener(this.owner).onSuccess();
    }
  }

  public final void onNoAD(AdError error)
  {
    // This path has no fallback. The error goes to the listener, then the report, then the log.
    if (GdtInterstitial.interstitialNoAdListenerRef(this.owner) != null) {
      GdtInterstitial.interstitialNoAdListener(this.owner).onError(new ADError(error.getErrorCode(), error.getErrorMsg()));
    }
    if (GdtInterstitial.shouldReportInterstitialNoAd(this.owner)) {
      AdReporter.reportError(GdtInterstitial.activityForInterstitialNoAd(this.owner), 1, 1, GdtInterstitial.interstitialReportId(this.owner, GdtInterstitial.reportKeyForInterstitialNoAd(this.owner)), error.getErrorMsg());
    }
    AdLog.error("ad", "adinterstitial.onNoAD", new Exception(error.getErrorCode() + "," + error.getErrorMsg()));
  }
}

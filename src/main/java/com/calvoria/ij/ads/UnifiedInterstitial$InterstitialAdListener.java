package com.calvoria.ij.ads;

import com.calvoria.ij.h.ADError;
import com.calvoria.ij.util.AdLog;
import com.calvoria.ij.util.AdReporter;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.comm.util.AdError;

/**
 * Listener for the interstitial ad, the last step of the fallback chain. On no ad it reports to
 * the caller instead of loading another format.
 */
final class UnifiedInterstitial$InterstitialAdListener
  extends AbstractInterstitialADListener
{
  final UnifiedInterstitial outer;
  
  UnifiedInterstitial$InterstitialAdListener(UnifiedInterstitial paramUnifiedInterstitial)
  {
    outer = paramUnifiedInterstitial;
  }
  
  public final void onADClicked()
  {
    super.onADClicked();
    if (UnifiedInterstitial.interstitialClickReportEnabled(outer)) {
      AdReporter.reportClick(UnifiedInterstitial.interstitialClickActivity(outer), 1, 1, UnifiedInterstitial.interstitialReportKey(outer, UnifiedInterstitial.interstitialClickPosId(outer)));
    }
  }
  
  /**
   * The close listener runs before destroyAd. Teardown errors are printed and not passed back to
   * the SDK.
   */
  public final void onADClosed()
  {
    super.onADClosed();
    if (UnifiedInterstitial.interstitialCloseListenerForCheck(outer) != null) {
      UnifiedInterstitial.interstitialCloseListener(outer).onClose();
    }
    try
    {
      UnifiedInterstitial.destroyAd(outer);
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
  
  public final void onADExposure()
  {
    super.onADExposure();
  }
  
  public final void onADLeftApplication()
  {
    super.onADLeftApplication();
  }
  
  public final void onADOpened()
  {
    super.onADOpened();
  }
  
  /**
   * Order is: report the load, show if requested, then notify the receive listener.
   */
  public final void onADReceive()
  {
    if (UnifiedInterstitial.interstitialReceiveReportEnabled(outer)) {
      AdReporter.reportLoaded(UnifiedInterstitial.interstitialReceiveActivity(outer), 1, 1, UnifiedInterstitial.interstitialReportKey(outer, UnifiedInterstitial.interstitialReceivePosId(outer)));
    }
    if ((UnifiedInterstitial.showOnReceive(outer)) && (UnifiedInterstitial.interstitialAD(outer) != null)) {
      // The stored activity is used for the popup only while it is non-null and not finishing.
      // Otherwise the no-argument overload is used.
      if ((UnifiedInterstitial.popupActivityForCheck(outer) != null) && (!UnifiedInterstitial.popupActivityForState(outer).isFinishing())) {
        UnifiedInterstitial.interstitialAD(outer).showAsPopupWindow(UnifiedInterstitial.popupActivity(outer));
      } else {
        UnifiedInterstitial.interstitialAD(outer).showAsPopupWindow();
      }
    }
    // The success listener is skipped if the interstitial has been cleared in the meantime.
    if ((UnifiedInterstitial.receiveListenerForCheck(outer) != null) && (UnifiedInterstitial.interstitialAD(outer) != null)) {
      UnifiedInterstitial.receiveListener(outer).onSuccess();
    }
  }
  
  public final void onNoAD(AdError paramAdError)
  {
    // The caller's error listener runs before logging and reporting.
    if (UnifiedInterstitial.interstitialErrorListenerForCheck(outer) != null) {
      UnifiedInterstitial.interstitialErrorListener(outer).onError(new ADError(paramAdError.getErrorCode(), paramAdError.getErrorMsg()));
    }
    // The logged exception's message is "code,message", e.g. code 3 and message "x" give "3,x".
    AdLog.error("ad", "adinterstitial.onNoAD", new Exception(paramAdError.getErrorCode() + "," + paramAdError.getErrorMsg()));
    if (UnifiedInterstitial.interstitialNoAdReportEnabled(outer)) {
      AdReporter.reportError(UnifiedInterstitial.interstitialNoAdActivity(outer), 1, 1, UnifiedInterstitial.interstitialReportKey(outer, UnifiedInterstitial.interstitialNoAdPosId(outer)), paramAdError.getErrorMsg());
    }
  }
}

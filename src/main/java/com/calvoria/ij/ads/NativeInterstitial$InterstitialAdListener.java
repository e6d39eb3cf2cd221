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
final class NativeInterstitial$InterstitialAdListener
  extends AbstractInterstitialADListener
{
  final NativeInterstitial outer;
  
  NativeInterstitial$InterstitialAdListener(NativeInterstitial paramNativeInterstitial)
  {
    outer = paramNativeInterstitial;
  }
  
  public final void onADClicked()
  {
    super.onADClicked();
    if (NativeInterstitial.interstitialClickReportEnabled(outer)) {
      AdReporter.reportClick(NativeInterstitial.interstitialClickActivity(outer), 1, 1, NativeInterstitial.interstitialReportKey(outer, NativeInterstitial.interstitialClickPosId(outer)));
    }
  }
  
  /**
   * The close listener runs before destroyAd. Teardown errors are printed and not passed back to
   * the SDK.
   */
  public final void onADClosed()
  {
    super.onADClosed();
    if (NativeInterstitial.interstitialCloseListenerForCheck(outer) != null) {
      NativeInterstitial.interstitialCloseListener(outer).onClose();
    }
    try
    {
      NativeInterstitial.destroyAd(outer);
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
    if (NativeInterstitial.interstitialReceiveReportEnabled(outer)) {
      AdReporter.reportLoaded(NativeInterstitial.interstitialReceiveActivity(outer), 1, 1, NativeInterstitial.interstitialReportKey(outer, NativeInterstitial.interstitialReceivePosId(outer)));
    }
    if ((NativeInterstitial.showOnReceive(outer)) && (NativeInterstitial.interstitialAD(outer) != null)) {
      // The stored activity is used for the popup only while it is non-null and not finishing.
      // Otherwise the no-argument overload is used.
      if ((NativeInterstitial.popupActivityForCheck(outer) != null) && (!NativeInterstitial.popupActivityForState(outer).isFinishing())) {
        NativeInterstitial.interstitialAD(outer).showAsPopupWindow(NativeInterstitial.popupActivity(outer));
      } else {
        NativeInterstitial.interstitialAD(outer).showAsPopupWindow();
      }
    }
    // The success listener is skipped if the interstitial has been cleared in the meantime.
    if ((NativeInterstitial.receiveListenerForCheck(outer) != null) && (NativeInterstitial.interstitialAD(outer) != null)) {
      NativeInterstitial.receiveListener(outer).onSuccess();
    }
  }
  
  public final void onNoAD(AdError paramAdError)
  {
    // The caller's error listener runs before logging and reporting.
    if (NativeInterstitial.interstitialErrorListenerForCheck(outer) != null) {
      NativeInterstitial.interstitialErrorListener(outer).onError(new ADError(paramAdError.getErrorCode(), paramAdError.getErrorMsg()));
    }
    // The logged exception's message is "code,message", e.g. code 3 and message "x" give "3,x".
    AdLog.error("ad", "adinterstitial.onNoAD", new Exception(paramAdError.getErrorCode() + "," + paramAdError.getErrorMsg()));
    if (NativeInterstitial.interstitialNoAdReportEnabled(outer)) {
      AdReporter.reportError(NativeInterstitial.interstitialNoAdActivity(outer), 1, 1, NativeInterstitial.interstitialReportKey(outer, NativeInterstitial.interstitialNoAdPosId(outer)), paramAdError.getErrorMsg());
    }
  }
}

/*
 * Receives load, error and status callbacks for a NativeRefCustomAd and routes them back to it. A
 * successful load hands the list straight to NativeRefCustomAd.showAds. Errors and empty fills are
 * logged, reported when reporting is on, and turned into an ADError for the outer listener.
 */
package com.calvoria.ij.ads;

import com.calvoria.ij.util.ActivityUtils;
import com.calvoria.ij.util.AdLog;
import com.calvoria.ij.util.AdReporter;
import com.calvoria.ij.h.ADError;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import java.util.List;

final class NativeAdLoadListener implements NativeAD.NativeAdListener {

	@Override public final void onADError(NativeADDataRef adDataRef, AdError error) {
		if (error== null) {
			AdLog.error("ad", "adnativecustom.onADError", new Exception("曝光错误"));
		} else {
			AdLog.error("ad", "adnativecustom.onADError", new Exception(error.getErrorCode() + ","
				+ error.getErrorMsg()));
		}
		// The error may be null here; then the message is null and the code passed on below is -1.
		String errorMsg = error == null ? null : error.getErrorMsg();

		if (NativeRefCustomAd.isReport(outer)) {
			AdReporter.reportError(NativeRefCustomAd.getActivity(outer),
				1, 5, NativeRefCustomAd.getPosId
					(outer, NativeRefCustomAd.getActivity(outer)), errorMsg);
		}
		if (NativeRefCustomAd.getListener(outer) != null) {

			// The listener hears of this error only while the outer ad still has a loader.
			if (NativeRefCustomAd.getLoader(outer) != null) {
				NativeRefCustomAd.getListener(outer).onError(new ADError(error == null ? -1 : error.getErrorCode(), errorMsg));
			}

		}
	}

	/**
	 * Rendering runs on whatever thread delivers this callback; the unified load listener instead
	 * posts its list to the main looper.
	 */
	@Override public final void onADLoaded(List<NativeADDataRef> list) {

		NativeRefCustomAd.showAds(outer, list);
	}

	@Override public final void onADStatusChanged(NativeADDataRef adDataRef) {
		// Status changes are logged unless the ad is an app ad whose status is 4.
		if (!adDataRef.isAPP() || adDataRef.getAPPStatus() != 4) {
			AdLog.info("ad", ActivityUtils.describeAd(adDataRef));
		}
	}

	@Override public final void onNoAD(AdError error) {
		AdLog.error("ad", "adnativecustom.onNoAD", new Exception(error.getErrorCode() + ","
			+ error.getErrorMsg()));
		if (NativeRefCustomAd.isReport(outer)) {
			AdReporter.reportError(NativeRefCustomAd.getActivity(outer),
				1, 5, NativeRefCustomAd.getPosId
					(outer, NativeRefCustomAd.getActivity(outer)), error.getErrorMsg());
		}
		if (NativeRefCustomAd.getListener(outer) != null) {
			NativeRefCustomAd.getListener(outer).onError(new ADError(error.getErrorCode(), error.getErrorMsg()));
		}
	}

	final NativeRefCustomAd outer;


	NativeAdLoadListener(NativeRefCustomAd outer) {
		this.outer = outer;
	}
}

/*
 * Event callbacks for a NativeUnifiedCustomAd. When reporting is on, clicks are reported with the
 * position id and errors are reported with their message; errors are logged in every case.
 * Exposure and status changes are ignored.
 */
package com.calvoria.ij.ads;

import com.calvoria.ij.util.AdLog;
import com.calvoria.ij.util.AdReporter;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.comm.util.AdError;

final class UnifiedAdEventListener implements NativeADEventListener {

	@Override public final void onADExposed() {
	}

	@Override public final void onADClicked() {
		if (NativeUnifiedCustomAd.isReport(outer)) {
			AdReporter.reportClick(NativeUnifiedCustomAd.getActivity(outer),
				1, 5, NativeUnifiedCustomAd.getPosId(outer, NativeUnifiedCustomAd.getActivity(outer)));
		}
	}

	@Override public final void onADError(AdError error) {
		// Errors here are only logged and reported; unlike in the load listener, they never reach
		// the outer listener.
		AdLog.error("ad", "adnativecustom.onADError", new Exception(error.getErrorCode() + ","
			+ error.getErrorMsg()));
		if (NativeUnifiedCustomAd.isReport(outer)) {
			AdReporter.reportError(NativeUnifiedCustomAd.getActivity(outer),
				1, 5, NativeUnifiedCustomAd.getPosId(outer, NativeUnifiedCustomAd.getActivity(outer)), error.getErrorMsg());
		}
	}

	@Override public final void onADStatusChanged() {
	}

	final NativeUnifiedCustomAd outer;


	UnifiedAdEventListener(NativeUnifiedCustomAd outer) {
		this.outer = outer;
	}
}

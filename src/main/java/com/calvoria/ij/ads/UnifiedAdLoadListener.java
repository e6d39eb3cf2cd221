/*
 * Load callbacks for a NativeUnifiedCustomAd. Loaded ads are rendered on the main thread. An empty
 * fill is logged, reported when reporting is on, and passed to the outer listener as an ADError.
 */
package com.calvoria.ij.ads;

import android.os.Handler;
import android.os.Looper;

import com.calvoria.ij.util.AdLog;
import com.calvoria.ij.util.AdReporter;
import com.calvoria.ij.h.ADError;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.List;

final class UnifiedAdLoadListener implements NativeADUnifiedListener {

	@Override public final void onADLoaded(final List<NativeUnifiedADData> ads) {
		// showAds builds views, so the list goes to the main looper rather than being rendered on
		// the calling thread; the runnable captures the list reference itself.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override public void run() {
				NativeUnifiedCustomAd.showAds(outer, ads);
			}
		});
	}

	@Override public final void onNoAD(AdError error) {
		AdLog.error("ad", "adnativecustom.onNoAD", new Exception(error.getErrorCode() + ","
			+ error.getErrorMsg()));
		if (NativeUnifiedCustomAd.isReport(outer)) {
			AdReporter.reportError(NativeUnifiedCustomAd.getActivity(outer),
				1, 5, NativeUnifiedCustomAd.getPosId
					(outer, NativeUnifiedCustomAd.getActivity(outer)), error.getErrorMsg());
		}
		if (NativeUnifiedCustomAd.getListener(outer) != null) {
			NativeUnifiedCustomAd.getListener(outer).onError(new ADError(error.getErrorCode(), error.getErrorMsg()));
		}
	}

	final NativeUnifiedCustomAd outer;

	UnifiedAdLoadListener(NativeUnifiedCustomAd outer) {
		this.outer = outer;
	}
}

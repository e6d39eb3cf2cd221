/*
 * Handles a tap on one rendered native ad: it passes the tapped view to that ad's data object,
 * then, when the owning NativeRefCustomAd has reporting on, sends a click report for its position
 * id.
 */
package com.calvoria.ij.ads;

import android.view.View;

import com.calvoria.ij.util.AdReporter;
import com.qq.e.ads.nativ.NativeADDataRef;

final class NativeAdClickListener implements View.OnClickListener {
	private NativeADDataRef adData;

	NativeAdClickListener(NativeRefCustomAd outer, NativeADDataRef adData) {
		this.outer = outer;
		this.adData = adData;
	}

	@Override public final void onClick(View view) {
		if (adData != null) {
			adData.onClicked(view);
		}
		if (NativeRefCustomAd.isReport(outer)) {
			AdReporter.reportClick(NativeRefCustomAd.getActivity(outer),
				1, 5, NativeRefCustomAd.getPosId(outer, NativeRefCustomAd.getActivity(outer)));
		}
	}
	final NativeRefCustomAd outer;
}

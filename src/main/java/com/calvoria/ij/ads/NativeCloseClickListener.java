/*
 * Closes one ad of a NativeRefCustomAd. It tells the listener the ad's index, removes the ad from
 * the shared list, and then either detaches its container or destroys the whole ad when no ads
 * remain.
 */
package com.calvoria.ij.ads;

import android.view.View;
import android.view.ViewGroup;

import com.calvoria.ij.util.AdLog;
import com.qq.e.ads.nativ.NativeADDataRef;

final class NativeCloseClickListener implements View.OnClickListener {
	private boolean closed;
	private ViewGroup container;
	private NativeADDataRef adData;

	NativeCloseClickListener(NativeRefCustomAd outer, ViewGroup container, NativeADDataRef adData) {
		this.outer = outer;
		this.container = container;
		this.adData = adData;
	}


	@Override public final void onClick(View view) {
		try {
			if (container != null && NativeRefCustomAd.getAds(outer) != null && adData != null) {
				if (NativeRefCustomAd.getListener(outer) != null) {
					// The index is read before removal, so the listener sees the ad's position as
					// it was; a repeat tap gets -1, and remove then returns false.
					NativeRefCustomAd.getListener(outer).onClose(NativeRefCustomAd.getAds(outer)
						.indexOf(adData), container);
				}
				if (NativeRefCustomAd.getAds(outer).remove(adData)) {
					if (NativeRefCustomAd.getAds(outer).size() == 0) {
						outer.destroy();
					} else {
						ViewGroup parent = (ViewGroup) container.getParent();
						// A container with no parent throws here, and the catch below then
						// destroys the whole ad.
						if (parent.getChildCount() > 0) {
							parent.removeView(container);
						} else {
							outer.destroy();
						}
					}
				}
			}
		} catch (Exception e) {
			AdLog.error("ad", "adnativecustom.closedClick", e);
			try {
				outer.destroy();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}
	final NativeRefCustomAd outer;
}

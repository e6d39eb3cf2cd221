/*
 * Closes one unified ad. The outer listener gets the ad's index before the ad leaves the shared
 * list. Then the ad's container is detached, or the whole NativeUnifiedCustomAd is destroyed once
 * the list is empty.
 */
package com.calvoria.ij.ads;

import android.view.View;
import android.view.ViewGroup;

import com.calvoria.ij.util.AdLog;
import com.qq.e.ads.nativ.NativeUnifiedADData;

final class UnifiedCloseClickListener implements View.OnClickListener {
	private boolean closed;
	private ViewGroup container;
	private NativeUnifiedADData unifiedAdData;

	UnifiedCloseClickListener(NativeUnifiedCustomAd outer, ViewGroup container, NativeUnifiedADData unifiedAdData) {
		this.outer = outer;
		this.container = container;
		this.unifiedAdData = unifiedAdData;
	}
	@Override public final void onClick(View view) {
		try {
			if (container != null && NativeUnifiedCustomAd.getAds(outer) != null && unifiedAdData != null) {
				if (NativeUnifiedCustomAd.getListener(outer) != null) {
					NativeUnifiedCustomAd.getListener(outer).onClose(NativeUnifiedCustomAd.getAds(outer).indexOf
						(unifiedAdData), container);
				}
				// A repeat tap still calls onClose, with index -1, but remove then returns false
				// and nothing else happens.
				if (NativeUnifiedCustomAd.getAds(outer).remove(unifiedAdData)) {
					if (NativeUnifiedCustomAd.getAds(outer).size() == 0) {
						outer.destroy();
					} else {
						ViewGroup parent = (ViewGroup) container.getParent();
						if (parent.getChildCount() > 0) {
							parent.removeView(container);
						} else {
							outer.destroy();
						}
					}
				}
			}
		} catch (Exception e) {
			// Any failure, such as a container with no parent, is logged and then ends in destroy.
			AdLog.error("ad", "adnativecustom.closedClick", e);
			try {
				outer.destroy();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}
	final NativeUnifiedCustomAd outer;
}

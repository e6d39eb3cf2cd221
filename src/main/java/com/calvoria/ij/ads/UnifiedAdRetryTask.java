/*
 * Runnable that calls loadAd on a NativeUnifiedCustomAd with the ad count that object stores.
 */
package com.calvoria.ij.ads;

final class UnifiedAdRetryTask implements Runnable {

	final NativeUnifiedCustomAd outer;

	UnifiedAdRetryTask(NativeUnifiedCustomAd outer) {
		this.outer = outer;
	}

	@Override public final void run() {
		outer.loadAd(NativeUnifiedCustomAd.getAdCount(outer));
	}
}

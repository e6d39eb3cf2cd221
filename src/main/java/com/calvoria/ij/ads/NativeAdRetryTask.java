/*
 * Runnable that calls loadAd on a NativeRefCustomAd with the ad count that object stores.
 */
package com.calvoria.ij.ads;

final class NativeAdRetryTask implements Runnable {

	final NativeRefCustomAd outer;

	NativeAdRetryTask(NativeRefCustomAd outer) {
		this.outer = outer;
	}

	@Override public final void run() {
		outer.loadAd(NativeRefCustomAd.getAdCount(outer));
	}
}

/*
 * Native custom slot for platform 2 that only reports an error each time a load is asked for,
 * including the load its constructors start.
 */
package com.calvoria.ij.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.calvoria.ij.h.ADError;
import com.calvoria.ij.h.ADNativeCustomListener;
import com.calvoria.ij.h.ao.ANativeCustom;

/**
 * Native custom ad of platform 2. This build has no SDK for platform 2, so every load reports that
 * to the listener (after the caller has kept this ad), and the rotation goes on.
 */
public final class Type2NativeCustom extends ANativeCustom {

	public Type2NativeCustom(Activity activity, int widthDp, int heightDp, int leftMargin, int topMargin,
							 boolean autoShow, boolean isShowClosed, int minNumber, String target,
							 ADNativeCustomListener listener) {
		// Only the listener is kept; sizes, placement and the other arguments are not used.
		this.listener = listener;
		loadAd(minNumber);
	}

	public Type2NativeCustom(Activity activity, int widthDp, int heightDp, ViewGroup container,
							 boolean autoShow, boolean isShowClosed, int minNumber, String target,
							 ADNativeCustomListener listener) {
		this.listener = listener;
		loadAd(minNumber);
	}

	@Override public final void destroy() {
	}

	@Override public final void loadAd(int count) {
		// Each call posts one more onError, so repeated loads report again; the post also delays
		// the first error past the constructor.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override public void run() {
				if (listener != null) {
					listener.onError(new ADError(-1, "no SDK for platform 2"));
				}
			}
		});
	}

	@Override public final void setVisible(boolean visible) {
	}
}

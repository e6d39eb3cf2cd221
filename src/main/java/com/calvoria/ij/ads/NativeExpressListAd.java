/*
 * Each loadAd resolves the kind-11 slot and builds a fresh NativeExpressAD sized full width by
 * auto height. The loaded views go to the listener for the caller to attach. The class keeps the
 * views from the latest successful load so that destory() can destroy them, and a new successful
 * load destroys the previous batch first. A missing slot id reports error -1 without contacting
 * the SDK.
 */
package com.calvoria.ij.ads;

import android.content.Context;
import android.text.TextUtils;

import com.calvoria.ij.h.ADError;
import com.calvoria.ij.h.ADNativeExpressListListener;
import com.calvoria.ij.h.ADShow;
import com.calvoria.ij.h.ao.ANativeExpressList;
import com.calvoria.ij.util.AdLog;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads native express ads (kind 11, platform 1, the medium's slot with an empty target) for the
 * caller to place, full width and auto height; video templates play on their own when autoPlay is
 * set. destory() releases what the last load handed out.
 */
public final class NativeExpressListAd extends ANativeExpressList {
	private final Context context;
	private final boolean autoPlay;
	private final ADNativeExpressListListener listener;
	/**
	 * Views handed out by the latest successful load; they are destroyed and dropped by destory().
	 */
	private final List<NativeExpressADView> views = new ArrayList<>();

	public NativeExpressListAd(Context context, boolean autoPlay, ADNativeExpressListListener listener) {
		this.context = context;
		this.autoPlay = autoPlay;
		this.listener = listener;
	}

	@Override public final void destory() {
		for (NativeExpressADView view : views) {
			view.destroy();
		}
		views.clear();
	}

	@Override public final void loadAd(int count) {
		String posId = ADShow.getInstance().getPOSID(context, 11, "", 1);
		if (TextUtils.isEmpty(posId)) {
			AdLog.info("ad", "无原生模板广告ID");
			if (listener != null) {
				listener.onError(new ADError(-1, "无原生模板广告ID"));
			}
			return;
		}
		NativeExpressAD expressAD = new NativeExpressAD(context, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT),
			ADShow.getInstance().getAppId(context, 11, "", 1), posId, new NativeExpressAD.NativeExpressADListener() {
			@Override public void onNoAD(AdError error) {
				if (listener != null) {
					listener.onError(new ADError(error.getErrorCode(), error.getErrorMsg()));
				}
			}

			@Override public void onADLoaded(List<NativeExpressADView> list) {
				// Views from an earlier load are destroyed before the new list is stored, so a
				// caller still showing old views should replace them when onSuccess arrives.
				destory();
				views.addAll(list);
				if (listener != null) {
					listener.onSuccess(list);
				}
			}

			@Override public void onRenderFail(NativeExpressADView view) {
			}

			@Override public void onRenderSuccess(NativeExpressADView view) {
			}

			@Override public void onADExposure(NativeExpressADView view) {
			}

			@Override public void onADClicked(NativeExpressADView view) {
			}

			@Override public void onADClosed(NativeExpressADView view) {
				// Only detaches the closed view. It stays in views until the next successful load
				// or a destory() call destroys it.
				if (view.getParent() != null) {
					((android.view.ViewGroup) view.getParent()).removeView(view);
				}
			}

			@Override public void onADLeftApplication(NativeExpressADView view) {
			}

			@Override public void onADOpenOverlay(NativeExpressADView view) {
			}

			@Override public void onADCloseOverlay(NativeExpressADView view) {
			}
		});
		// The play policy is picked from autoPlay before loadAD is called, and a count of zero or
		// less is sent as 1.
		expressAD.setVideoPlayPolicy(autoPlay ? 1 : 2);
		expressAD.loadAD(count <= 0 ? 1 : count);
	}
}

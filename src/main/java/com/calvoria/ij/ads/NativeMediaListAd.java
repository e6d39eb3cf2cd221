/*
 * Looks up the slot on each loadAd call, builds a new SDK loader for that call and hands the
 * loaded list straight to the listener, which binds and plays the ads itself; nothing is kept
 * between calls.
 */
package com.calvoria.ij.ads;

import android.app.Activity;
import android.text.TextUtils;

import com.calvoria.ij.h.ADError;
import com.calvoria.ij.h.ADNativeMediaListListener;
import com.calvoria.ij.h.ADShow;
import com.calvoria.ij.h.ao.ANativeMediaList;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.NativeMediaAD;
import com.qq.e.ads.nativ.NativeMediaADData;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * Loads native media (video) ads (kind 4, platform 1, the medium's slot with an empty target) for
 * the caller to bind and hands them to its listener.
 */
public final class NativeMediaListAd extends ANativeMediaList {
	private final Activity activity;
	private final ADNativeMediaListListener listener;

	public NativeMediaListAd(Activity activity, ADNativeMediaListListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	@Override public final void loadAd(int count) {
		// An empty slot ends the call with error -1, and no loader is made.
		String posId = ADShow.getInstance().getPOSID(activity, 4, "", 1);
		if (TextUtils.isEmpty(posId)) {
			if (listener != null) {
				listener.onError(new ADError(-1, "无原生视频广告ID"));
			}
			return;
		}
		NativeMediaAD mediaAD = new NativeMediaAD(activity, ADShow.getInstance().getAppId(activity, 4, "", 1), posId, new NativeMediaAD.NativeMediaADListener() {
			@Override public void onADLoaded(List<NativeMediaADData> list) {
				if (listener != null) {
					// The list is passed on as the SDK gave it, with no video preloading.
					listener.onSuccess(list);
				}
			}

			@Override public void onNoAD(AdError error) {
				if (listener != null) {
					listener.onError(new ADError(error.getErrorCode(), error.getErrorMsg()));
				}
			}

			@Override public void onADStatusChanged(NativeMediaADData ad) {
			}

			// Per-ad errors and video events are not forwarded; only load results reach the
			// listener.
			@Override public void onADError(NativeMediaADData ad, AdError error) {
			}

			@Override public void onADExposure(NativeMediaADData ad) {
			}

			@Override public void onADClicked(NativeMediaADData ad) {
			}

			@Override public void onADVideoLoaded(NativeMediaADData ad) {
			}
		});
		mediaAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);
		// Zero or less asks for one ad.
		mediaAD.loadAD(count <= 0 ? 1 : count);
	}
}

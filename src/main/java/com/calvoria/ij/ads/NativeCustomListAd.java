/*
 * Resolves the kind-5 slot for platform 1 with an empty target, then starts a fresh
 * NativeUnifiedAD load and passes its result list or error straight to the listener. A missing
 * slot id ends the call early with error code -1 and makes no SDK request.
 */
package com.calvoria.ij.ads;

import android.content.Context;
import android.text.TextUtils;

import com.calvoria.ij.h.ADError;
import com.calvoria.ij.h.ADNativeCustomListListener;
import com.calvoria.ij.h.ADShow;
import com.calvoria.ij.h.ao.ANativeCustomList;
import com.calvoria.ij.util.AdLog;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * Loads native custom ads (kind 5, platform 1) for the caller to render and hands them to its
 * listener. A list has no target: it uses the medium's kind-5 slot with an empty target.
 */
public final class NativeCustomListAd extends ANativeCustomList {
	private final Context context;
	private final ADNativeCustomListListener listener;

	public NativeCustomListAd(Context context, ADNativeCustomListListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override public final void loadAd(int count) {
		String posId = ADShow.getInstance().getPOSID(context, 5, "", 1);
		if (TextUtils.isEmpty(posId)) {
			AdLog.info("ad", "无原生自渲染广告ID");
			if (listener != null) {
				listener.onError(new ADError(-1, "无原生自渲染广告ID"));
			}
			return;
		}
		// A new SDK object is built on every call, so loads share no state, and the app id is
		// looked up with the same kind, target and platform as the slot. The count is normalized
		// before loading: zero or less asks for one ad, so loadAd(0) requests 1 and loadAd(3)
		// requests 3.
		new NativeUnifiedAD(context, ADShow.getInstance().getAppId(context, 5, "", 1), posId, new NativeADUnifiedListener() {
			@Override public void onADLoaded(List<NativeUnifiedADData> list) {
				if (listener != null) {
					listener.onSuccess(list);
				}
			}

			@Override public void onNoAD(AdError error) {
				AdLog.error("ad", "adnativecustomlist.onNoAD", new Exception(error.getErrorCode() + "," + error.getErrorMsg()));
				if (listener != null) {
					listener.onError(new ADError(error.getErrorCode(), error.getErrorMsg()));
				}
			}
		}).loadData(count <= 0 ? 1 : count);
	}
}

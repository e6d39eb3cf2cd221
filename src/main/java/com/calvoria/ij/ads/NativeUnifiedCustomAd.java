/*
 * Loads self-rendered native ads through the SDK's NativeUnifiedAD and draws each as an item,
 * either in a floating window or in a caller's container, using the state and helpers of
 * ANativeCustom. Each item is wrapped in a NativeAdContainer and bound to the SDK, which also
 * takes an event listener. The package-level static accessors let other classes of the package
 * reach the private ad list and show.
 */
package com.calvoria.ij.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calvoria.ij.h.ADNativeCustomListener;
import com.calvoria.ij.h.ADShow;
import com.calvoria.ij.h.ao.ANativeCustom;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Self-rendered native ad of platform 1 over NativeUnifiedAD (kind 5, the unified generation): the
 * same flow as NativeRefCustomAd, with each item bound to the SDK in a NativeAdContainer.
 */
public final class NativeUnifiedCustomAd extends ANativeCustom {
	private NativeUnifiedAD nativeAD;
	private final List<NativeUnifiedADData> ads = new ArrayList<>();

	/** A floating window of the given size (dp) at the given margins. */
	public NativeUnifiedCustomAd(Activity activity, int widthDp, int heightDp, int leftMargin, int topMargin, int style,
							 boolean autoShow, boolean isShowClosed, int minNumber, String target,
							 ADNativeCustomListener listener) {
		this.leftMargin = leftMargin;
		this.topMargin = topMargin;
		init(activity, widthDp, heightDp, style, autoShow, isShowClosed, minNumber, target, listener);
		openWindow();
		initAdLoader();
	}

	/** Items of the given size (dp) inside the given container. */
	public NativeUnifiedCustomAd(Activity activity, int widthDp, int heightDp, ViewGroup container, int style,
							 boolean autoShow, boolean isShowClosed, int minNumber, String target,
							 ADNativeCustomListener listener) {
		this.container = container;
		init(activity, widthDp, heightDp, style, autoShow, isShowClosed, minNumber, target, listener);
		initAdLoader();
	}

	private void initAdLoader() {
		// The unified loader is made only when startLoading accepts the retry task; posId is base
		// state.
		if (startLoading(new UnifiedAdRetryTask(this))) {
			nativeAD = new NativeUnifiedAD(activity, ADShow.getInstance().getAppId(activity, 5, target, 1), posId, new UnifiedAdLoadListener(this));
		}
	}

	private synchronized void show(List<NativeUnifiedADData> list) {
		// Returns early, with no items and no success callback, when there is no parent.
		ViewGroup parent = itemParent(ads, list);
		if (parent == null) {
			return;
		}
		for (NativeUnifiedADData ad : ads) {
			ViewGroup item = itemView(ad.getTitle(), ad.getDesc(), ad.getImgUrl());
			// Each item is wrapped in a NativeAdContainer, the root view that bindAdToView takes.
			NativeAdContainer box = new NativeAdContainer(activity);
			box.addView(item);
			// The box is the view added and the one handed to the close listener; the item is
			// passed as the view inside it.
			addItem(parent, box, item, new UnifiedCloseClickListener(this, box, ad));
			// The event listener is set before the ad is bound to the box.
			ad.setNativeAdEventListener(new UnifiedAdEventListener(this));
			// The null leaves the third argument unset; the one-item list makes the item the only
			// clickable view.
			ad.bindAdToView(activity, box, null, Collections.<View>singletonList(item));
		}
		if (listener != null) {
			listener.onSuccess();
		}
	}

	@Override public final void destroy() {
		clearContainer();
		ads.clear();
	}

	@Override public final void loadAd(int minNumber) {
		if (requestLoad(nativeAD)) {
			// The unified loader uses loadData; zero or less becomes 1.
			nativeAD.loadData(minNumber <= 0 ? 1 : minNumber);
		}
	}

	static void showAds(NativeUnifiedCustomAd o, List<NativeUnifiedADData> list) {
		o.show(list);
	}

	static List<NativeUnifiedADData> getAds(NativeUnifiedCustomAd o) {
		return o.ads;
	}

	static int getAdCount(NativeUnifiedCustomAd o) {
		return o.adCount;
	}

	static String getPosId(NativeUnifiedCustomAd o, Context context) {
		return o.platform1PosId(context);
	}

	static boolean isReport(NativeUnifiedCustomAd o) {
		return o.isReport;
	}

	static Activity getActivity(NativeUnifiedCustomAd o) {
		return o.activity;
	}

	static ADNativeCustomListener getListener(NativeUnifiedCustomAd o) {
		return o.listener;
	}
}

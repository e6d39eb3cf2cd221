/*
 * Loads self-rendered native ads through the SDK's NativeAD and draws each as an item, either in a
 * floating window or in a caller's container, using the state and helpers of ANativeCustom. The
 * constructors set placement, call init and then initAdLoader; loadAd asks requestLoad before
 * loading. The package-level static accessors let other classes of the package reach the private
 * loader, ad list and show.
 */
package com.calvoria.ij.ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.calvoria.ij.h.ADNativeCustomListener;
import com.calvoria.ij.h.ADShow;
import com.calvoria.ij.h.ao.ANativeCustom;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;

import java.util.ArrayList;
import java.util.List;

/**
 * Self-rendered native ad of platform 1 over NativeAD (kind 5): the same flow as NativeCustomAd,
 * with each item drawn in the layout that the style picks.
 */
public final class NativeRefCustomAd extends ANativeCustom {
	private NativeAD nativeAD;
	private final List<NativeADDataRef> ads = new ArrayList<>();

	/** A floating window of the given size (dp) at the given margins. */
	public NativeRefCustomAd(Activity activity, int widthDp, int heightDp, int leftMargin, int topMargin, int style,
							 boolean autoShow, boolean isShowClosed, int minNumber, String target,
							 ADNativeCustomListener listener) {
		// Margins are stored before init and openWindow run.
		this.leftMargin = leftMargin;
		this.topMargin = topMargin;
		init(activity, widthDp, heightDp, style, autoShow, isShowClosed, minNumber, target, listener);
		openWindow();
		initAdLoader();
	}

	/** Items of the given size (dp) inside the given container. */
	public NativeRefCustomAd(Activity activity, int widthDp, int heightDp, ViewGroup container, int style,
							 boolean autoShow, boolean isShowClosed, int minNumber, String target,
							 ADNativeCustomListener listener) {
		this.container = container;
		init(activity, widthDp, heightDp, style, autoShow, isShowClosed, minNumber, target, listener);
		initAdLoader();
	}

	private void initAdLoader() {
		// The loader exists only when startLoading accepts the retry task; otherwise nativeAD
		// stays null, and that null is what loadAd passes to requestLoad.
		if (startLoading(new NativeAdRetryTask(this))) {
			nativeAD = new NativeAD(activity, ADShow.getInstance().getAppId(activity, 5, target, 1), posId, new NativeAdLoadListener(this));
		}
	}

	private synchronized void show(List<NativeADDataRef> list) {
		// A null parent ends show with no items and no success callback.
		ViewGroup parent = itemParent(ads, list);
		if (parent == null) {
			return;
		}
		// Items are made from the ads field, which itemParent received along with the new list.
		for (NativeADDataRef ad : ads) {
			ViewGroup item = itemView(ad.getTitle(), ad.getDesc(), ad.getImgUrl());
			// The item is passed twice: as the view added and as the view the close listener gets.
			addItem(parent, item, item, new NativeCloseClickListener(this, item, ad));
			// Exposure is reported per item as soon as it is added.
			ad.onExposured(item);
			item.setOnClickListener(new NativeAdClickListener(this, ad));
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
		// Zero or less becomes 1, e.g. loadAd(0) asks for one ad.
		if (requestLoad(nativeAD)) {
			nativeAD.loadAD(minNumber <= 0 ? 1 : minNumber);
		}
	}

	static void showAds(NativeRefCustomAd o, List<NativeADDataRef> list) {
		o.show(list);
	}

	static List<NativeADDataRef> getAds(NativeRefCustomAd o) {
		return o.ads;
	}

	static int getAdCount(NativeRefCustomAd o) {
		return o.adCount;
	}

	static String getPosId(NativeRefCustomAd o, Context context) {
		return o.platform1PosId(context);
	}

	static NativeAD getLoader(NativeRefCustomAd o) {
		return o.nativeAD;
	}

	static boolean isReport(NativeRefCustomAd o) {
		return o.isReport;
	}

	static Activity getActivity(NativeRefCustomAd o) {
		return o.activity;
	}

	static ADNativeCustomListener getListener(NativeRefCustomAd o) {
		return o.listener;
	}
}

package com.calvoria.ij.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.calvoria.ij.h.ADNativeCustomListener;
import com.calvoria.ij.h.ADShow;
import com.calvoria.ij.h.ao.ANativeCustom;
import com.calvoria.ij.util.AdReporter;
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
	private String posId = "";
	private final List<NativeADDataRef> ads = new ArrayList<>();
	private int adCount = 1;
	private final int style;

	/** A floating window of the given size (dp) at the given margins. */
	public NativeRefCustomAd(Activity activity, int widthDp, int heightDp, int leftMargin, int topMargin, int style,
							 boolean autoShow, boolean isShowClosed, int minNumber, String target,
							 ADNativeCustomListener listener) {
		this.style = style;
		this.leftMargin = leftMargin;
		this.topMargin = topMargin;
		init(activity, widthDp, heightDp, autoShow, isShowClosed, target, listener);
		adCount = minNumber <= 0 ? 1 : minNumber;
		openWindow();
		initAdLoader();
	}

	/** Items of the given size (dp) inside the given container. */
	public NativeRefCustomAd(Activity activity, int widthDp, int heightDp, ViewGroup container, int style,
							 boolean autoShow, boolean isShowClosed, int minNumber, String target,
							 ADNativeCustomListener listener) {
		this.style = style;
		this.container = container;
		init(activity, widthDp, heightDp, autoShow, isShowClosed, target, listener);
		adCount = minNumber <= 0 ? 1 : minNumber;
		initAdLoader();
	}

	private String getPosId(Context context) {
		if (TextUtils.isEmpty(posId)) {
			posId = ADShow.getInstance().getPOSID(context, 5, target, 1);
		}
		return posId;
	}

	private void initAdLoader() {
		if (cannotLoad(getPosId(activity))) {
			return;
		}
		nativeAD = new NativeAD(activity, ADShow.getInstance().getAppId(activity, 5, target, 1), posId, new NativeAdLoadListener(this));
		new Handler(Looper.getMainLooper()).postDelayed(new NativeAdRetryTask(this), 100L);
	}

	private synchronized void show(List<NativeADDataRef> list) {
		if (container == null) {
			return;
		}
		ads.clear();
		ads.addAll(list);
		if (autoShow) {
			container.setVisibility(View.VISIBLE);
		}
		ViewGroup parent = itemParent(ads.size());
		for (NativeADDataRef ad : ads) {
			ViewGroup item = itemView(style, ad.getTitle(), ad.getDesc(), ad.getImgUrl());
			View closeButton = closeButton(item);
			if (closeButton != null) {
				closeButton.setOnClickListener(new NativeCloseClickListener(this, item, ad));
			}
			parent.addView(item, itemParams());
			ad.onExposured(item);
			item.setOnClickListener(new NativeAdClickListener(this, ad));
			if (isReport) {
				AdReporter.reportExposure(activity, 1, 5, posId);
			}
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
		if (!autoShow) {
			setVisible(false);
		}
		if (nativeAD != null) {
			if (isReport) {
				AdReporter.reportRequest(activity, 1, 5, posId);
			}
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
		return o.getPosId(context);
	}

	static NativeAD loaderForAdErrorCheck(NativeRefCustomAd o) {
		return o.nativeAD;
	}

	static boolean isReportOnClick(NativeRefCustomAd o) {
		return o.isReport;
	}

	static boolean isReportOnAdError(NativeRefCustomAd o) {
		return o.isReport;
	}

	static boolean isReportOnNoAd(NativeRefCustomAd o) {
		return o.isReport;
	}

	static Activity activityOnClick(NativeRefCustomAd o) {
		return o.activity;
	}

	static Activity activityOnAdError(NativeRefCustomAd o) {
		return o.activity;
	}

	static Activity activityOnNoAd(NativeRefCustomAd o) {
		return o.activity;
	}

	static Context contextOnClick(NativeRefCustomAd o) {
		return o.activity;
	}

	static Context contextOnAdError(NativeRefCustomAd o) {
		return o.activity;
	}

	static Context contextOnNoAd(NativeRefCustomAd o) {
		return o.activity;
	}

	static ADNativeCustomListener listenerForAdErrorCheck(NativeRefCustomAd o) {
		return o.listener;
	}

	static ADNativeCustomListener listenerForAdError(NativeRefCustomAd o) {
		return o.listener;
	}

	static ADNativeCustomListener listenerForNoAdCheck(NativeRefCustomAd o) {
		return o.listener;
	}

	static ADNativeCustomListener listenerForNoAd(NativeRefCustomAd o) {
		return o.listener;
	}

	static ADNativeCustomListener listenerForCloseCheck(NativeRefCustomAd o) {
		return o.listener;
	}

	static ADNativeCustomListener listenerForClose(NativeRefCustomAd o) {
		return o.listener;
	}
}

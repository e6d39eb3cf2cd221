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
	private String posId = "";
	private final List<NativeUnifiedADData> ads = new ArrayList<>();
	private int adCount = 1;
	private final int style;

	/** A floating window of the given size (dp) at the given margins. */
	public NativeUnifiedCustomAd(Activity activity, int widthDp, int heightDp, int leftMargin, int topMargin, int style,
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
	public NativeUnifiedCustomAd(Activity activity, int widthDp, int heightDp, ViewGroup container, int style,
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
		nativeAD = new NativeUnifiedAD(activity, ADShow.getInstance().getAppId(activity, 5, target, 1), posId, new UnifiedAdLoadListener(this));
		new Handler(Looper.getMainLooper()).postDelayed(new UnifiedAdRetryTask(this), 100L);
	}

	private synchronized void show(List<NativeUnifiedADData> list) {
		if (container == null) {
			return;
		}
		ads.clear();
		ads.addAll(list);
		if (autoShow) {
			container.setVisibility(View.VISIBLE);
		}
		ViewGroup parent = itemParent(ads.size());
		for (NativeUnifiedADData ad : ads) {
			ViewGroup item = itemView(style, ad.getTitle(), ad.getDesc(), ad.getImgUrl());
			NativeAdContainer box = new NativeAdContainer(activity);
			box.addView(item);
			View closeButton = closeButton(item);
			if (closeButton != null) {
				closeButton.setOnClickListener(new UnifiedCloseClickListener(this, box, ad));
			}
			parent.addView(box, itemParams());
			ad.setNativeAdEventListener(new UnifiedAdEventListener(this));
			ad.bindAdToView(activity, box, null, Collections.<View>singletonList(item));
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
		return o.getPosId(context);
	}

	static boolean isReportOnClick(NativeUnifiedCustomAd o) {
		return o.isReport;
	}

	static boolean isReportOnAdError(NativeUnifiedCustomAd o) {
		return o.isReport;
	}

	static boolean isReportOnNoAd(NativeUnifiedCustomAd o) {
		return o.isReport;
	}

	static Activity activityOnClick(NativeUnifiedCustomAd o) {
		return o.activity;
	}

	static Activity activityOnAdError(NativeUnifiedCustomAd o) {
		return o.activity;
	}

	static Activity activityOnNoAd(NativeUnifiedCustomAd o) {
		return o.activity;
	}

	static Context contextOnClick(NativeUnifiedCustomAd o) {
		return o.activity;
	}

	static Context contextOnAdError(NativeUnifiedCustomAd o) {
		return o.activity;
	}

	static Context contextOnNoAd(NativeUnifiedCustomAd o) {
		return o.activity;
	}

	static ADNativeCustomListener listenerForNoAdCheck(NativeUnifiedCustomAd o) {
		return o.listener;
	}

	static ADNativeCustomListener listenerForNoAd(NativeUnifiedCustomAd o) {
		return o.listener;
	}

	static ADNativeCustomListener listenerForCloseCheck(NativeUnifiedCustomAd o) {
		return o.listener;
	}

	static ADNativeCustomListener listenerForClose(NativeUnifiedCustomAd o) {
		return o.listener;
	}
}

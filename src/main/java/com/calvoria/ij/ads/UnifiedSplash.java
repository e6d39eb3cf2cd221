/*
 * Shows a splash-screen ad using the SDK's unified native ad, drawn by this class, and falls back
 * to the standard SplashAD when no native id is configured, no usable ad is returned, or the bound
 * ad reports an error. The constructor checks its inputs and starts the native request.
 * NativeCallback selects one ad into adData and posts renderNativeAd, which binds it inside a
 * NativeAdContainer and attaches eventListener for exposure, click and error events. showSplash
 * builds a SplashAD whose events go to SplashEventCallback. When isReport is on, these steps are
 * also sent to AdReporter.
 */
package com.calvoria.ij.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.calvoria.ij.util.ActivityUtils;
import com.calvoria.ij.util.AdLog;
import com.calvoria.ij.util.AdReporter;
import com.calvoria.ij.h.ADError;
import com.calvoria.ij.h.ADShow;
import com.calvoria.ij.h.ADSplashListener;
import com.calvoria.ij.h.ao.ASplash;
import com.calvoria.ij.v.view.AdNativeSplash;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

/**
 * 广点通原生自渲染开屏，拉取失败时使用开屏广告兜底
 */
public final class UnifiedSplash extends ASplash {

	/**
	 * Stays null until onADLoaded finds an acceptable ad; renderNativeAd reads it and binds
	 * eventListener to it.
	 */
	NativeUnifiedADData adData = null; // 当前选中的广告数据
	/**
	 * Passed unchanged to SplashAD; the native request does not use it.
	 */
	private int fetchTimeout = 0; // 开屏广告拉取超时

	/**
	 * Cached by getSplashPosId; an empty value makes the next call look it up again.
	 */
	private String splashPosId = ""; // 当前场景开屏ID
	/**
	 * Cached by getNativePosId; an empty value makes the next call look it up again.
	 */
	private String nativePosId = ""; // 当前场景原生自渲染广告ID

	private SplashAD splashAd; // 广点通开屏广告
	private NativeUnifiedAD nativeUnifiedAd; // 广点通原生自渲染广告


	private UnifiedSplash() {//禁止默认构造器
	}

	/**
	 * @param activity	Activity当前栈顶页面
	 * @param adContainer	承载广告的大容器
	 * @param skipContainer 自定义跳过控件
	 * @param fetchTimeout	开屏广告拉取超时
	 * @param listener	开屏拉取，失败，消失回调
	 */
	public UnifiedSplash(Activity activity, final ViewGroup adContainer, final View skipContainer,
						   final int fetchTimeout, final boolean isStretch, final String target, final ADSplashListener listener) {
		this.activity = activity;
		this.adContainer = adContainer;
		this.skipContainer = skipContainer;

		this.fetchTimeout = fetchTimeout;
		this.target = target;
		this.listener = listener;
		this.isStretch = isStretch; // 图片是否拉伸铺满

		// Throws after listener.onError(-1) if the activity is not running or adContainer is null,
		// so construction fails before any request.
		checkPreconditions();
		isReport = ADShow.isReportOn(this.activity);

		{// 先加载原生自渲染
			// A null or empty native id skips the block and goes straight to showSplash.
			final String nativePosId = getNativePosId(this.activity);
			if (nativePosId != null && nativePosId.length() > 0) {
				checkPreconditions();
				nativeUnifiedAd = new NativeUnifiedAD(this.activity,
						ADShow.getInstance().getAppId(this.activity, 9, this.target, 1),
						nativePosId, new NativeCallback());
				if (nativeUnifiedAd != null) {
					if (isReport) {
						AdReporter.reportRequest(this.activity, 1, 9, getNativePosId(this.activity));
					}
					// Asynchronous; the return stops the splash fallback from starting while the
					// native request is pending.
					nativeUnifiedAd.loadData(3);
					return;
				}
			}
		}
		showSplash();
	}

	/**
	 * 加载拉取广告
	 */
	private void loadAd() {
		// Repeats the constructor's choice between a native request and showSplash, re-reading the
		// report flag first.
		isReport = ADShow.isReportOn(activity);
		final String nativePosId = getNativePosId(activity);
		if (nativePosId != null && nativePosId.length() > 0) {
			checkPreconditions();
			nativeUnifiedAd = new NativeUnifiedAD(activity,
					ADShow.getInstance().getAppId(activity, 9, target, 1),
					nativePosId, new NativeCallback());
			if (nativeUnifiedAd == null) {
				showSplash();
				return;
			}
			if (isReport) {
				AdReporter.reportRequest(activity, 1, 9, getNativePosId(activity));
			}
			nativeUnifiedAd.loadData(3);
		} else {
			showSplash();
		}
	}

	/**
	 * 获取开屏ID
	 * @return 开屏id，未配置时为空
	 */
	private String getSplashPosId(Context context) {
		if(TextUtils.isEmpty(splashPosId)) {
			// Once a non-empty id is found it is kept, so every later report uses the same id.
			splashPosId = ADShow.getInstance().getPOSID(context, 2, target, 1);
			if (TextUtils.isEmpty(splashPosId)) {
				AdLog.error("ad", "开屏ID空", new Exception("1->2-> null"));
			}
		}
		return splashPosId;
	}


	/**
	 * 加载原生自渲染广告
	 * @param nativeCodeId 原生自渲染ID
	 */
	private void loadNative(String nativeCodeId) {
		// Reports use getNativePosId, not nativeCodeId.
		checkPreconditions();
		nativeUnifiedAd = new NativeUnifiedAD(activity,
				ADShow.getInstance().getAppId(activity, 9, target, 1),
				nativeCodeId, new NativeCallback());
		if (nativeUnifiedAd == null) {
			showSplash();
			return;
		}
		if (isReport) {
			AdReporter.reportRequest(activity, 1, 9, getNativePosId(activity));
		}
		nativeUnifiedAd.loadData(3);
	}

	/**
	 * 获取原生自渲染ID
	 * @return 原生自渲染ID，未配置时为空
	 */
	final String getNativePosId(Context context) {
		// 广点通原生自渲染
		if(TextUtils.isEmpty(nativePosId)) {
			// Same lookup as getSplashPosId with 9 instead of 2 as the second argument.
			nativePosId = ADShow.getInstance().getPOSID(context, 9, target, 1);
			if (TextUtils.isEmpty(nativePosId)) {
				AdLog.info("ad", "开屏原生ID空 1->9-> null");
			}
		}
		return nativePosId;
	}

	/**
	 * 加载开屏广告
	 */
	final void showSplash() {
		// Clears any native view already drawn, on the UI thread, before the splash ad fills the
		// container.
		if(adContainer != null && activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					adContainer.removeAllViews();
				}
			});
		}
		final String posId = getSplashPosId(activity);
		// An empty splash id ends the flow with onError(-1) and no request.
		if(ActivityUtils.isEmpty(posId)) {
			if (listener != null) {
				listener.onError(new ADError(-1, "开屏ID空"));
			}
			return;
		}

		// Constructing SplashAD starts the request. fetchTimeout is passed as the fetch timeout, and
		// results arrive on SplashEventCallback.
		splashAd = new SplashAD(activity, adContainer, skipContainer,
				ADShow.getInstance().getAppId(activity, 2, target, 1),
				posId, new SplashEventCallback(), fetchTimeout);
	}

	/**
	 * Created with the object, before the constructor body runs, so it exists before any native
	 * request can finish; renderNativeAd attaches it to the bound ad.
	 */
	NativeADEventListener eventListener = new NativeADEventListener() {

        @Override
        public void onADExposed() {
        	if (isReport) {
        		AdReporter.reportExposure(UnifiedSplash.this.activity, 1, 9,
						getNativePosId(UnifiedSplash.this.activity));
			}
        }

        @Override
        public void onADClicked() {
			// Taps on the views registered in renderNativeAd arrive here.
			if(listener != null) {
				listener.onClicked();
			}
			if (isReport) {
				AdReporter.reportClick(UnifiedSplash.this.activity, 1, 9,
						getNativePosId(UnifiedSplash.this.activity));
			}
        }

        @Override
        public void onADStatusChanged() {
        }

        // An error from the bound ad falls back to the splash ad even after the native view was
        // shown; showSplash clears the container first.
        @Override
        public void onADError(AdError error) {
			AdLog.info("ad", "没有原生自渲染，取splash");
			if (isReport) {
				AdReporter.reportError(UnifiedSplash.this.activity, 1, 9,
						getNativePosId(UnifiedSplash.this.activity), error.getErrorMsg());
			}
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					// Any exception from showSplash is printed and swallowed so it does not escape
					// the posted task.
					try {
						showSplash();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
        }
    };

	/**
	 * 原生自渲染拉取回调，没有可用广告时转为开屏广告
	 */
	final class NativeCallback implements NativeADUnifiedListener {

		@Override
		public void onADLoaded(final List<NativeUnifiedADData> adList) {
			// Exactly one task is posted to the main looper: fallback for an empty list, fallback
			// when no ad passes the filter, or renderNativeAd.
			Handler handler;
			Runnable runnable;
			if (adList != null && adList.size() != 0) {
				// For example, pattern types [2, 2, 1] select the third ad, while [2] selects
				// none.
				for (int i = 0; i < adList.size(); i++) { // 取第一个 pattern type 不为 2 的广告
					if (adList.get(i).getAdPatternType() != 2) {
						adData = adList.get(i);
						break;
					}
				}

				// With no ad selected the request counts as failed and the splash ad is shown.
				if (adData == null) {
					handler = new Handler(Looper.getMainLooper());
					runnable = new Runnable() {
						@Override
						public void run() {
							showSplash();
						}
					};
				} else {
					// Show is reported on the callback's thread, before rendering is posted.
					if (isReport) {
						AdReporter.reportShow(activity, 1, 9, getNativePosId(activity));
					}
					handler = new Handler(Looper.getMainLooper());
					runnable = new Runnable() {
						@Override
						public void run() {
							renderNativeAd();
						}
					};
				}
			} else {// 无广告视图
				handler = new Handler(Looper.getMainLooper());
				runnable = new Runnable() {
					@Override
					public void run() {
						showSplash();
					}
				};
			}
			handler.post(runnable);
		}

		@Override
		public void onNoAD(final AdError error) {
			// Reported on the callback's thread; only the fallback runs on the main looper.
			AdLog.info("ad", "没有原生自渲染，取splash");
			if (isReport) {
				AdReporter.reportError(activity, 1, 9, getNativePosId(activity), error.getErrorMsg());
			}
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					showSplash();
				}
			});
		}
	}

	/**
	 * 渲染操作
	 * 1. 创建视图
	 * 2. 广告数据与视图绑定
	 */
	private void renderNativeAd() {
		// Runs on the main thread, posted from NativeCallback.onADLoaded.
		if(adContainer != null) {
			adContainer.removeAllViews();
		}

		// 创建视图并与广告数据绑定
		NativeAdContainer nativeAdContainer = new NativeAdContainer(activity);
		// The ad view sits inside a NativeAdContainer, the container that bindAdToView takes; only
		// that wrapper is added to adContainer.
		final AdNativeSplash adSplash = new AdNativeSplash(activity);
		final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		adContainer.addView(nativeAdContainer, params);

		// Scale type, skip view and listener are set before the image so the first draw uses them.
		adSplash.setImageScaleType(isStretch);
		adSplash.setSkipView(skipContainer);
		adSplash.setListener(listener);

		// 优先使用大图，没有则取图片列表第一张
		if(!ActivityUtils.isEmpty(adData.getImgUrl())) {
			adSplash.setImage(adData.getImgUrl());
		} else if(adData.getImgList() != null && adData.getImgList().size() > 0) {
			adSplash.setImage(adData.getImgList().get(0));
		}

		// adSplash is the only clickable view, so a tap anywhere on the splash image counts as an
		// ad click.
		List<View> clickViews = new ArrayList<>();
		clickViews.add(adSplash);

		nativeAdContainer.addView(adSplash, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// clickViews holds the clickable views, so taps on adSplash reach eventListener.onADClicked.
		// The event listener is set after binding.
		adData.bindAdToView(activity, nativeAdContainer, null, clickViews);
		adData.setNativeAdEventListener(eventListener);

		// onSuccess fires right after binding; exposure and clicks come later through
		// eventListener.
		if (listener != null && activity != null) {
			listener.onSuccess();
		}
	}

	/**
	 * 闪屏回调信息
	 */
	final class SplashEventCallback implements SplashADListener {

		@Override
		public void onADDismissed() {
			// Forwarded only once splashAd is assigned; onADPresent, onADClicked and onADTick use
			// the same guard.
			if(listener != null && splashAd != null) {
				listener.onDismissed();
			}
		}

		@Override
		public void onNoAD(AdError error) {
			// This is the final failure: the listener, the error log and the reporter each get the
			// SDK's code or message.
			if(listener != null) {
				listener.onError(new ADError(error.getErrorCode(), error.getErrorMsg()));
			}
			AdLog.error("ad", "adsplash.onNoAD", new Exception(error.getErrorCode()+","+error.getErrorMsg()));
			if(isReport) {
				AdReporter.reportError(activity, 1, 2, getSplashPosId(activity), error.getErrorMsg());
			}
		}

		@Override
		public void onADPresent() {
			if(isReport) {
				AdReporter.reportShow(activity, 1, 2, getSplashPosId(activity));
			}
			if (listener != null && splashAd != null) {
				listener.onSuccess();
			}
			// The skip view is shown only once the splash ad is presented.
			if(skipContainer != null) {
				skipContainer.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onADClicked() {
			if (listener != null && splashAd != null) {
				listener.onClicked();
			}

			if (isReport) {
				AdReporter.reportClick(activity, 1, 2, getSplashPosId(activity));
			}
		}

		@Override
		public void onADTick(long millisUntilFinished) {
			if (listener != null && splashAd != null) {
				listener.onTick(millisUntilFinished);
			}
		}

		@Override
		public void onADExposure() {// 曝光回调数据至服务器
			if (isReport) {
				AdReporter.reportExposure(activity, 1, 2, getSplashPosId(activity));
			}
		}
	}

	@SneakyThrows
	private void checkPreconditions() {
		// The listener is notified before the throw; the container is checked only when the
		// activity is running.
		if (!ActivityUtils.isRunning(activity)) {
			if(listener != null) {
				listener.onError(new ADError(-1, "Activity is not running"));
			}

			Exception exception = new Exception("Activity is not running");
			AdLog.error("ad", "adsplash.precondition", exception);
			throw exception;
		}

		if (adContainer == null) {
			if(listener != null) {
				listener.onError(new ADError(-1, "广告容器不能为null"));
			}

			Exception exception = new Exception("广告容器不能为null");
			AdLog.error("ad", "adsplash.precondition", exception);

			throw exception;
		}
	}
}

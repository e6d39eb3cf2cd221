/*
 * Shows a splash-screen ad by first requesting a native ad and drawing it itself, and falls back
 * to the SDK's standard splash ad when no native slot id is configured, the native request fails,
 * or rendering throws. The constructor stores the activity, container, skip view and listener in
 * fields inherited from ASplash, checks them, and starts the native request. NativeCallback then
 * either renders the first returned ad into adContainer or calls showSplash, which builds a
 * SplashAD whose events arrive on SplashCallback. When isReport is on, show, exposure, click and
 * error events on both paths, plus the native request, are sent to AdReporter, and outcomes go to
 * the ADSplashListener.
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
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.List;

import lombok.SneakyThrows;

/**
 * 开屏广告：优先拉取原生自渲染广告，拉取失败时使用开屏广告兜底
 */
public final class FallbackSplash extends ASplash {

    /**
     * Set in NativeCallback.onADLoaded to the first ad of the loaded list; ClickCallback receives
     * the same reference.
     */
    private NativeADDataRef nativeAdData = null; // 当前展示的原生广告数据
    /**
     * Passed unchanged to SplashAD as its fetch timeout; the native request does not use it.
     */
    private int fetchTimeout = 0; // 开屏广告拉取超时

    /**
     * Cached result of getSplashPosId; while it is empty, the next call looks the id up again.
     */
    private String splashPosId = ""; // 当前场景开屏ID
    /**
     * Cached result of getNativePosId; while it is empty, the next call looks the id up again.
     */
    private String nativePosId = ""; // 当前场景原生自渲染ID

    /**
     * Assigned only after showSplash gets a non-empty id; SplashCallback forwards most listener
     * events only while this is non-null.
     */
    private SplashAD splashAd; // 广点通开屏广告
    private NativeAD nativeAd; // 广点通原生广告


    /**
     * Private, so every instance goes through the checking constructor.
     */
    private FallbackSplash() {//禁止默认构造器
    }

    /**
     * @param activity       栈顶页面
     * @param adContainer    承载广告的大容器
     * @param skipContainer  自定义跳过控件
     * @param fetchTimeout   开屏广告拉取超时
     * @param listener       回调逻辑
     */
    public FallbackSplash(Activity activity, ViewGroup adContainer, View skipContainer, final int fetchTimeout,
                             final boolean isStretch, final String target, final ADSplashListener listener) {

        this.activity = activity;
        this.adContainer = adContainer;
        this.skipContainer = skipContainer;

        this.fetchTimeout = fetchTimeout;
        this.target = target;
        this.listener = listener;
        this.isStretch = isStretch;

        // Runs before any request: on a stopped activity or a null container it calls
        // listener.onError(-1) and throws out of the constructor, so no ad is requested.
        checkPreconditions();
        // Read once here and checked before each AdReporter call in this object.
        isReport = ADShow.isReportOn(this.activity);

        {
            // A null or empty native id skips the block and goes straight to showSplash at the end
            // of the constructor.
            final String nativePosId = getNativePosId(this.activity);
            if (nativePosId != null && nativePosId.length() > 0) {
                checkPreconditions();
                // The app id is looked up with the same arguments (9, target, 1) as the native
                // slot id, so the pair matches.
                nativeAd = new NativeAD(this.activity,
                        ADShow.getInstance().getAppId(this.activity, 9, this.target, 1),
                        nativePosId, new NativeCallback());

                if (nativeAd != null) {
                    if (isReport) {
                        AdReporter.reportRequest(this.activity, 1, 9, getNativePosId(this.activity));
                    }
                    // Starts the asynchronous native request, whose result arrives on
                    // NativeCallback; the return keeps the splash fallback below from also
                    // starting.
                    nativeAd.loadAD(3);
                    return;
                }
            }
        }
        // Reached when no native slot id is configured.
        showSplash();
    }

    /**
     * 加载拉取广告
     */
    private void loadAd() {
        // Repeats the constructor's choice: a native request when a native id exists, otherwise
        // showSplash; it also re-reads the report flag.
        isReport = ADShow.isReportOn(activity);
        final String nativePosId = getNativePosId(activity);
        if (nativePosId != null && nativePosId.length() > 0) {
            checkPreconditions();
            nativeAd = new NativeAD(activity,
                    ADShow.getInstance().getAppId(activity, 9, target, 1),
                    nativePosId, new NativeCallback());
            if (nativeAd == null) {
                showSplash();
                return;
            }
            if (isReport) {
                AdReporter.reportRequest(activity, 1, 9, getNativePosId(activity));
            }
            nativeAd.loadAD(3);
        } else {
            showSplash();
        }
    }

    /**
     * 获取开屏ID
     * @return 开屏id，未配置时为空
     */
    private String getSplashPosId(Context context) {
        // Only an empty cache triggers a lookup, so once an id is found all later reports use that
        // same id.
        if(TextUtils.isEmpty(splashPosId)) {
            splashPosId = ADShow.getInstance().getPOSID(context, 2, target, 1);
            if (TextUtils.isEmpty(splashPosId)) {
                // Logged as an error because an empty splash id ends the flow: showSplash then
                // calls onError(-1).
                AdLog.error("ad", "开屏ID空", new Exception("1->2-> null"));
            }
        }
        return splashPosId;
    }

    /**
     * 加载开屏广告
     */
    final void showSplash() {
        // runOnUiThread clears at once when already on the main thread and otherwise posts the
        // clear; it removes native views drawn before the fallback.
        if(adContainer != null && activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adContainer.removeAllViews();
                }
            });
        }
        // An empty id is final: the listener gets onError(-1) and no SplashAD is built.
        final String posId = getSplashPosId(activity);
        if(ActivityUtils.isEmpty(posId)) {
            if (listener != null) {
                listener.onError(new ADError(-1, "开屏ID空"));
            }
            return;
        }

        // Constructing SplashAD starts the request into adContainer, and its results arrive on
        // SplashCallback. fetchTimeout is passed as the fetch timeout.
        splashAd = new SplashAD(activity, adContainer, skipContainer,
                ADShow.getInstance().getAppId(activity, 2, target, 1),
                posId, new SplashCallback(), fetchTimeout);
    }

    /**
     * 用指定的原生自渲染ID加载广告
     * @param nativePosId 原生自渲染ID
     */
    private void load(String nativePosId) {
        // Same request steps as the constructor but for a caller-supplied id; reports still use
        // getNativePosId.
        checkPreconditions();
        nativeAd = new NativeAD(activity,
                ADShow.getInstance().getAppId(activity, 9, target, 1),
                nativePosId, new NativeCallback());
        if (nativeAd == null) {
            showSplash();
            return;
        }
        if (isReport) {
            AdReporter.reportRequest(activity, 1, 9, getNativePosId(activity));
        }
        nativeAd.loadAD(3);
    }

    /**
     * 获取原生开屏ID
     * @return 原生广告ID，未配置时为空
     */
    final String getNativePosId(Context context) {
        // 广点通自渲染
        if(TextUtils.isEmpty(nativePosId)) {
            // Same lookup as getSplashPosId, with 9 instead of 2 as the second argument.
            nativePosId = ADShow.getInstance().getPOSID(context, 9, target, 1);
            if (TextUtils.isEmpty(nativePosId)) {
                // Logged only at info level, since a missing native id just leads to the splash
                // ad.
                AdLog.info("ad", "开屏原生ID空 1->9-> null");
            }
        }
        return nativePosId;
    }

    /**
     * 原生自渲染拉取回调，失败时转为开屏广告
     */
    final class NativeCallback implements NativeAD.NativeAdListener {

        /**
         * All view work is posted to the main looper, so it runs on the UI thread whatever thread
         * this callback arrives on.
         */
        @Override
        public void onADLoaded(final List<NativeADDataRef> adList) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // An empty list or a null first entry is treated like a failed request and
                        // falls back to the splash ad.
                        if (adList == null || adList.isEmpty()) {
                            showSplash();
                            return;
                        }
                        nativeAdData = adList.get(0);
                        if (nativeAdData == null) {
                            showSplash();
                            return;
                        }
                        // Show is reported as soon as an ad is chosen, before any view is built;
                        // exposure is reported separately below.
                        if (isReport) {
                            AdReporter.reportShow(activity, 1, 9, getNativePosId(activity));
                        }

                        // Clears the container so the native view becomes its only child.
                        if (adContainer != null) {
                            adContainer.removeAllViews();
                        }

                        // UI渲染工序
                        final AdNativeSplash adSplash = new AdNativeSplash(activity);
                        final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                        // Any exception from here to the end of the block is caught below and ends
                        // in showSplash, which clears the container again.
                        adContainer.addView(adSplash, params);
                        adSplash.setImageScaleType(isStretch);
                        adSplash.setSkipView(skipContainer);
                        adSplash.setListener(listener);

                        // Prefers the single image URL, then the first entry of the image list;
                        // with neither, no image is set but the view is still shown.
                        if (!ActivityUtils.isEmpty(nativeAdData.getImgUrl())) {
                            adSplash.setImage(nativeAdData.getImgUrl());
                        } else if (nativeAdData.getImgList() != null && nativeAdData.getImgList().size() > 0) {
                            adSplash.setImage(nativeAdData.getImgList().get(0));
                        }

                        // Each tap goes through ClickCallback, which informs both the SDK and the
                        // listener.
                        adSplash.setOnClickListener(new ClickCallback(nativeAdData));
                        // Exposure is recorded with the SDK against the view just added, then sent
                        // to AdReporter.
                        nativeAdData.onExposured(adSplash);
                        if (isReport) {
                            AdReporter.reportExposure(activity, 1, 9, getNativePosId(activity));
                        }

                        // onSuccess is the last step, so it is reached only when everything above
                        // ran without throwing.
                        if (listener != null && activity != null) {
                            listener.onSuccess();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showSplash();
                    }
                }
            });
        }

        @Override
        public void onNoAD(final AdError error) {
            // The error is reported on the callback's thread; only the fallback is posted to the
            // main looper.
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

        @Override
        public void onADError(NativeADDataRef adData, final AdError error) {
            // Handled like onNoAD: report the error, then fall back to the splash ad.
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

        /**
         * Status changes are ignored.
         */
        @Override
        public void onADStatusChanged(NativeADDataRef adData) {
        }
    }


    /**
     * Holds the ad data chosen at render time so the click is attributed to that ad.
     */
    final class ClickCallback implements View.OnClickListener {

        private NativeADDataRef nativeData;

        private ClickCallback(NativeADDataRef nativeData) {
            this.nativeData = nativeData;
        }

        @Override
        public void onClick(View v) {
            if(nativeData != null) {
                nativeData.onClicked(v);
            }
            if(listener != null) {
                listener.onClicked();// 借用闪屏回调接口兼容
            }
            if(isReport) {
                AdReporter.reportClick(activity, 1, 9, getNativePosId(activity));
            }
        }
    }

    /**
     * 闪屏回调信息
     */
    final class SplashCallback implements SplashADListener {

        /**
         * Dismissal reaches the listener only once splashAd is assigned; onADPresent, onADClicked
         * and onADTick use the same guard.
         */
        @Override
        public void onADDismissed() {
            if(listener != null && splashAd != null) {
                listener.onDismissed();
            }
        }

        /**
         * There is no further fallback: the SDK's code and message go to the listener, the error
         * log and the reporter.
         */
        @Override
        public void onNoAD(AdError error) {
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
            // The skip view is made visible only once the splash ad is actually presented.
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
        // The listener gets onError(-1) first, then the error is logged and thrown; the container
        // check below runs only for a running activity.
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

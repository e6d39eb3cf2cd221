/*
 * Shows a banner ad in an Android activity, preferring a native ad from the ad SDK and falling
 * back to the SDK's BannerView when no native slot is configured or the native request fails or
 * returns nothing. Each constructor first clears pending refresh work, settles the container and
 * its height, then calls startLoad, which picks the native or banner path; the banner path runs
 * loadAd 100 ms later on the container. The paths share state: nativeLoading decides which slot ID
 * reloads and reports use, awaitingAd gates error callbacks, and bannerView holds the view
 * currently shown. A BannerView rotates by itself, while a native view is reloaded through
 * refreshTask and refreshHandler, only while the app process is in front. Setters store values in
 * inherited fields and apply them to the current view if there is one.
 */
package com.calvoria.ij.ads;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calvoria.ij.h.ADError;
import com.calvoria.ij.h.ADListener;
import com.calvoria.ij.h.ADShow;
import com.calvoria.ij.h.BannerPosition;
import com.calvoria.ij.h.ao.ABanner;
import com.calvoria.ij.config.AdSlot;
import com.calvoria.ij.v.view.AdNativeBanner;
import com.calvoria.ij.util.ActivityUtils;
import com.calvoria.ij.util.AdLog;
import com.calvoria.ij.util.AdReporter;
import com.calvoria.ij.util.DisplayUtils;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import java.util.List;

import lombok.SneakyThrows;

public final class BannerAd extends ABanner {

    /**
     * Slot IDs cached on first lookup by resolveBannerPosId and resolveNativePosId; an empty
     * string means not yet resolved, so the lookup repeats until a non-empty ID comes back.
     */
    private String bannerPosId = "";
    private String nativePosId = "";

    private NativeAD nativeAd;
    private NativeADDataRef nativeDataRef = null;
    /**
     * Number of native ads asked for per loadAD call; only the first returned ad is shown.
     */
    private int nativeAdCount = 1;
    /**
     * True while the native path is active; loadAd, setVisible and the reports use it to choose
     * native slot type 10 over banner slot type 0. It is cleared on every fallback to the banner
     * path and stays true after a native ad is shown.
     */
    private boolean nativeLoading = false;
    /**
     * Set by loadAd and cleared when a result arrives; BannerListener.onNoAD checks it so that,
     * with rotation on, only the first failure after a request reaches the listener.
     */
    private boolean awaitingAd = true;

    private BannerAd() {
    }

    /**
     * 初始化BannerAd 通过布局中的广告容器id
     *
     * @param container     广告容器id
     * @param autoShow      准备完毕 立马展示
     * @param target        目标页面标记
     * @throws Exception    广告容器未找到
     */
    public BannerAd(Activity activity, int container, boolean autoShow, final String target, ADListener listener) throws Exception {
        try {
            // Field initializers have already run, so refreshHandler exists and releaseBanner can
            // cancel pending refreshTask runs before any state is set.
            releaseBanner();
        } catch (Exception e) {
            AdLog.error("ad","initBanner.destory",e);
        }
        this.activity = activity;
        this.autoShow = autoShow;
        this.listener = listener;
        this.target = target;

        // 50dp fallback height, replaced only by a positive fixed height from the container's
        // layout params; MATCH_PARENT (-1) and WRAP_CONTENT (-2) are negative and keep the
        // fallback. Example: a container declared 60dp at density 2 gives h = 120, which becomes
        // defaultHeight.
        this.defaultHeight = DisplayUtils.dpToPx(activity, 50);

        if (this.activity != null) {
            try {
                this.bannerContainer = this.activity.findViewById(container);
                //获取广告容器高度
                if (bannerContainer != null) {
                    int h = bannerContainer.getLayoutParams().height;
                    if (h > 0) {
                        this.defaultHeight = h;
                    }
                }
            } catch (Exception e) {
                // Any failure here, including missing layout params, clears the container and
                // becomes a checked exception, so the constructor does not complete.
                AdLog.error("ad","initBanner",e);

                this.bannerContainer = null;
                throw new Exception("初始化失败,广告容器未找到");
            }
        }
        startLoad();
    }

    /**
     * 初始化BannerAd 在代码中传入广告容器
     *
     * @param container     广告容器
     * @param autoShow      准备完毕 立马展示
     * @param target        目标页面标记
     */
    public BannerAd(Activity activity, ViewGroup container, boolean autoShow, final String target, ADListener listener)  {
        try {
            releaseBanner();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.activity = activity;
        this.autoShow = autoShow;
        this.bannerContainer = container;
        this.target = target;
        this.listener = listener;

        this.defaultHeight = DisplayUtils.dpToPx(activity, 50);

        // Unlike the id-based constructor, a null container or missing layout params is tolerated
        // here; with a null container the load path reaches checkPreconditions, which calls
        // onError and throws through SneakyThrows out of this constructor.
        if (this.bannerContainer != null && bannerContainer.getLayoutParams() != null) {
            int h = bannerContainer.getLayoutParams().height;
            if (h > 0) {
                this.defaultHeight = h;
            }
        }

        startLoad();
    }

    public BannerAd(Activity activity, BannerPosition position, int margin, boolean autoShow, final String target, ADListener listener)  {
        try {
            releaseBanner();
        } catch (Exception e) {
            AdLog.error("ad","initBanner.destory", e);
        }
        this.activity = activity;
        this.autoShow = autoShow;
        this.listener = listener;
        this.target = target;

        defaultHeight = DisplayUtils.dpToPx(activity,50);

        if (this.activity != null) {
            // Builds a full-width strip of the 50dp default height over the activity content,
            // pinned to the top or bottom edge; any position other than TOP is treated as bottom,
            // and the margin applies only on that edge.
            FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, defaultHeight);
            int gravity = Gravity.CENTER_HORIZONTAL;
            if (position == BannerPosition.TOP) {
                bannerParams.topMargin = margin;
                gravity |= Gravity.TOP;
            } else {
                bannerParams.bottomMargin = margin;
                gravity |= Gravity.BOTTOM;
            }
            bannerParams.gravity = gravity;
            bannerContainer = new FrameLayout(activity);
            this.activity.addContentView(bannerContainer, bannerParams);
            // Marks the container as one added to the window here rather than one passed in by the
            // caller.
            isWindow = true;
        }
        startLoad();
    }

    private String resolveBannerPosId(Context context){
        if (TextUtils.isEmpty(bannerPosId)) {
            // Banner slots are looked up with type 0 and native slots with type 10; the same
            // numbers go to AdReporter, so reports match the path in use.
            bannerPosId = ADShow.getInstance().getPOSID(context, 0, target, 1);
            if (TextUtils.isEmpty(bannerPosId)){
                AdLog.error("ad","广告条ID空",new Exception("1->0-> null"));
            } else {
                AdSlot slot = ADShow.getInstance().getSlot(context, 0, target, 1);
                if (slot != null) {
                    // Both resolvers write showClose, so the flag comes from whichever slot was
                    // resolved most recently.
                    showClose = slot.showClose == 1;
                }
            }
        }
        return bannerPosId;
    }

    private void startLoad(){
        isReport = ADShow.isReportOn(activity);
        // The local variable shadows the field, which resolveNativePosId has already filled. A
        // non-empty native ID selects the native path; otherwise the SDK banner is loaded.
        String nativePosId = resolveNativePosId(activity);
        if (nativePosId != null && nativePosId.length() > 0){
            loadNativeAd(nativePosId);
        } else {
            loadBannerView();
        }
    }

    private void loadNativeAd(String nativePosId) {
        nativeLoading = true;
        // Runs before the SDK object is created; if the activity is not running or there is no
        // container, the listener gets onError and the exception escapes through SneakyThrows.
        checkPreconditions();
        nativeAd = new NativeAD(activity,
                ADShow.getInstance().getAppId(activity, 10, target, 1),
                nativePosId,
                new NativeAD.NativeAdListener() {
                    @Override
                    public void onADLoaded(List<NativeADDataRef> list) {
                        // A null or empty result, onNoAD and onADError all fall back to
                        // loadBannerView, so a failed native request ends in a banner request
                        // rather than a listener error.
                        if (list == null || list.isEmpty()){
                            loadBannerView();
                        } else {
                            awaitingAd = false;
                            nativeDataRef = list.get(0);
                            // The inherited showNativeBanner gets click and close listeners bound
                            // to this ad data, so clicks reach the SDK and are reported under the
                            // native slot.
                            showNativeBanner(nativeDataRef, new NativeClickListener(nativeDataRef), new NativeCloseListener(bannerContainer, nativeDataRef));
                        }
                    }

                    @Override
                    public void onNoAD(AdError adError) {
                        nativeLoading = false;
                        loadBannerView();
                    }

                    @Override
                    public void onADStatusChanged(NativeADDataRef nativeADDataRef) {

                    }

                    @Override
                    public void onADError(NativeADDataRef nativeADDataRef, AdError adError) {
                        nativeLoading = false;
                        loadBannerView();
                    }
                }
        );
        if (nativeAd == null){
            loadBannerView();
        } else {
            if (isReport) {
                AdReporter.reportRequest(activity, 1, 10, resolveNativePosId(activity));
            }
            // Requests nativeAdCount ads; the result arrives in the listener above.
            nativeAd.loadAD(nativeAdCount);
        }
    }

    private String resolveNativePosId(Context context){
        if (TextUtils.isEmpty(nativePosId)) {
            nativePosId = ADShow.getInstance().getPOSID(context, 10, target, 1);
            if (TextUtils.isEmpty(nativePosId)){
                AdLog.warn("ad","广告条ID空 1->10-> null");
            } else {
                AdSlot slot = ADShow.getInstance().getSlot(context, 10, target, 1);
                if (slot != null) {
                    showClose = slot.showClose == 1;
                }
            }
        }
        return nativePosId;
    }

    @SneakyThrows
    private void loadBannerView() {
        // Cleared first so reporting and later loadAd calls use the banner slot from here on.
        nativeLoading = false;
        checkPreconditions();

        try {
            if(null != refreshHandler) {
                refreshHandler.removeCallbacks(refreshTask);
            }

            // With autoShow false the container is hidden now; BannerListener.onADReceiv shows it
            // only if autoShow is true when the ad arrives.
            if (!autoShow) {
                setVisible(false);
            }

            // loadAd runs 100 ms later through the container's message queue rather than inline.
            bannerContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadAd();
                }
            },100);
        } catch (Exception e) {
            // A failure while scheduling is logged, the current banner is released, and a generic
            // checked exception is rethrown through SneakyThrows.
            AdLog.error("ad","init",e);

            if (null != bannerView) {
                releaseBanner();
            }

            throw new Exception("初始化失败");

        }
    }

    private void releaseBanner(){
        if (null != refreshHandler) {
            refreshHandler.removeCallbacks(refreshTask);
        }

        // Refresh 0 turns off the SDK view's rotation before its views are removed from the
        // container.
        if (null != bannerView && bannerView instanceof BannerView){
            ((BannerView) bannerView).setRefresh(0);
        }

        if (bannerContainer != null){
            bannerContainer.removeAllViews();
        }
    }

    @SneakyThrows
    private void checkPreconditions(){
        // Checked in order: a stopped activity is reported before a missing container, so each
        // call raises at most one error.
        if (!ActivityUtils.isRunning(activity)) {
            if (listener != null) {
                listener.onError(new ADError(-1, "Activity is not running"));
            }
            Exception e = new Exception("Activity is not running");
            AdLog.error("ad","adbanner.precondition",e);
            throw e;
        }

        if (null == bannerContainer) {
            if (listener != null) {
                listener.onError(new ADError(-1, "广告位置容器不能为null"));
            }

            Exception e = new Exception("广告位置容器不能为null");
            AdLog.error("ad","adbanner.precondition",e);
            throw e;
        }
    }

    /**
     * 设置广告条轮询刷新时间
     */
    @Override
    public void setRefresh(int seconds) {
        this.refresh = seconds;
        // Clamps to 30..120 seconds, with 0 meaning off. Example: 10 becomes 30, 200 becomes 120,
        // 0 stays 0, and -5 becomes 30 because it is below 30 and not 0.
        if (this.refresh < 30 && this.refresh != 0) {
            this.refresh = 30;
        }
        if (this.refresh > 120) {
            this.refresh = 120;
        }

        if (null != bannerView) {
            if (bannerView instanceof BannerView) {
                ((BannerView) bannerView).setRefresh(this.refresh);
            } else {
                // A native view has no rotation of its own, so the next reload is scheduled
                // through refreshTask after refresh seconds.
                refreshHandler.removeCallbacks(refreshTask);
                if (this.refresh > 0) {
                    refreshHandler.postDelayed(refreshTask, this.refresh * 1000);
                }
            }
        }

    }

    /**
     * 是否显示关闭按钮
     */
    @Override
    public void setShowClose(boolean showClose) {
        this.showClose = showClose;
        if (null != bannerView){
            // Any view that is not a BannerView is treated as AdNativeBanner; if the cast or the
            // close button access fails the error is only logged, and the stored flag still
            // applies to later views.
            try {
                if (bannerView instanceof BannerView) {
                    ((BannerView) bannerView).setShowClose(showClose);
                } else {
                    ((AdNativeBanner) bannerView).closeButton.setVisibility((showClose) ? View.VISIBLE : View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AdLog.error("ad","banner setShowClose:", e);
            }
        }
    }

    /**
     * 广告条开关
     *
     * @param autoShow 是否显示广告
     */
    @Override
    public void setVisible(boolean autoShow) {
        this.autoShow = autoShow;

        // A show is reported each time the banner is made visible with reporting on, repeated
        // calls included; the slot follows nativeLoading.
        if (isReport && autoShow){
            if (nativeLoading){
                AdReporter.reportShow(activity, 1, 10, resolveNativePosId(activity));
            } else {
                AdReporter.reportShow(activity, 1, 0, resolveBannerPosId(activity));
            }
        }

        if (null != bannerContainer) {
            bannerContainer.setVisibility((autoShow) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置背景色
     */
    @Override
    public void setBackgroupColor(String color) {

        // Empty input means fully transparent; a string Color.parseColor rejects is ignored here
        // and in loadAd, leaving the view's earlier background.
        defaultBgColor = (ActivityUtils.isEmpty(color)) ? "#00000000" : color;

        if (null != bannerView) {
            try {
                bannerView.setBackgroundColor(Color.parseColor(defaultBgColor));
            } catch (Exception e) {

            }
        }

    }

    /**
     * Runs on the looper of the thread that builds this object. refreshTask's worker thread sends
     * 0 (app in background) or -1 (process check failed), which reschedule the check for native
     * views, and 1 (app in front), which reloads the native ad.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                case 0:
                    // Only the native view needs rescheduling here, since a BannerView rotates on
                    // its own.
                    if (bannerView == null || !(bannerView instanceof BannerView)) {
                        try {
                            refreshHandler.removeCallbacks(refreshTask);
                            if (refresh > 0) {
                                refreshHandler.postDelayed(refreshTask, refresh * 1000);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 1:
                    // Reloads only while the activity is still running.
                    if (nativeAd != null && ActivityUtils.isRunning(activity)){
                        nativeAd.loadAD(nativeAdCount);
                    }
                    break;
            }
        }
    };

    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // The activity counts as finished when null, finishing, or, on API 17 and later where
            // isDestroyed exists, destroyed; then, or when nativeAd is null, nothing is scheduled.
            boolean isFinish = (activity == null || activity.isFinishing());
            if (!isFinish && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                isFinish = activity.isDestroyed();
            }
            if (nativeAd != null && !isFinish) {
                // The process list is read on a new thread and the outcome goes back to
                // refreshHandler as a message code, so the reload itself runs on the handler's
                // thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
                            List<ActivityManager.RunningAppProcessInfo>
                                    mRunningProcessList = activityManager.getRunningAppProcesses();
                            for (ActivityManager.RunningAppProcessInfo processInfo : mRunningProcessList) {
                                // Only the entry for this app's package counts: FOREGROUND and
                                // VISIBLE mean in front, anything else background. With no
                                // matching entry no message is sent; a null list throws in the
                                // loop and is caught, which sends -1.
                                if (processInfo.processName.equals(activity.getPackageName())) {
                                    if (processInfo.importance !=
                                            ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                                            processInfo.importance !=
                                                    ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                                        // app处于后台
                                        refreshHandler.sendEmptyMessage(0);
                                        AdLog.info("ad", "loop banner BACKGROUND");
                                        break;
                                    } else {
                                        // app处于前台
                                        refreshHandler.sendEmptyMessage(1);
                                        AdLog.info("ad", "loop banner FOREGROUND");
                                        break;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            refreshHandler.sendEmptyMessage(-1);
                            AdLog.info("ad", "loop banner err:" + e);
                        }
                    }
                }).start();
            }
        }
    };

    @Override
    public void removeBanner() {
        try {
            // Errors while releasing are logged and not passed to the caller.
            releaseBanner();
        } catch (Exception e) {
            AdLog.error("ad", "remove banner", e);
        }
    }

    /**
     * 广告条手动加载
     */
    @Override
    public void loadAd() {
        if (null != refreshHandler) {
            refreshHandler.removeCallbacks(refreshTask);
        }

        // Marks a fresh request so the first failure it gets is passed to the listener.
        awaitingAd = true;

        // On the native path this only re-requests into the existing NativeAD; the banner view is
        // left alone.
        if (nativeLoading){
            if (nativeAd != null){
                if (isReport) {
                    AdReporter.reportRequest(activity, 1, 10, resolveNativePosId(activity));
                }
                nativeAd.loadAD(nativeAdCount);
            }
        } else {
            // Stops the old SDK banner's rotation before a new view replaces it.
            if (bannerView != null && bannerView instanceof BannerView) {
                ((BannerView) bannerView).setRefresh(0);
            }
            if (bannerContainer.getChildCount() > 0) {
                bannerContainer.removeAllViews();
            }
            String posId = resolveBannerPosId(activity);
            if (ActivityUtils.isEmpty(posId)) {
                // An empty banner ID is replaced by a fixed literal so a BannerView can still be
                // built and the request made.
                posId = "11111111";
            }

            BannerView newBannerView = new BannerView(activity, ADSize.BANNER,
                    ADShow.getInstance().getAppId(activity, 0, target, 1), posId);

            // Each new SDK banner starts with a 30-second rotation whatever the stored refresh
            // value; a later setRefresh call changes it.
            newBannerView.setRefresh(30);
            newBannerView.setShowClose(showClose);
            newBannerView.setADListener(new BannerListener());

            if (bannerContainer != null) {
                bannerContainer.removeAllViews();
            }

            // Assigned before loadAD so BannerListener.onADReceiv sees a non-null view and calls
            // onSuccess.
            bannerView = newBannerView;

            // The width is MATCH_PARENT. The height is the container height found at
            // construction, or 50dp.
            bannerContainer.addView(bannerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,defaultHeight));

            try {
                bannerView.setBackgroundColor(Color.parseColor(defaultBgColor));
            } catch (Exception e) {

            }

            if (isReport) {
                AdReporter.reportRequest(activity, 1, 0, posId);
            }
            newBannerView.loadAD();
        }
    }

    /**
     * 设置标题颜色
     *
     * @param color 颜色信息(#323232)
     */
    @Override
    public void setTitleColor(String color) {
        this.titleColor = color;

        if (null != bannerView && bannerView instanceof AdNativeBanner) {
            ((AdNativeBanner) bannerView).setTitleColor(color);
        }
    }

    /**
     * 设置副标题颜色
     *
     * @param color 颜色信息(#323232)
     */
    @Override
    public void setSubtitleColor(String color) {
        this.subtitleColor = color;

        if (null != bannerView && bannerView instanceof AdNativeBanner) {
            ((AdNativeBanner) bannerView).setSubtitleColor(color);
        }
    }

    /**
     * 设置标题字体大小
     */
    @Override
    public void setTitleFontSize(float fontSize) {
        this.titleFontSize = fontSize;

        if (null != bannerView && bannerView instanceof AdNativeBanner) {
            ((AdNativeBanner) bannerView).setTitleFontSize(this.titleFontSize);
        }
    }

    /**
     * 设置副标题字体大小
     */
    @Override
    public void setSubtitleFontSize(float fontSize) {
        this.subtitleFontSize = fontSize;

        if (null != bannerView && bannerView instanceof AdNativeBanner) {
            ((AdNativeBanner) bannerView).setSubtitleFontSize(this.subtitleFontSize);
        }
    }


    final class NativeClickListener implements View.OnClickListener {

        private NativeADDataRef dataRef;

        private NativeClickListener(NativeADDataRef dataRef) {
            this.dataRef = dataRef;
        }

        @Override
        public void onClick(View v) {
            if (dataRef != null) {
                // Forwards the click to the SDK data object, then reports it under native slot
                // type 10.
                dataRef.onClicked(v);
            }
            if (isReport) {
                AdReporter.reportClick(activity, 1, 10, resolveNativePosId(activity));
            }
        }
    }

    // 原生广告条关闭按钮的监听
    final class NativeCloseListener implements View.OnClickListener {

        private ViewGroup container;
        private NativeADDataRef dataRef;

        private NativeCloseListener(ViewGroup container, NativeADDataRef dataRef) {
            this.container = container;
            this.dataRef = dataRef;
        }

        @Override
        public void onClick(View v) {
            // The listener is told first and then the container is cleared; if either throws,
            // release is tried once more and a second failure is only printed.
            try {
                if (listener != null) {
                    listener.onClose();
                }
                releaseBanner();
            } catch (Exception e) {
                AdLog.error("ad", "adnativecustombanner.closedClick", e);
                try {
                    releaseBanner();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    //广告条的监听
    final class BannerListener extends AbstractBannerADListener {

        @Override
        public void onNoAD(AdError error) {
            // With rotation on each failed refresh calls onNoAD, but only the first failure after
            // loadAd reaches the listener. Example: refresh 30 and three failing rotations give
            // one onError; with refresh 0 every failure is passed on.
            if (listener != null && (awaitingAd || refresh == 0)) {
                awaitingAd = false;
                listener.onError(new ADError(error.getErrorCode(), error.getErrorMsg()));
            }

            // Reporting and logging happen on every failure, regardless of the listener gate
            // above.
            if (isReport) {
                AdReporter.reportError(activity, 1, 0, resolveBannerPosId(activity), error.getErrorMsg());
            }

            AdLog.error("ad","adbanner.onNoAD",new Exception(error.getErrorCode() + "," + error.getErrorMsg()));
        }

        @Override
        public void onADReceiv() {

            // Clears the gate so a later failure from rotation is not sent as an error.
            awaitingAd = false;

            if (isReport) {
                AdReporter.reportLoaded(activity, 1, 0, resolveBannerPosId(activity));
            }

            // onSuccess fires on every received ad, rotations included, and only when a listener
            // is set; showing follows the current autoShow flag and also sends a show report
            // through setVisible.
            if (listener != null && null != bannerView) {
                listener.onSuccess();
                if (autoShow) {
                    setVisible(true);
                }
            }
        }

        @Override
        public void onADExposure() {
            super.onADExposure();
        }

        @Override
        public void onADClosed() {
            // Closing the SDK banner only notifies the listener; the container and view stay in
            // place.
            super.onADClosed();
            if (listener != null) {
                listener.onClose();
            }
        }

        @Override
        public void onADClicked() {
            super.onADClicked();
            if (isReport) {
                AdReporter.reportClick(activity, 1, 0, resolveBannerPosId(activity));
            }
        }

        @Override
        public void onADLeftApplication() {
            super.onADLeftApplication();
        }

        @Override
        public void onADOpenOverlay() {
            super.onADOpenOverlay();
        }

        @Override
        public void onADCloseOverlay() {
            super.onADCloseOverlay();
        }
    }

}

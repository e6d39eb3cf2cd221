/*
 * Shows a banner ad in a host container, first trying a native ad from NativeAD and falling back
 * to a UnifiedBannerView when no native position id is configured. Each constructor sets up the
 * inherited state (activity, container, listener, height) and calls loadBanner, which picks the
 * path and records it in loadingNative; later loadAd calls reuse that choice. Both SDK listeners
 * clear awaitingAd, so the host listener hears of an SDK failure at most once per request, and
 * they report request, load, show, click and error events when reporting is on. On the native path
 * a Handler and Runnable pair re-requests the ad every refresh seconds while the app is in the
 * foreground; the unified view is given the interval through its own setRefresh.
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

import com.calvoria.ij.config.AdSlot;
import com.calvoria.ij.util.ActivityUtils;
import com.calvoria.ij.util.AdLog;
import com.calvoria.ij.util.AdReporter;
import com.calvoria.ij.util.DisplayUtils;
import com.calvoria.ij.h.ADError;
import com.calvoria.ij.h.ADListener;
import com.calvoria.ij.h.ADShow;
import com.calvoria.ij.h.BannerPosition;
import com.calvoria.ij.h.ao.ABanner;
import com.calvoria.ij.v.view.AdNativeBanner;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import java.util.List;

import lombok.SneakyThrows;

public final class AdBanner extends ABanner {
    /**
     * Cached type-10 (native) position id; while it is empty, resolveNativeBannerPosId queries
     * ADShow again on each call.
     */
    private String nativeBannerPosId = "";
    /**
     * Cached type-0 (unified banner) position id, resolved the same way by
     * resolveUnifiedBannerPosId.
     */
    private String unifiedBannerPosId = "";
    /**
     * Last native item delivered to NativeAdListener.onADLoaded, the one handed to
     * showNativeBanner.
     */
    private NativeADDataRef nativeData = null;
    /**
     * Count passed to every NativeAD.loadAD call; onADLoaded uses only the first entry of the
     * result.
     */
    private int loadCount = 1;
    /**
     * True once loadBanner found a native pos id and built NativeAD. loadAd and setVisible branch
     * on it, and scheduleRetry clears it to select the UnifiedBannerView path.
     */
    private boolean loadingNative = false;
    /**
     * Set by loadAd before each request and cleared by the first success or failure callback, so
     * listener.onError fires at most once per request. Starts true so the first request sent from
     * loadBanner is covered too.
     */
    private boolean awaitingAd = true;

    // 1: app is in the foreground, reload the native ad; 0 / -1: schedule the next refresh check
    private Handler refreshHandler = new Handler() {
        // The no-arg Handler binds to the looper of the thread that constructed this AdBanner, so
        // messages sent from the background check in refreshTask come back to that thread before
        // the ad objects are touched.
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Skips the reload when the native ad was never built or the activity is no
                    // longer running. This branch posts no further refreshTask itself.
                    if (AdBanner.this.nativeAd == null || !ActivityUtils.isRunning(AdBanner.this.activity)) {
                        return;
                    }
                    AdBanner.this.nativeAd.loadAD(AdBanner.this.loadCount);
                    return;
                case -1:
                case 0:
                    // Reschedules only for the native path, since a UnifiedBannerView is given its
                    // interval directly; a null bannerView also counts as the native path.
                    if (AdBanner.this.bannerView == null || !(AdBanner.this.bannerView instanceof UnifiedBannerView)) {
                        try {
                            // Removing first keeps at most one pending refreshTask; with refresh
                            // 30 the next check runs 30000 ms later, and refresh 0 ends the cycle.
                            AdBanner.this.refreshHandler.removeCallbacks(AdBanner.this.refreshTask);
                            if (AdBanner.this.refresh > 0) {
                                AdBanner.this.refreshHandler.postDelayed(AdBanner.this.refreshTask, AdBanner.this.refresh * 1000);
                                return;
                            }
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                    return;
                default:
                    return;
            }
        }
    };
    /**
     * Posted by setRefresh and by the handler; checks whether the app is in the foreground off the
     * main thread and reports the outcome back as message 1, 0 or -1.
     */
    private Runnable refreshTask = new Runnable() {
        public final void run() {
            boolean activityGone = false;
            if (AdBanner.this.activity == null || AdBanner.this.activity.isFinishing()) {
                activityGone = true;
            }
            // isDestroyed exists only from API 17, so older devices check only null and
            // isFinishing.
            if (!activityGone && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && AdBanner.this.activity.isDestroyed()) {
                activityGone = true;
            }
            // With no native ad or a gone activity the task ends without scheduling anything,
            // which stops the refresh loop.
            if (AdBanner.this.nativeAd != null && !activityGone) {
                new Thread(new Runnable() {
                    public final void run() {
                        try {
                            for (ActivityManager.RunningAppProcessInfo process : ((ActivityManager) AdBanner.this.activity.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses()) {
                                // Matched by a process name equal to the package name, so only the
                                // app's main process counts.
                                if (process.processName.equals(AdBanner.this.activity.getPackageName())) {
                                    // Any importance other than foreground or visible counts as
                                    // background, so the native ad is not reloaded and only the
                                    // next check is scheduled. If no entry matches the package
                                    // name, nothing is sent and the loop ends.
                                    if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND || process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                                        AdBanner.this.refreshHandler.sendEmptyMessage(1);
                                        AdLog.info("ad", "loop banner FOREGROUND");
                                        return;
                                    }
                                    AdBanner.this.refreshHandler.sendEmptyMessage(0);
                                    AdLog.info("ad", "loop banner BACKGROUND");
                                    return;
                                }
                            }
                        } catch (Exception e) {
                            // A failed lookup is treated like background: message -1 takes the
                            // same rescheduling branch as 0.
                            AdBanner.this.refreshHandler.sendEmptyMessage(-1);
                            AdLog.info("ad", "loop banner err:" + e);
                        }
                    }
                }).start();
            }
        }
    };

    /**
     * Click handler for the native banner view: reports the click as type 10, then passes the view
     * to the item's onClicked.
     */
    final class NativeClickListener implements View.OnClickListener {
        private NativeADDataRef nativeRef;

        NativeClickListener(NativeADDataRef nativeADDataRef, byte b) {
            this(nativeADDataRef);
        }

        private NativeClickListener(NativeADDataRef nativeADDataRef) {
            this.nativeRef = nativeADDataRef;
        }

        public final void onClick(View view) {
            // isReport is the value loadBanner stored when the banner was set up.
            if (AdBanner.this.isReport) {
                AdReporter.reportClick(AdBanner.this.activity, 1, 10, AdBanner.this.resolveNativeBannerPosId(AdBanner.this.activity));
            }
            if (this.nativeRef != null) {
                this.nativeRef.onClicked(view);
            }
        }
    }

    /**
     * Close handler for the native banner: tells the host listener, then tears the banner down.
     */
    final class CloseClickListener implements View.OnClickListener {
        private ViewGroup container;
        private NativeADDataRef ref;

        CloseClickListener(ViewGroup viewGroup, NativeADDataRef nativeADDataRef, byte b) {
            this(viewGroup, nativeADDataRef);
        }

        private CloseClickListener(ViewGroup viewGroup, NativeADDataRef nativeADDataRef) {
            this.container = viewGroup;
            this.ref = nativeADDataRef;
        }

        public final void onClick(View view) {
            try {
                if (AdBanner.this.listener != null) {
                    AdBanner.this.listener.onClose();
                }
                // Runs after onClose, so an exception from the listener skips to the catch, which
                // still attempts releaseBanner once more.
                AdBanner.this.releaseBanner();
            } catch (Exception e) {
                AdLog.error("ad", "adnativecustombanner.closedClick", e);
                try {
                    AdBanner.this.releaseBanner();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * Deferred call to loadAd, posted to the container by scheduleRetry so the unified banner is
     * built after the constructor returns.
     */
    class LoadAdTask implements Runnable {
        LoadAdTask() {
        }

        public final void run() {
            AdBanner.this.loadAd();
        }
    }

    /**
     * Returns the type-0 position id, querying ADShow only while the cache is empty. A successful
     * lookup also sets showClose from the slot's flag (1 means shown); an empty result is logged
     * and returned, and the next call queries again.
     */
    private String resolveUnifiedBannerPosId(Context context) {
        if (TextUtils.isEmpty(this.unifiedBannerPosId)) {
            this.unifiedBannerPosId = ADShow.getInstance().getPOSID(context, 0, this.target, 1);
            if (TextUtils.isEmpty(this.unifiedBannerPosId)) {
                AdLog.error("ad", "广告条ID空", new Exception("1->0-> null"));
            } else {
                AdSlot slot = ADShow.getInstance().getSlot(context, 0, this.target, 1);
                if (slot != null) {
                    this.showClose = slot.showClose == 1;
                }
            }
        }
        return this.unifiedBannerPosId;
    }

    /**
     * Type-10 counterpart of resolveUnifiedBannerPosId. Both write showClose, so whichever
     * resolves last decides it; a missing id is only a warning here because loadBanner then falls
     * back to the unified banner.
     */
    private String resolveNativeBannerPosId(Context context) {
        if (TextUtils.isEmpty(this.nativeBannerPosId)) {
            this.nativeBannerPosId = ADShow.getInstance().getPOSID(context, 10, this.target, 1);
            if (TextUtils.isEmpty(this.nativeBannerPosId)) {
                AdLog.warn("ad", "广告条ID空 1->10-> null");
            } else {
                AdSlot slot = ADShow.getInstance().getSlot(context, 10, this.target, 1);
                if (slot != null) {
                    this.showClose = slot.showClose == 1;
                }
            }
        }
        return this.nativeBannerPosId;
    }

    /**
     * Native loader built in loadBanner; it stays null on the unified path, and refreshTask and
     * the handler then skip their work.
     */
    private NativeAD nativeAd;

    /**
     * Callbacks for the UnifiedBannerView path; its reports use type 0 and the type-0 pos id.
     */
    final class BannerListener implements UnifiedBannerADListener {
        BannerListener() {
        }

        public final void onNoAD(AdError adError) {
            // Only the first failure per request reaches the host listener; reporting and logging
            // happen for every failure.
            if (!(AdBanner.this.listener == null || !AdBanner.this.awaitingAd)) {
                AdBanner.this.awaitingAd = false;
                AdBanner.this.listener.onError(new ADError(adError.getErrorCode(), adError.getErrorMsg()));
            }
            if (AdBanner.this.isReport) {
                AdReporter.reportError(AdBanner.this.activity, 1, 0, AdBanner.this.resolveUnifiedBannerPosId(AdBanner.this.activity), adError.getErrorMsg());
            }
            AdLog.error("ad", "adbanner.onNoAD", new Exception(adError.getErrorCode() + "," + adError.getErrorMsg()));
        }

        public final void onADOpenOverlay() {
        }

        public final void onADCloseOverlay() {
        }

        public final void onADLeftApplication() {
        }

        public final void onADReceive() {
            // Cleared before the listener check, so a later onNoAD for the same request won't also
            // call onError.
            AdBanner.this.awaitingAd = false;
            if (AdBanner.this.isReport) {
                AdReporter.reportLoaded(AdBanner.this.activity, 1, 0, AdBanner.this.resolveUnifiedBannerPosId(AdBanner.this.activity));
            }
            // onSuccess needs both a listener and a current bannerView; with autoShow set,
            // setVisible(true) also sends the show report.
            if (AdBanner.this.listener != null && AdBanner.this.bannerView != null) {
                AdBanner.this.listener.onSuccess();
                if (AdBanner.this.autoShow) {
                    AdBanner.this.setVisible(true);
                }
            }
        }

        public final void onADExposure() {
        }

        public final void onADClicked() {
            if (AdBanner.this.isReport) {
                AdReporter.reportClick(AdBanner.this.activity, 1, 0, AdBanner.this.resolveUnifiedBannerPosId(AdBanner.this.activity));
            }
        }

        /**
         * A close from the unified view is only forwarded; unlike CloseClickListener, nothing is
         * released here.
         */
        public final void onADClosed() {
            if (AdBanner.this.listener != null) {
                AdBanner.this.listener.onClose();
            }
        }
    }

    /**
     * Callbacks for the NativeAD path. Its reports use type 10 and the type-10 pos id; the first ad
     * shows as the banner, and a failure reaches listener.onError only while awaitingAd is set.
     */
    static final class NativeAdListener implements NativeAD.NativeAdListener {
        /**
         * The class is static, so it reaches the AdBanner's fields and builds its inner listeners
         * through this reference.
         */
        private final AdBanner banner;

        NativeAdListener(AdBanner banner) {
            this.banner = banner;
        }

        /**
         * Only the first entry is shown; the click and close handlers are bound to that same item
         * and to the current container.
         */
        public final void onADLoaded(List<NativeADDataRef> list) {
            banner.awaitingAd = false;
            banner.nativeData = list.get(0);
            banner.showNativeBanner(banner.nativeData, banner.new NativeClickListener(banner.nativeData, (byte) 0),
                    banner.new CloseClickListener(banner.bannerContainer, banner.nativeData, (byte) 0));
        }

        public final void onNoAD(AdError adError) {
            if (banner.listener != null && banner.awaitingAd) {
                banner.awaitingAd = false;
                banner.listener.onError(new ADError(adError.getErrorCode(), adError.getErrorMsg()));
            }
            if (banner.isReport) {
                AdReporter.reportError(banner.activity, 1, 10, banner.resolveNativeBannerPosId(banner.activity), adError.getErrorMsg());
            }
            AdLog.error("ad", "adbanner.native.onNoAD", new Exception(adError.getErrorCode() + "," + adError.getErrorMsg()));
        }

        public final void onADStatusChanged(NativeADDataRef ref) {
            AdLog.info("ad", ActivityUtils.describeAd(ref));
        }

        /**
         * Item-level errors are only logged; they neither clear awaitingAd nor call the host
         * listener.
         */
        public final void onADError(NativeADDataRef ref, AdError adError) {
            AdLog.warn("ad", "adbanner.native onADError " + adError.getErrorCode() + "," + adError.getErrorMsg());
        }
    }

    private AdBanner() {
    }

    /**
     * Looks the container up by view id. Height defaults to 50 dp in pixels and takes the
     * container's layout height only when that is a fixed size: MATCH_PARENT (-1) and WRAP_CONTENT
     * (-2) are not positive, so a container sized 120 px gives 120 while a wrap-content one keeps
     * 50 dp.
     */
    public AdBanner(Activity activity, int containerId, boolean autoShow, String target, ADListener listener) throws Exception {
        try {
            // Runs before any field is assigned here, so it only sees the state the superclass
            // starts with; failures are logged and ignored.
            releaseBanner();
        } catch (Exception e) {
            AdLog.error("ad", "initBanner.destory", e);
        }
        this.activity = activity;
        this.autoShow = autoShow;
        this.listener = listener;
        this.target = target;
        this.defaultHeight = DisplayUtils.dpToPx(activity, 50.0f);
        // With a null activity the lookup is skipped and the container is left as the superclass
        // set it; loadBanner's precondition check runs next.
        if (this.activity != null) {
            try {
                this.bannerContainer = this.activity.findViewById(containerId);
                if (this.bannerContainer != null) {
                    int height = this.bannerContainer.getLayoutParams().height;
                    if (height > 0) {
                        this.defaultHeight = height;
                    }
                }
            } catch (Exception e) {
                AdLog.error("ad", "initBanner", e);
                // Any failure in the lookup, including reading its layout params, clears the
                // container and surfaces as a checked init exception from this constructor.
                this.bannerContainer = null;
                throw new Exception("初始化失败,广告容器未找到");
            }
        }
        // A view id that findViewById could not match leaves the container null, which
        // checkPreconditions reports to the listener and throws.
        loadBanner();
    }

    /**
     * Uses a container supplied by the caller; a null container is not rejected here but by
     * checkPreconditions inside loadBanner, which notifies the listener with code -1 and throws.
     */
    public AdBanner(Activity activity, ViewGroup bannerContainer, boolean autoShow, String target, ADListener listener) {
        try {
            releaseBanner();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.activity = activity;
        this.autoShow = autoShow;
        this.bannerContainer = bannerContainer;
        this.target = target;
        this.listener = listener;
        this.defaultHeight = DisplayUtils.dpToPx(activity, 50.0f);
        // Same fixed-height rule as the view-id constructor.
        if (this.bannerContainer != null) {
            int height = this.bannerContainer.getLayoutParams().height;
            if (height > 0) {
                this.defaultHeight = height;
            }
        }
        loadBanner();
    }

    /**
     * Creates its own FrameLayout over the activity content, full width and defaultHeight tall,
     * pinned to the top or bottom edge with marginPx on that edge.
     */
    public AdBanner(Activity activity, BannerPosition bannerPosition, int marginPx, boolean autoShow, String target, ADListener listener) {
        int gravity;
        try {
            releaseBanner();
        } catch (Exception e) {
            AdLog.error("ad", "initBanner.destory", e);
        }
        this.activity = activity;
        this.autoShow = autoShow;
        this.listener = listener;
        this.target = target;
        this.defaultHeight = DisplayUtils.dpToPx(activity, 50.0f);
        if (this.activity != null) {
            FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, this.defaultHeight);
            // Any position other than TOP, null included, goes to the bottom.
            if (bannerPosition == BannerPosition.TOP) {
                llp.topMargin = marginPx;
                gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            } else {
                llp.bottomMargin = marginPx;
                gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            }
            llp.gravity = gravity;
            this.bannerContainer = new FrameLayout(activity);
            // addContentView adds the container alongside the existing content rather than
            // replacing it.
            this.activity.addContentView(this.bannerContainer, llp);
            // Only this constructor sets isWindow.
            this.isWindow = true;
        }
        loadBanner();
    }

    /**
     * Chooses the ad path once: a non-empty type-10 pos id selects NativeAD, otherwise
     * scheduleRetry sets up the unified banner. isReport is only assigned here in this class.
     */
    private void loadBanner() {
        this.isReport = ADShow.isReportOn(this.activity);
        String posId = resolveNativeBannerPosId(this.activity);
        if (posId == null || posId.length() <= 0) {
            scheduleRetry();
            return;
        }
        this.loadingNative = true;
        // Checked before NativeAD is built, so a missing activity or container fails with a
        // listener error first.
        checkPreconditions();
        this.nativeAd = new NativeAD(this.activity, ADShow.getInstance().getAppId(this.activity, 10, this.target, 1), posId, new NativeAdListener(this));
        if (this.nativeAd == null) {
            scheduleRetry();
            return;
        }
        if (this.isReport) {
            AdReporter.reportRequest(this.activity, 1, 10, resolveNativeBannerPosId(this.activity));
        }
        // The first request goes out directly rather than through loadAd, so awaitingAd keeps its
        // initial true.
        this.nativeAd.loadAD(this.loadCount);
    }

    @SneakyThrows
    private void scheduleRetry() {
        this.loadingNative = false;
        checkPreconditions();
        try {
            if (this.refreshHandler != null) {
                this.refreshHandler.removeCallbacks(this.refreshTask);
            }
            if (!this.autoShow) {
                // Without autoShow the container is hidden until setVisible(true) is called.
                setVisible(false);
            }
            // View.postDelayed runs LoadAdTask on the UI thread after the constructor has
            // returned.
            this.bannerContainer.postDelayed(new LoadAdTask(), 100);
        } catch (Exception e) {
            AdLog.error("ad", "init", e);
            // A failure during setup tears down an existing view before rethrowing.
            if (this.bannerView != null) {
                releaseBanner();
            }
            throw new Exception("初始化失败");
        }
    }

    /**
     * Cancels the pending refresh check, stops and destroys a unified view, and empties the
     * container. bannerView and nativeAd keep their references, so later calls still see them.
     */
    private void releaseBanner() {
        if (this.refreshHandler != null) {
            this.refreshHandler.removeCallbacks(this.refreshTask);
        }
        // Refresh 0 is set before destroy, the same teardown order loadAd uses.
        if (this.bannerView != null && this.bannerView instanceof UnifiedBannerView) {
            ((UnifiedBannerView) this.bannerView).setRefresh(0);
            ((UnifiedBannerView) this.bannerView).destroy();
        }
        if (this.bannerContainer != null) {
            this.bannerContainer.removeAllViews();
        }
    }

    /**
     * Public teardown that logs failures instead of throwing.
     */
    public final void removeBanner() {
        try {
            releaseBanner();
        } catch (Exception e) {
            AdLog.error("ad", "remove banner", e);
        }
    }

    /**
     * Activity state is checked first, then the container; either failure calls listener.onError
     * with code -1 and then throws, so constructors stop at this point.
     */
    @SneakyThrows
    private void checkPreconditions() {
        if (!ActivityUtils.isRunning(this.activity)) {
            if (this.listener != null) {
                this.listener.onError(new ADError(-1, "Activity is not running"));
            }
            Exception error = new Exception("Activity is not running");
            AdLog.error("ad", "adbanner.precondition", error);
            throw error;
        } else if (this.bannerContainer == null) {
            if (this.listener != null) {
                this.listener.onError(new ADError(-1, "广告位置容器不能为null"));
            }
            Exception error2 = new Exception("广告位置容器不能为null");
            AdLog.error("ad", "adbanner.precondition", error2);
            throw error2;
        }
    }

    /**
     * Starts a new request on the path loadBanner chose. Pending refresh checks are cancelled and
     * awaitingAd is set again, so the next failure reaches the listener once more.
     */
    public final void loadAd() {
        if (this.refreshHandler != null) {
            this.refreshHandler.removeCallbacks(this.refreshTask);
        }
        this.awaitingAd = true;
        if (!this.loadingNative) {
            // The previous unified view is destroyed and removed before a new one is made, so the
            // container holds one banner at a time.
            if (this.bannerView != null && this.bannerView instanceof UnifiedBannerView) {
                ((UnifiedBannerView) this.bannerView).setRefresh(0);
                ((UnifiedBannerView) this.bannerView).destroy();
            }
            if (this.bannerContainer.getChildCount() > 0) {
                this.bannerContainer.removeAllViews();
            }
            String posId = resolveUnifiedBannerPosId(this.activity);
            // fallback id when no banner id is configured
            if (ActivityUtils.isEmpty(posId)) {
                posId = "11111111";
            }
            // A new view is built on every call, with its app id taken from ADShow for type 0.
            UnifiedBannerView bannerView = new UnifiedBannerView(this.activity, ADShow.getInstance().getAppId(this.activity, 0, this.target, 1), posId, new BannerListener());
            // Gives the view the current interval; refresh 0 leaves it at 0.
            bannerView.setRefresh(this.refresh);
            this.bannerView = bannerView;
            this.bannerContainer.addView(this.bannerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.defaultHeight));
            try {
                // An unparseable color string throws here and is ignored, leaving the view's
                // default background.
                this.bannerView.setBackgroundColor(Color.parseColor(this.defaultBgColor));
            } catch (Exception e) {
            }
            if (this.isReport) {
                AdReporter.reportRequest(this.activity, 1, 0, posId);
            }
            bannerView.loadAD();
        } else {
            // With nativeAd null nothing is requested and awaitingAd stays true.
            if (this.nativeAd != null) {
                if (this.isReport) {
                    AdReporter.reportRequest(this.activity, 1, 10, resolveNativeBannerPosId(this.activity));
                }
                this.nativeAd.loadAD(this.loadCount);
            }
        }
    }

    /**
     * Stores the value for later native views and applies it at once when the current view is an
     * AdNativeBanner; a unified view only gets it stored.
     */
    public final void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
        if (this.bannerView != null && (this.bannerView instanceof AdNativeBanner)) {
            ((AdNativeBanner) this.bannerView).setTitleColor(titleColor);
        }
    }

    /**
     * Same store-then-apply rule as setTitleColor.
     */
    public final void setTitleFontSize(float sizeSp) {
        this.titleFontSize = sizeSp;
        if (this.bannerView != null && (this.bannerView instanceof AdNativeBanner)) {
            ((AdNativeBanner) this.bannerView).setTitleFontSize(sizeSp);
        }
    }

    /**
     * Same store-then-apply rule as setTitleColor.
     */
    public final void setSubtitleColor(String subtitleColor) {
        this.subtitleColor = subtitleColor;
        if (this.bannerView != null && (this.bannerView instanceof AdNativeBanner)) {
            ((AdNativeBanner) this.bannerView).setSubtitleColor(subtitleColor);
        }
    }

    /**
     * Same store-then-apply rule as setTitleColor.
     */
    public final void setSubtitleFontSize(float sizeSp) {
        this.subtitleFontSize = sizeSp;
        if (this.bannerView != null && (this.bannerView instanceof AdNativeBanner)) {
            ((AdNativeBanner) this.bannerView).setSubtitleFontSize(sizeSp);
        }
    }

    /**
     * An empty color becomes fully transparent. The stored value is also applied by loadAd to each
     * new unified view, and parse errors are ignored, keeping the previous background.
     */
    public final void setBackgroupColor(String backgroupColor) {
        if (ActivityUtils.isEmpty(backgroupColor)) {
            backgroupColor = "#00000000";
        }
        this.defaultBgColor = backgroupColor;
        if (this.bannerView != null) {
            try {
                this.bannerView.setBackgroundColor(Color.parseColor(this.defaultBgColor));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Clamps the interval to 30–120 seconds while keeping 0 as off: 10 gives 30, 200 gives 120, 0
     * stays 0, and a negative value such as -5 also becomes 30.
     */
    public final void setRefresh(int seconds) {
        this.refresh = seconds;
        if (this.refresh < 30 && this.refresh != 0) {
            this.refresh = 30;
        }
        if (this.refresh > 120) {
            this.refresh = 120;
        }
        if (this.bannerView != null) {
            // Native path: restart the handler cycle at the new interval. Unified path: hand the
            // interval to the view.
            if (!(this.bannerView instanceof UnifiedBannerView)) {
                this.refreshHandler.removeCallbacks(this.refreshTask);
                if (this.refresh > 0) {
                    // Converted to milliseconds in int arithmetic; with the 120 cap the largest
                    // delay is 120000 ms.
                    this.refreshHandler.postDelayed(this.refreshTask, this.refresh * 1000);
                }
            } else {
                ((UnifiedBannerView) this.bannerView).setRefresh(this.refresh);
            }
        }
    }

    /**
     * The flag is always stored; it is applied only to a non-unified view, whose close button is
     * switched between VISIBLE and GONE. A view of another type fails the cast and is logged.
     */
    public final void setShowClose(boolean showClose) {
        this.showClose = showClose;
        if (this.bannerView != null) {
            try {
                if (this.bannerView instanceof UnifiedBannerView) {
                    return;
                }
                if (showClose) {
                    ((AdNativeBanner) this.bannerView).closeButton.setVisibility(View.VISIBLE);
                } else {
                    ((AdNativeBanner) this.bannerView).closeButton.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AdLog.error("ad", "banner setShowClose:", e);
            }
        }
    }

    /**
     * Also overwrites autoShow, so setVisible(false) before an ad arrives stops onADReceive from
     * showing it. A show report is sent only when making it visible, with the type of the active
     * path.
     */
    public final void setVisible(boolean visible) {
        this.autoShow = visible;
        if (this.isReport && visible) {
            if (this.loadingNative) {
                AdReporter.reportShow(this.activity, 1, 10, resolveNativeBannerPosId(this.activity));
            } else {
                AdReporter.reportShow(this.activity, 1, 0, resolveUnifiedBannerPosId(this.activity));
            }
        }
        if (this.bannerContainer != null) {
            // GONE rather than INVISIBLE, so a hidden banner takes no layout space.
            this.bannerContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}

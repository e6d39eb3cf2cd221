/*
 * Base for native custom ads. It holds their settings and the steps that platform-1 ads share. A
 * subclass calls init, then startLoading, which checks its inputs and either schedules the first
 * load or posts an error. requestLoad then reports each request. When ads arrive, itemParent picks
 * where the items go, itemView builds each item for the chosen style, and addItem places it at the
 * configured size and reports the exposure. openWindow can supply the ad's own container instead
 * of one the caller gives. clearContainer removes it again. The container and posId are shared
 * across all these steps.
 */
package com.calvoria.ij.h.ao;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.calvoria.ij.h.ADError;
import com.calvoria.ij.h.ADNativeCustomListener;
import com.calvoria.ij.h.ADShow;
import com.calvoria.ij.util.AdReporter;
import com.calvoria.ij.util.DisplayUtils;
import com.calvoria.ij.v.view.AdNative1Image2Text;
import com.calvoria.ij.v.view.AdNative2Image2Text;

import java.util.List;

/**
 * What every native custom ad keeps and offers, and the steps the platform-1 ads share: the
 * position id, the load, and the item views (style 1 draws an item as AdNative1Image2Text, any
 * other style as AdNative2Image2Text).
 */
public abstract class ANativeCustom {
    protected Activity activity;
    protected int width;
    protected int height;
    protected int leftMargin;
    protected int topMargin;
    protected boolean autoShow;
    protected boolean canClosed;
    protected boolean isReport;
    protected boolean isWindow;
    protected ADNativeCustomListener listener;
    protected String target;
    protected ViewGroup container;
    protected int style;
    /**
     * Stays 1 unless init sets it.
     */
    protected int adCount = 1;
    /**
     * Empty until platform1PosId finds an id, and cached from then on.
     */
    protected String posId = "";

    public abstract void destroy();

    public abstract void loadAd(int count);

    public void setVisible(boolean visible) {
        if (container != null) {
            container.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** The settings of a platform-1 native custom ad for the target (sizes in dp). */
    protected void init(Activity activity, int widthDp, int heightDp, int style, boolean autoShow, boolean isShowClosed,
                        int minNumber, String target, ADNativeCustomListener listener) {
        this.activity = activity;
        this.width = widthDp;
        this.height = heightDp;
        this.style = style;
        // A non-positive count becomes 1: 0 or -3 gives 1, and 3 stays 3.
        this.adCount = minNumber <= 0 ? 1 : minNumber;
        this.autoShow = autoShow;
        this.canClosed = isShowClosed;
        this.target = target;
        this.listener = listener;
        this.isReport = ADShow.isReportOn(activity);
    }

    /** The target's platform-1 position id; an empty one is looked up again on the next call. */
    protected String platform1PosId(Context context) {
        // An empty result is not cached, so the id is looked up again on each call until one is
        // found.
        if (TextUtils.isEmpty(posId)) {
            posId = ADShow.getInstance().getPOSID(context, 5, target, 1);
        }
        return posId;
    }

    /**
     * Without an activity, a container or a platform-1 position id nothing loads and the listener
     * gets the error, posted so that the caller has kept this ad first; else firstLoad is posted to
     * run in 100 ms. True when it loads.
     */
    protected boolean startLoading(Runnable firstLoad) {
        // Checked in this order and stopping at the first failure. platform1PosId runs only when
        // the activity and container exist, so posId is filled by the time a load is requested.
        final String error = activity == null ? "Activity不能为null" : container == null ? "广告位置容器不能为null"
            : TextUtils.isEmpty(platform1PosId(activity)) ? "无原生自渲染广告ID" : null;
        if (error == null) {
            // The first load waits 100 ms instead of running at once.
            new Handler(Looper.getMainLooper()).postDelayed(firstLoad, 100L);
            return true;
        }
        // Posted to the main thread, so onError arrives after startLoading has returned false.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                if (listener != null) {
                    listener.onError(new ADError(-1, error));
                }
            }
        });
        return false;
    }

    /**
     * Before a load: the container hides until the ads show, unless they show themselves, and the
     * request is reported. True when there is a loader.
     */
    protected boolean requestLoad(Object loader) {
        if (!autoShow) {
            setVisible(false);
        }
        if (loader != null && isReport) {
            // Reports the cached posId, so startLoading must have run first. Otherwise the field
            // is still empty.
            AdReporter.reportRequest(activity, 1, 5, posId);
        }
        return loader != null;
    }

    /** Window mode: a white container of this ad's own over the activity, at the margins. */
    protected void openWindow() {
        // With no activity, nothing changes: no container is made and isWindow stays false.
        if (activity != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = DisplayUtils.dpToPx(activity, topMargin);
            params.leftMargin = DisplayUtils.dpToPx(activity, leftMargin);
            params.gravity = Gravity.CENTER;
            // This replaces any container set earlier. From now on this ad owns the container, and
            // clearContainer removes it.
            container = new FrameLayout(activity);
            container.setBackgroundColor(Color.WHITE);
            activity.addContentView(container, params);
            isWindow = true;
        }
    }

    /**
     * Refills ads with the loaded list and empties the container (shown when the ads show
     * themselves); where the items go: the container itself for one, else a vertical stack
     * (scrolling in a window). Null without a container.
     */
    protected <T> ViewGroup itemParent(List<T> ads, List<T> list) {
        if (container == null) {
            return null;
        }
        // ads is emptied and refilled from list, so it holds only the latest load.
        ads.clear();
        ads.addAll(list);
        if (autoShow) {
            container.setVisibility(View.VISIBLE);
        }
        container.removeAllViews();
        // With zero or one ad, items go straight into the container. Two or more share a vertical
        // stack.
        if (ads.size() <= 1) {
            return container;
        }
        LinearLayout stack = new LinearLayout(activity);
        stack.setOrientation(LinearLayout.VERTICAL);
        stack.setGravity(Gravity.CENTER_HORIZONTAL);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // In a window the stack sits in a ScrollView, so a tall list can scroll inside the wrapped
        // container.
        if (isWindow) {
            ScrollView scrollView = new ScrollView(activity);
            container.addView(scrollView);
            scrollView.addView(stack, params);
        } else {
            container.addView(stack, params);
        }
        return stack;
    }

    /** One item's view in the layout the style picks. */
    protected ViewGroup itemView(String title, String desc, String imgUrl) {
        // Any style other than 1 uses the two-image layout, for example 0, 2 or -1.
        if (style == 1) {
            AdNative1Image2Text layout = new AdNative1Image2Text(activity);
            layout.setTitle(title);
            layout.setText(desc);
            layout.setBigImage(imgUrl);
            // This layout has its own close button, shown or hidden by canClosed.
            layout.closeButton.setVisibility(canClosed ? View.VISIBLE : View.GONE);
            layout.setBackgroundColor(Color.WHITE);
            return layout;
        }
        AdNative2Image2Text layout = new AdNative2Image2Text(activity);
        layout.setTitle(title);
        layout.setText(desc);
        layout.setBigImage(imgUrl);
        // Only the title, text and big image are shown: the action and icon views are hidden.
        layout.actionView.setVisibility(View.GONE);
        layout.imageLayout.setVisibility(View.VISIBLE);
        layout.iconView.setVisibility(View.GONE);
        layout.setBackgroundColor(Color.WHITE);
        return layout;
    }

    /**
     * Puts the item's view (the item, or the box it is bound in) in parent at the ad's size, gives
     * the item a close button that runs close when the ad shows one (AdNative1Image2Text has its
     * own), and reports the exposure.
     */
    protected void addItem(ViewGroup parent, View view, ViewGroup item, View.OnClickListener close) {
        if (canClosed) {
            // Uses the built-in button of AdNative1Image2Text. Other layouts get one added by
            // DisplayUtils.
            View closeButton = item instanceof AdNative1Image2Text ? ((AdNative1Image2Text) item).closeButton
                : DisplayUtils.addCloseButton(activity, item);
            closeButton.setOnClickListener(close);
        }
        parent.addView(view, itemParams());
        if (isReport) {
            // One exposure report is sent for each item added.
            AdReporter.reportExposure(activity, 1, 5, posId);
        }
    }

    /** MATCH_PARENT and WRAP_CONTENT pass through, positive sizes are dp; others keep full width and wrapped height. */
    protected ViewGroup.LayoutParams itemParams() {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Example: width 300 gives dpToPx(300). WRAP_CONTENT (-2) passes through. 0 or
        // MATCH_PARENT stays at full width.
        if (width > 0) {
            params.width = DisplayUtils.dpToPx(activity, width);
        } else if (width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            params.width = width;
        }
        // Example: height 120 gives dpToPx(120). MATCH_PARENT (-1) passes through. 0 or
        // WRAP_CONTENT stays wrapped.
        if (height > 0) {
            params.height = DisplayUtils.dpToPx(activity, height);
        } else if (height == ViewGroup.LayoutParams.MATCH_PARENT) {
            params.height = height;
        }
        return params;
    }

    /** Empties the container, and takes a window's container off the activity. */
    protected void clearContainer() {
        if (container != null) {
            container.removeAllViews();
            // Only a container opened by openWindow is taken off the activity. A caller's
            // container stays where it is, just emptied.
            if (isWindow && container.getParent() != null) {
                ((ViewGroup) container.getParent()).removeView(container);
            }
        }
    }
}

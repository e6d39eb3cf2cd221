package com.calvoria.ij.h.ao;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calvoria.ij.h.ADError;
import com.calvoria.ij.h.ADNativeCustomListener;
import com.calvoria.ij.h.ADShow;
import com.calvoria.ij.util.DisplayUtils;
import com.calvoria.ij.v.view.AdNative1Image2Text;
import com.calvoria.ij.v.view.AdNative2Image2Text;

/**
 * What every native custom ad keeps and offers, and the item views the platform-1 ads share:
 * style 1 draws an item as AdNative1Image2Text, any other style as AdNative2Image2Text.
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

    public abstract void destroy();

    public abstract void loadAd(int count);

    public void setVisible(boolean visible) {
        if (container != null) {
            container.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** The settings of a platform-1 native custom ad for the target (sizes in dp). */
    protected void init(Activity activity, int widthDp, int heightDp, boolean autoShow, boolean isShowClosed,
                        String target, ADNativeCustomListener listener) {
        this.activity = activity;
        this.width = widthDp;
        this.height = heightDp;
        this.autoShow = autoShow;
        this.canClosed = isShowClosed;
        this.target = target;
        this.listener = listener;
        this.isReport = ADShow.isRt(activity);
    }

    /**
     * Without an activity, a container or a position id nothing loads and the listener gets the
     * error, posted so that the caller has kept this ad first; true when so.
     */
    protected boolean cannotLoad(String posId) {
        final String error = activity == null ? "Activity不能为null" : container == null ? "广告位置容器不能为null"
            : TextUtils.isEmpty(posId) ? "无原生自渲染广告ID" : null;
        if (error == null) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                if (listener != null) {
                    listener.onError(new ADError(-1, error));
                }
            }
        });
        return true;
    }

    /** Window mode: a white container of this ad's own over the activity, at the margins. */
    protected void openWindow() {
        if (activity != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = DisplayUtils.dpToPx(activity, topMargin);
            params.leftMargin = DisplayUtils.dpToPx(activity, leftMargin);
            params.gravity = Gravity.CENTER;
            container = new FrameLayout(activity);
            container.setBackgroundColor(Color.WHITE);
            activity.addContentView(container, params);
            isWindow = true;
        }
    }

    /** Where count items go: the container itself for one, else a vertical stack (scrolling in a window). */
    protected ViewGroup itemParent(int count) {
        container.removeAllViews();
        if (count <= 1) {
            return container;
        }
        LinearLayout stack = new LinearLayout(activity);
        stack.setOrientation(LinearLayout.VERTICAL);
        stack.setGravity(Gravity.CENTER_HORIZONTAL);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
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
    protected ViewGroup itemView(int style, String title, String desc, String imgUrl) {
        if (style == 1) {
            AdNative1Image2Text layout = new AdNative1Image2Text(activity);
            layout.setTitle(title);
            layout.setText(desc);
            layout.setBigImage(imgUrl);
            layout.closeButton.setVisibility(canClosed ? View.VISIBLE : View.GONE);
            layout.setBackgroundColor(Color.WHITE);
            return layout;
        }
        AdNative2Image2Text layout = new AdNative2Image2Text(activity);
        layout.setTitle(title);
        layout.setText(desc);
        layout.setBigImage(imgUrl);
        layout.actionView.setVisibility(View.GONE);
        layout.imageLayout.setVisibility(View.VISIBLE);
        layout.iconView.setVisibility(View.GONE);
        layout.setBackgroundColor(Color.WHITE);
        return layout;
    }

    /** The item's close button (AdNative1Image2Text has its own), or null when the ad shows none. */
    protected View closeButton(ViewGroup item) {
        if (!canClosed) {
            return null;
        }
        if (item instanceof AdNative1Image2Text) {
            return ((AdNative1Image2Text) item).closeButton;
        }
        TextView closeButton = new TextView(activity);
        closeButton.setTextColor(Color.WHITE);
        closeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
        closeButton.setText("╳");
        closeButton.setGravity(Gravity.CENTER);
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.OVAL);
        gd.setColor(Color.parseColor("#4D000000"));
        closeButton.setBackground(gd);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(activity, 30.0F), DisplayUtils.dpToPx(activity, 30.0F));
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        params.topMargin = DisplayUtils.dpToPx(activity, 2.0F);
        params.rightMargin = DisplayUtils.dpToPx(activity, 2.0F);
        item.addView(closeButton, params);
        return closeButton;
    }

    /** MATCH_PARENT and WRAP_CONTENT pass through, positive sizes are dp; others keep full width and wrapped height. */
    protected ViewGroup.LayoutParams itemParams() {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (width > 0) {
            params.width = DisplayUtils.dpToPx(activity, width);
        } else if (width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            params.width = width;
        }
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
            if (isWindow && container.getParent() != null) {
                ((ViewGroup) container.getParent()).removeView(container);
            }
        }
    }
}

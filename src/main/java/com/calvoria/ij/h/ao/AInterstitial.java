/*
 * Base for interstitial ads on platform 1. init stores the settings and creates the popup content,
 * so it must run before any other call. loadExpress and request report the request and post the
 * subclass's load runnable to the main thread. nativeShown handles a native (kind 12) result.
 * showPopup puts the shared container in a dialog, built once and reused until dismissPopup tears
 * it down. dismissPopup also empties the container and destroys the template view. nativeView
 * builds the plain layout for a native ad inside a frame the caller supplies.
 */
package com.calvoria.ij.h.ao;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.calvoria.ij.R;
import com.calvoria.ij.h.ADListener;
import com.calvoria.ij.h.ADShow;
import com.calvoria.ij.util.ActivityUtils;
import com.calvoria.ij.util.AdReporter;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;

/**
 * What every interstitial keeps and offers: its settings and listener, and the popup over the
 * activity in which its native or template ad shows.
 */
public abstract class AInterstitial {
    protected Activity activity;
    protected String target;
    protected ADListener listener;
    protected boolean autoShow;
    protected boolean isReport;
    /** The popup's content. */
    protected ViewGroup container;
    /**
     * Built on the first showPopup and set to null by dismissPopup, so the next show wraps the
     * same container in a new Dialog.
     */
    private Dialog popup;
    /**
     * Bound to the main looper, so posted load runnables run on the UI thread whatever thread
     * posts them.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected NativeExpressAD nativeExpressAD;
    /**
     * dismissPopup destroys this view and clears the field.
     */
    protected NativeExpressADView expressADView;

    public abstract void show();

    /** The settings of a platform-1 interstitial for the target, and its empty popup content. */
    protected void init(Activity activity, String target, boolean autoShow, ADListener listener) {
        this.activity = activity;
        this.target = target;
        this.autoShow = autoShow;
        this.listener = listener;
        // Read once here, so a later change to the report setting does not affect this instance.
        isReport = ADShow.isReportOn(activity);
        container = new FrameLayout(activity);
    }

    /** Asks for the native template (kind 11) of the target; load runs the request on the main looper. */
    protected void loadExpress(NativeExpressAD.NativeExpressADListener expressListener, Runnable load) {
        // The template takes the full width and sizes its height to its content. The app id and
        // position id are looked up for kind 11 on platform 1.
        nativeExpressAD = new NativeExpressAD(activity, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT),
                ADShow.getInstance().getAppId(activity, 11, target, 1), ADShow.getInstance().getPOSID(activity, 11, target, 1),
                expressListener);
        request(11, load);
    }

    /** Reports the request for the target's ad of this kind when reports are on, and runs load on the main looper. */
    protected void request(int kind, Runnable load) {
        if (isReport) {
            AdReporter.reportRequest(activity, 1, kind, ADShow.getInstance().getPOSID(activity, kind, target, 1));
        }
        // Posted rather than run, so load always runs on a later main-loop turn, even when request
        // is called on the main thread.
        handler.post(load);
    }

    /** The native ad (kind 12) is in the popup: report it shown, show it on auto-show, tell the listener. */
    protected void nativeShown() {
        if (isReport) {
            AdReporter.reportShow(activity, 1, 12, ADShow.getInstance().getPOSID(activity, 12, target, 1));
        }
        if (autoShow) {
            // show() runs before onSuccess, so with auto-show on, the popup is already up when the
            // listener hears of the load.
            show();
        }
        if (listener != null) {
            listener.onSuccess();
        }
    }

    public void setAutoShow(boolean autoShow) {
        this.autoShow = autoShow;
    }

    protected void showPopup() {
        // The dialog is reused while it exists, so setContentView runs only once for each dialog.
        if (popup == null) {
            popup = new Dialog(activity);
            popup.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // With no cancel, back presses and outside touches leave the popup open; only
            // dismissPopup closes it.
            popup.setCancelable(false);
            popup.setContentView(container);
        }
        popup.show();
    }

    /** Takes the popup down, empties it and frees the template view. */
    protected void dismissPopup() {
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
        // Detaches the container from the dismissed dialog's window. A view that still has a
        // parent cannot be set as content again, and the next showPopup does exactly that.
        ViewParent parent = container.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(container);
        }
        container.removeAllViews();
        if (expressADView != null) {
            expressADView.destroy();
            expressADView = null;
        }
    }

    /** A native ad in the frame: image, title and text (a tap runs click), and a close mark. */
    protected View nativeView(FrameLayout frame, String title, String text, String imgUrl,
                              View.OnClickListener click, View.OnClickListener close) {
        LinearLayout body = new LinearLayout(activity);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setBackgroundColor(Color.WHITE);
        ImageView image = new ImageView(activity);
        // With an empty URL no load starts, but the empty ImageView is still added, so the title
        // stays below it.
        if (!ActivityUtils.isEmpty(imgUrl)) {
            // Both boolean flags turn on AQuery's memory and file caching for the image.
            new AQuery(image).policy(AQuery.CACHE_DEFAULT).image(imgUrl, true, true);
        }
        body.addView(image);
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextColor(Color.BLACK);
        body.addView(titleView);
        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setTextColor(Color.DKGRAY);
        body.addView(textView);
        body.setOnClickListener(click);
        frame.addView(body, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        TextView closeView = new TextView(activity);
        closeView.setText(R.string.ad_close);
        closeView.setTextColor(Color.BLACK);
        closeView.setOnClickListener(close);
        // Added after the body, so the close mark draws on top, pinned to the top-right corner.
        frame.addView(closeView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        return frame;
    }
}

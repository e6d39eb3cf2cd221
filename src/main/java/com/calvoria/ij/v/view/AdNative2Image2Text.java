/*
 * Builds a native ad card in code, with an 8dp padding around it. A 40dp icon sits beside a
 * one-line title and a two-line description, a full-width image frame sits below them, and a 36dp
 * action button sits at the bottom. Callers fill the texts through setTitle and setText.
 * setBigImage starts the image download, and its result goes through a callback that applies it
 * only while the image view is visible. The nested media listener logs video events and pushes its
 * volume choice into adData when playback starts.
 */
package com.calvoria.ij.v.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.calvoria.ij.util.AdLog;
import com.calvoria.ij.util.DisplayUtils;
import com.qq.e.ads.nativ.MediaListener;
import com.qq.e.ads.nativ.NativeMediaADData;
import com.qq.e.comm.util.AdError;

/**
 * A native ad layout built in code: an icon beside the title and text, a big image below them
 * (imageLayout) and an action button. The views that a caller hides or shows are public.
 */
public class AdNative2Image2Text extends FrameLayout {
    /**
     * Public so a caller can set the icon's bitmap or hide it; its size is fixed at 40dp square in
     * the constructor.
     */
    public ImageView iconView;
    /**
     * Holds the FrameLayout that wraps the big image, so setting it GONE collapses the whole image
     * row, including its top margin.
     */
    public View imageLayout;
    /**
     * Public so a caller can attach the click handling; its label, centering and blue background
     * are set in the constructor.
     */
    public TextView actionView;
    private TextView titleText;
    private TextView descText;
    private ImageView bigImage;
    private NativeMediaADData adData;

    public AdNative2Image2Text(Context context) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // One 8dp value, converted to pixels for this screen, is reused for the outer padding, the
        // gap left of the texts and the gap above the image.
        int margin = DisplayUtils.dpToPx(context, 8);
        content.setPadding(margin, margin, margin, margin);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        iconView = new ImageView(context);
        row.addView(iconView, new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 40), DisplayUtils.dpToPx(context, 40)));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        // The title keeps to one line and the description to two; the text helper cuts longer text
        // with an ellipsis at the end.
        titleText = text(context, Color.BLACK, 16, 1);
        descText = text(context, Color.GRAY, 13, 2);
        texts.addView(titleText);
        texts.addView(descText);
        // Width 0 with weight 1 makes the text column take all the row width left after the icon,
        // so long titles ellipsize instead of pushing past the edge.
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        textParams.leftMargin = margin;
        row.addView(texts, textParams);
        content.addView(row);
        FrameLayout images = new FrameLayout(context);
        bigImage = new ImageView(context);
        bigImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // With adjustViewBounds and a wrap-content height, the image view's height follows the
        // bitmap's aspect ratio once one is set, so before that it takes no height.
        bigImage.setAdjustViewBounds(true);
        images.addView(bigImage, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        imageLayout = images;
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageParams.topMargin = margin;
        content.addView(images, imageParams);
        actionView = text(context, Color.WHITE, 14, 1);
        actionView.setText("查看详情");
        actionView.setGravity(Gravity.CENTER);
        actionView.setBackgroundColor(Color.parseColor("#3F51B5"));
        content.addView(actionView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 36)));
        addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Creates a text view in the given color and sp size, capped at the given number of lines with
     * an end ellipsis; the title, description and action button all come from here.
     */
    private TextView text(Context context, int color, float sp, int lines) {
        TextView view = new TextView(context);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setMaxLines(lines);
        view.setEllipsize(TextUtils.TruncateAt.END);
        return view;
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setText(String text) {
        descText.setText(text);
    }

    /** Loads the big image; it is applied only if the image is still visible when it arrives. */
    public void setBigImage(String url) {
        // TextUtils.isEmpty covers both null and "", so neither starts a download and the current
        // image stays.
        if (!TextUtils.isEmpty(url)) {
            // AQuery loads without memory cache but with file cache, no target width and no
            // fallback image, and hands the result to VisibleImageCallback instead of setting it
            // directly.
            new AQuery(bigImage).image(url, false, true, 0, 0, new VisibleImageCallback(this));
        }
    }

    /**
     * Static, so it reaches this view only through owner; the visibility it checks is that of the
     * ImageView passed to callback.
     */
    private static final class VisibleImageCallback extends BitmapAjaxCallback {
        final AdNative2Image2Text owner;

        VisibleImageCallback(AdNative2Image2Text adView) {
            super();
            this.owner = adView;
        }

        @Override
        public final void callback(String url, ImageView imageView, Bitmap bitmap, AjaxStatus status) {
            // The bitmap is applied only if the view is still visible when the download finishes;
            // otherwise the old image stays.
            if (imageView.getVisibility() == View.VISIBLE) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Only logs video events. The one state change is applying the chosen volume when playback starts.
     */
    private static final class VideoEventLog implements MediaListener {
        /**
         * owner gives access to adData at playback start; volumeOn is fixed when the listener is
         * made.
         */
        final AdNative2Image2Text owner;
        final boolean volumeOn;

        VideoEventLog(AdNative2Image2Text adView, boolean volumeOn) {
            this.owner = adView;
            this.volumeOn = volumeOn;
        }

        public final void onADButtonClicked() {
            Log.i("ADShow", "onADButtonClicked");
        }

        public final void onFullScreenChanged(boolean inFullScreen) {
            Log.i("ADShow", "onFullScreenChanged, inFullScreen = " + inFullScreen);
        }

        public final void onReplayButtonClicked() {
            Log.i("ADShow", "onReplayButtonClicked");
        }

        public final void onVideoComplete() {
            AdLog.info("ADShow", "onVideoComplete");
        }

        public final void onVideoError(AdError error) {
            // The SDK error's code and message go into one log line; %d needs getErrorCode to
            // return an integer type.
            Log.i("ADShow", String.format("onVideoError, errorCode: %d, errorMsg: %s", error.getErrorCode(), error.getErrorMsg()));
        }

        public final void onVideoPause() {
            AdLog.info("ADShow", "onVideoPause");
        }

        public final void onVideoReady(long videoDuration) {
            AdLog.info("ADShow", "onVideoReady, videoDuration = " + videoDuration);
        }

        public final void onVideoStart() {
            AdLog.info("ADShow", "onVideoStart");
            // Expects the owner's ad data to be non-null by the time playback starts.
            this.owner.adData.setVolumeOn(this.volumeOn);
        }
    }
}

/*
 * Builds a native banner row in code. An image takes a quarter of the width on the left, a
 * one-line title and a one-line subtitle fill the remaining three quarters, and a hidden close
 * button sits over the top right corner. Each setter changes only the view it names.
 */
package com.calvoria.ij.v.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;

/**
 * A native banner: image on the left, title and subtitle beside it, a close button top right.
 */
public class AdNativeBanner extends FrameLayout {
    /**
     * Starts GONE; callers decide when to show it and what a tap does.
     */
    public final TextView closeButton;
    private final ImageView imageView;
    private final TextView titleView;
    private final TextView subtitleView;

    public AdNativeBanner(Context context) {
        super(context);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Width 0 with weight 1, against the texts' weight 3, splits the row 1:3; on a 400 px wide
        // row the image gets 100 px and is cropped to fill it.
        row.addView(imageView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleView.setMaxLines(1);
        subtitleView = new TextView(context);
        subtitleView.setTextColor(Color.DKGRAY);
        subtitleView.setMaxLines(1);
        texts.addView(titleView);
        texts.addView(subtitleView);
        row.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 3));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        closeButton = new TextView(context);
        closeButton.setText("×");
        closeButton.setTextColor(Color.DKGRAY);
        closeButton.setVisibility(GONE);
        // Added after the row, so it is drawn on top of the row at the top right corner.
        addView(closeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setSubtitle(String subtitle) {
        subtitleView.setText(subtitle);
    }

    public void setImage(String url) {
        // A null or empty URL leaves the current image in place.
        if (url != null && url.length() > 0) {
            // Loads with memory and file cache under the default cache policy and sets the bitmap
            // straight into the image view.
            new AQuery(imageView).policy(AQuery.CACHE_DEFAULT).image(url, true, true);
        }
    }

    public void setTitleColor(String color) {
        // Color.parseColor throws on text it cannot read as a color; any exception is swallowed,
        // so the title keeps its previous color.
        try {
            titleView.setTextColor(Color.parseColor(color));
        } catch (Exception e) {
        }
    }

    public void setSubtitleColor(String color) {
        // As with the title, an unreadable color leaves the subtitle's current color.
        try {
            subtitleView.setTextColor(Color.parseColor(color));
        } catch (Exception e) {
        }
    }

    /**
     * The size is taken in sp, so it scales with the user's font size setting.
     */
    public void setTitleFontSize(float size) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setSubtitleFontSize(float size) {
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }
}

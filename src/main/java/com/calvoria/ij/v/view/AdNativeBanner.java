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
        row.addView(imageView, new LinearLayout.LayoutParams(0, -1, 1));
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
        row.addView(texts, new LinearLayout.LayoutParams(0, -2, 3));
        addView(row, new LayoutParams(-1, -1));
        closeButton = new TextView(context);
        closeButton.setText("×");
        closeButton.setTextColor(Color.DKGRAY);
        closeButton.setVisibility(GONE);
        addView(closeButton, new LayoutParams(-2, -2, Gravity.TOP | Gravity.RIGHT));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setSubtitle(String subtitle) {
        subtitleView.setText(subtitle);
    }

    public void setImage(String url) {
        if (url != null && url.length() > 0) {
            new AQuery(imageView).policy(0).image(url, true, true);
        }
    }

    public void setTitleColor(String color) {
        try {
            titleView.setTextColor(Color.parseColor(color));
        } catch (Exception e) {
        }
    }

    public void setSubtitleColor(String color) {
        try {
            subtitleView.setTextColor(Color.parseColor(color));
        } catch (Exception e) {
        }
    }

    public void setTitleFontSize(float size) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setSubtitleFontSize(float size) {
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }
}

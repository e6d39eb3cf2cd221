package com.calvoria.ij.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class DisplayUtils {
    private DisplayUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** A round 30 dp close button added to the item, 2 dp inside its top-right corner. */
    public static TextView addCloseButton(Context context, ViewGroup item) {
        TextView closeButton = new TextView(context);
        closeButton.setTextColor(Color.WHITE);
        closeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
        closeButton.setText("╳");
        closeButton.setGravity(Gravity.CENTER);
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.OVAL);
        gd.setColor(Color.parseColor("#4D000000"));
        closeButton.setBackground(gd);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dpToPx(context, 30.0F), dpToPx(context, 30.0F));
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        params.topMargin = dpToPx(context, 2.0F);
        params.rightMargin = dpToPx(context, 2.0F);
        item.addView(closeButton, params);
        return closeButton;
    }
}

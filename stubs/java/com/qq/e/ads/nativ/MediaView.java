/*
 * Stand-in for the platform-1 ad SDK (com.qq.e): the view a native media ad plays its video in.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MediaView extends FrameLayout {
    final TextView screen;

    public MediaView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        screen = new TextView(context);
        screen.setTextColor(Color.WHITE);
        addView(screen, new LayoutParams(-2, -2, Gravity.CENTER));
    }
}

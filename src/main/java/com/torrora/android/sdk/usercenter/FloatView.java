/*
 * Adds and removes a 48 dp round button that opens UserCenterActivity when tapped. show and hide
 * both find the button in the activity's decor view by its tag, so show adds it at most once per
 * window and hide removes only that button. No reference is kept between calls.
 */
package com.torrora.android.sdk.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lormeno.dragonball.R;

/**
 * The SDK's float view: a small round button over the game's content that opens the user center.
 * It sits in the window's decor view, so a new content view (the game page) leaves it in place.
 */
public class FloatView {
    /**
     * Marks the button, so show and hide can find it without holding a reference to it.
     */
    static final String TAG = "QGFloatView";

    public static void show(final Activity activity) {
        ViewGroup content = (ViewGroup) activity.getWindow().getDecorView();
        // Calling show again on the same activity does nothing.
        if (content.findViewWithTag(TAG) != null) {
            return;
        }
        TextView button = new TextView(activity);
        button.setTag(TAG);
        button.setText(R.string.float_view_text);
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        button.setBackgroundResource(R.drawable.float_view_background);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the user center from the activity the button was shown in.
                activity.startActivity(new Intent(activity, UserCenterActivity.class));
            }
        });
        // Converts 48 dp to pixels: at density 3.0 the size is 144 px, and the cast drops any
        // fraction.
        int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        // Pinned to the start edge, halfway down.
        content.addView(button, new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    public static void hide(Activity activity) {
        ViewGroup content = (ViewGroup) activity.getWindow().getDecorView();
        View button = content.findViewWithTag(TAG);
        if (button != null) {
            // Calling hide when no button is shown does nothing.
            content.removeView(button);
        }
    }
}

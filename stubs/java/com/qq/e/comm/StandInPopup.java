/*
 * Stand-in for the platform-1 ad SDK (com.qq.e): the interstitial popup both interstitial APIs
 * show, a dialog over the activity with the ad and a close mark.
 */
package com.qq.e.comm;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class StandInPopup {
    private StandInPopup() {
    }

    /** Shows the popup; a tap on the ad runs onClick, the close mark dismisses and runs onClose. */
    public static Dialog show(Activity activity, String text, final Runnable onClick, final Runnable onClose) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        FrameLayout frame = new FrameLayout(activity);
        TextView ad = new TextView(activity);
        ad.setText(text);
        ad.setBackgroundColor(Color.WHITE);
        ad.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onClick.run();
            }
        });
        frame.addView(ad, new FrameLayout.LayoutParams(-1, -1));
        TextView close = new TextView(activity);
        close.setText("\u00d7");
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                onClose.run();
            }
        });
        frame.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.RIGHT));
        dialog.setContentView(frame);
        dialog.show();
        return dialog;
    }
}

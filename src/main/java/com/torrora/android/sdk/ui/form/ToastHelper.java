/*
 * Shows a short toast from any thread by posting it to the activity's UI thread, because toasts
 * are created and shown there.
 */
package com.torrora.android.sdk.ui.form;

import android.app.Activity;
import android.widget.Toast;

/**
 * Shows the forms' messages as short toasts on the activity's UI thread.
 */
public class ToastHelper {
    public static void show(final Activity activity, final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

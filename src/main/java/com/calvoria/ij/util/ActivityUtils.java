package com.calvoria.ij.util;

import android.app.Activity;
import android.widget.Toast;

import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.ads.nativ.NativeMediaADData;

public final class ActivityUtils {
    private ActivityUtils() {
    }

    /** The activity exists and is neither finishing nor destroyed. */
    public static boolean isRunning(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** The activity can still take a new ad (it is not finishing). */
    public static boolean isAvailable(Activity activity) {
        return activity != null && !activity.isFinishing();
    }

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static void showMessage(final Activity activity, final String message) {
        if (!isRunning(activity)) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** The status line that the ad status listeners log. */
    public static String describeAd(NativeADDataRef ad) {
        return "ad status: app=" + ad.isAPP() + " appStatus=" + ad.getAPPStatus();
    }

    public static String describeAd(NativeMediaADData ad) {
        return "media ad status: app=" + ad.isAPP() + " appStatus=" + ad.getAPPStatus();
    }
}

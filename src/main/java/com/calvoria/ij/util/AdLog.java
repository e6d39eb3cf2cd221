package com.calvoria.ij.util;

import android.util.Log;

import com.calvoria.ij.h.ADShow;

/**
 * The ad layer's log lines; debug lines only when ADShow is in debug mode.
 */
public final class AdLog {
    private AdLog() {
    }

    public static void debug(String tag, String msg) {
        if (ADShow.isDebug()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable e) {
        Log.e(tag, String.valueOf(msg), e);
    }
}

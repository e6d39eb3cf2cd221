/*
 * Splash for platform 2 that stores the container, skip view and listener and then only reports an
 * error.
 */
package com.calvoria.ij.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.calvoria.ij.h.ADError;
import com.calvoria.ij.h.ADSplashListener;
import com.calvoria.ij.h.ao.ASplash;

/**
 * Splash of platform 2. No SDK of platform 2 is in the build, so it tells its listener so (on the
 * main looper, as an SDK would) and the rotation goes on.
 */
public final class Type2Splash extends ASplash {

    public Type2Splash(Activity activity, String appId, String posId, ViewGroup container, View skipView,
                       int timeout, final ADSplashListener listener) {
        this.activity = activity;
        // The views are kept in base fields, but nothing is put into them.
        this.adContainer = container;
        this.skipContainer = skipView;
        this.listener = listener;
        // Posted to the main looper, so onError comes on the main thread after the constructor
        // returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(new ADError(-1, "no SDK for platform 2"));
                }
            }
        });
    }
}

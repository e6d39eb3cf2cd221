/*
 * Interstitial for platform 2 that loads nothing and only reports an error.
 */
package com.calvoria.ij.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.calvoria.ij.h.ADError;
import com.calvoria.ij.h.ADListener;
import com.calvoria.ij.h.ao.AInterstitial;

/**
 * Interstitial of platform 2. No SDK of platform 2 is in the build, so it tells its listener so
 * (on the main looper, as an SDK would) and the rotation goes on.
 */
public final class Type2Interstitial extends AInterstitial {

    public Type2Interstitial(Activity activity, String appId, String posId, final ADListener listener) {
        this.activity = activity;
        this.listener = listener;
        // Posting defers onError until after the constructor returns, so the caller already holds
        // this object.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(new ADError(-1, "no SDK for platform 2"));
                }
            }
        });
    }

    /**
     * Does nothing, since no ad is loaded here.
     */
    @Override
    public void show() {
    }
}

package com.calvoria.ij.h.ao;

import android.app.Activity;

import com.calvoria.ij.h.ADRewardListener;

import java.util.Date;

/**
 * What every reward video with a native fallback keeps and offers.
 */
public abstract class ARewardNative {
    protected Activity activity;
    protected ADRewardListener listener;
    protected String target;
    protected boolean isReport;

    public abstract Date getExpireTimestamp();

    public abstract void loadAd();

    public abstract boolean showAd();
}

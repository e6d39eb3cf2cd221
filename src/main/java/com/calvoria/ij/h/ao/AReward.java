package com.calvoria.ij.h.ao;

import android.app.Activity;

import com.calvoria.ij.h.ADRewardListener;

import java.util.Date;

/**
 * What every reward video keeps and offers.
 */
public abstract class AReward {
    protected Activity activity;
    protected ADRewardListener listener;
    protected boolean autoShow;
    protected boolean isReport;
    protected String target;

    public abstract Date getExpireTimestamp();

    public abstract void loadAd();

    public abstract void loadAd(boolean autoShow);

    public abstract boolean showAd();
}

package com.calvoria.ij.h.ao;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.calvoria.ij.h.ADSplashListener;

/**
 * What every splash keeps: where it shows, its skip view, its target and its listener.
 */
public abstract class ASplash {
    protected Activity activity;
    protected ViewGroup adContainer;
    protected View skipContainer;
    protected String target;
    protected ADSplashListener listener;
    protected boolean isStretch;
    protected boolean isReport;
}

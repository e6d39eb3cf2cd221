/*
 * Base for banner ads: it holds the settings, container and listener shared by every banner, and
 * declares the load, remove, refresh and styling calls each subclass implements. The native path
 * shares showNativeBanner. It builds the view from the ad data, puts it in bannerContainer,
 * reports its exposure, applies autoShow, tells the listener, and then hands the refresh interval
 * back to setRefresh. The activity, bannerContainer and defaultHeight must be set before it runs,
 * since it uses them directly.
 */
package com.calvoria.ij.h.ao;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.calvoria.ij.h.ADListener;
import com.calvoria.ij.v.view.AdNativeBanner;
import com.qq.e.ads.nativ.NativeADDataRef;

/**
 * What every banner keeps and offers.
 */
public abstract class ABanner {
    protected Activity activity;
    protected boolean autoShow;
    protected boolean isWindow;
    protected boolean isReport;
    protected boolean showClose;
    protected ADListener listener;
    protected String target;
    protected String defaultBgColor;
    protected String titleColor;
    protected String subtitleColor;
    protected ViewGroup bannerContainer;
    protected View bannerView;
    protected int defaultHeight;
    protected int refresh;
    protected float titleFontSize;
    protected float subtitleFontSize;

    public abstract void loadAd();

    public abstract void removeBanner();

    public abstract void setRefresh(int seconds);

    public abstract void setShowClose(boolean showClose);

    public abstract void setVisible(boolean visible);

    public abstract void setBackgroupColor(String color);

    public abstract void setTitleColor(String color);

    public abstract void setSubtitleColor(String color);

    public abstract void setTitleFontSize(float size);

    public abstract void setSubtitleFontSize(float size);

    /**
     * The native path's ad as the banner: an AdNativeBanner in the container with the click and close
     * listeners, exposed, shown as autoShow says, the listener told; the refresh loop goes on.
     */
    protected void showNativeBanner(NativeADDataRef ref, View.OnClickListener click, View.OnClickListener close) {
        AdNativeBanner nativeBanner = new AdNativeBanner(activity);
        nativeBanner.setTitle(ref.getTitle());
        nativeBanner.setSubtitle(ref.getDesc());
        nativeBanner.setImage(ref.getImgUrl());
        nativeBanner.setOnClickListener(click);
        nativeBanner.closeButton.setOnClickListener(close);
        // The container holds one banner at a time, so a refresh replaces the previous view
        // instead of stacking under it.
        bannerContainer.removeAllViews();
        // bannerView is replaced before the abstract setters below are called, so they see the new
        // banner.
        bannerView = nativeBanner;
        setShowClose(showClose);
        bannerContainer.addView(bannerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, defaultHeight));
        // Exposure is reported only after the view is in the container.
        ref.onExposured(bannerView);
        setVisible(autoShow);
        if (listener != null) {
            listener.onSuccess();
        }
        // Called last, after onSuccess, so each successful show passes the refresh interval to the
        // subclass again.
        setRefresh(refresh);
    }
}

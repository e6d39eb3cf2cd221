package com.calvoria.ij.h;

import android.app.Activity;
import android.view.ViewGroup;

import com.calvoria.ij.ads.NativeMediaAd;
import com.calvoria.ij.h.ao.ANativeMedia;

/**
 * Thin wrapper over a native media ad. Every public call is ignored until a create method has set
 * the delegate.
 */
public class ADShow$ADNativeMedia {
    private ANativeMedia delegate;
    final ADShow adShow;

    public ADShow$ADNativeMedia(ADShow adShow) {
        this.adShow = adShow;
    }

    @Deprecated
    public ADShow$ADNativeMedia createAdWithSize(Activity activity, int width, int height, boolean autoPlay, boolean muted, boolean showControls, int style, ADNativeMediaListener listener) {
        delegate = new NativeMediaAd(activity, width, height, autoPlay, muted, showControls, style, listener);
        return this;
    }

    /**
     * Places the ad inside the given view group.
     */
    public ADShow$ADNativeMedia createAdInGroup(Activity activity, ViewGroup viewGroup, boolean autoPlay, boolean muted, boolean showControls, int style, ADNativeMediaListener listener) {
        delegate = new NativeMediaAd(activity, viewGroup, autoPlay, muted, showControls, style, listener);
        return this;
    }

    public void destroy() {
        if (delegate != null) {
            delegate.destroy();
        }
    }

    public void loadAd(int count) {
        if (delegate != null) {
            delegate.loadAd(count);
        }
    }

    /**
     * onResume and onStop forward activity lifecycle events, so the host has to call them from its
     * own lifecycle.
     */
    public void onResume() {
        if (delegate != null) {
            delegate.onResume();
        }
    }

    public void onStop() {
        if (delegate != null) {
            delegate.onStop();
        }
    }

    public void setVisible(boolean visible) {
        if (delegate != null) {
            delegate.setVisible(visible);
        }
    }

    public void setVolumeOn(boolean volumeOn) {
        if (delegate != null) {
            delegate.setVolumeOn(volumeOn);
        }
    }

}

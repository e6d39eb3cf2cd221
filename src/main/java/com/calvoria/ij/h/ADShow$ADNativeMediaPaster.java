package com.calvoria.ij.h;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.ViewGroup;

import com.calvoria.ij.ads.NativeMediaPasterAd;
import com.calvoria.ij.h.ao.ANativeMediaPaster;

/**
 * Thin wrapper over a media paster ad. Every public call is ignored until a create method has set
 * the delegate.
 */
public class ADShow$ADNativeMediaPaster {
    private ANativeMediaPaster delegate;
    final ADShow adShow;

    public ADShow$ADNativeMediaPaster(ADShow adShow) {
        this.adShow = adShow;
    }

    @Deprecated
    public ADShow$ADNativeMediaPaster createAdWithSize(Activity activity, int width, int height, boolean autoPlay, boolean muted, int style, ADNativeMediaPasterListener listener) {
        delegate = new NativeMediaPasterAd(activity, width, height, autoPlay, muted, style, listener);
        return this;
    }

    /**
     * Places the ad inside the given view group.
     */
    public ADShow$ADNativeMediaPaster createAdInGroup(Activity activity, ViewGroup viewGroup, boolean autoPlay, boolean muted, int style, ADNativeMediaPasterListener listener) {
        delegate = new NativeMediaPasterAd(activity, viewGroup, autoPlay, muted, style, listener);
        return this;
    }

    public void destroy() {
        if (delegate != null) {
            delegate.destroy();
        }
    }

    /**
     * Unlike the other wrappers, this load takes no count.
     */
    public void loadAd() {
        if (delegate != null) {
            delegate.loadAd();
        }
    }

    /**
     * Configuration changes and lifecycle calls are only forwarded, so the host activity has to
     * pass them on.
     */
    public void onConfigurationChanged(Configuration configuration) {
        if (delegate != null) {
            delegate.onConfigurationChanged(configuration);
        }
    }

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

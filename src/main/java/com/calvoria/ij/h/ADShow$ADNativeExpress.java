package com.calvoria.ij.h;

import android.app.Activity;
import android.view.ViewGroup;

import com.calvoria.ij.ads.NativeExpressAd;
import com.calvoria.ij.h.ao.ANativeExpress;

/**
 * Thin wrapper over a native express ad. Every public call is ignored until one of the create
 * methods has set the delegate.
 */
public class ADShow$ADNativeExpress {
    private ANativeExpress delegate;
    final ADShow adShow;

    public ADShow$ADNativeExpress(ADShow adShow) {
        this.adShow = adShow;
    }

    @Deprecated
    public ADShow$ADNativeExpress createAdWithSize(Activity activity, int width, int height, int left, int top, boolean showClose, boolean autoRefresh, int refreshSeconds, ADNativeExpressListener listener) {
        delegate = new NativeExpressAd(activity, width, height, left, top, showClose, autoRefresh, refreshSeconds, listener);
        return this;
    }

    /**
     * Places the ad inside the given view group instead of at fixed offsets.
     */
    public ADShow$ADNativeExpress createAdInGroup(Activity activity, int width, int height, ViewGroup viewGroup, boolean showClose, boolean autoRefresh, int refreshSeconds, ADNativeExpressListener listener) {
        delegate = new NativeExpressAd(activity, width, height, viewGroup, showClose, autoRefresh, refreshSeconds, listener);
        return this;
    }

    /**
     * The delegate is kept after destroy, so later calls still reach the destroyed ad.
     */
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

    public void setAdSize(int width, int height) {
        if (delegate != null) {
            delegate.setAdSize(width, height);
        }
    }

    public void setVisible(boolean visible) {
        if (delegate != null) {
            delegate.setVisible(visible);
        }
    }

}

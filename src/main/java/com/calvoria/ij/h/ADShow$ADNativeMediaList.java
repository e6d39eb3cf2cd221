package com.calvoria.ij.h;

import android.app.Activity;

import com.calvoria.ij.ads.NativeMediaListAd;
import com.calvoria.ij.h.ao.ANativeMediaList;

/**
 * Thin wrapper. Calls made before loadAdList has created the delegate are silently ignored.
 */
public class ADShow$ADNativeMediaList {
    private ANativeMediaList delegate;
    final ADShow adShow;

    public ADShow$ADNativeMediaList(ADShow adShow) {
        this.adShow = adShow;
    }

    public void loadAd(int count) {
        if (delegate != null) {
            delegate.loadAd(count);
        }
    }

    /**
     * Replaces any earlier delegate and returns this for chaining.
     */
    public ADShow$ADNativeMediaList loadAdList(Activity activity, ADNativeMediaListListener listener) {
        delegate = new NativeMediaListAd(activity, listener);
        return this;
    }

}

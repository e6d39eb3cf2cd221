package com.calvoria.ij.h;

import android.content.Context;

import com.calvoria.ij.ads.NativeCustomListAd;
import com.calvoria.ij.h.ao.ANativeCustomList;

/**
 * Thin wrapper. Calls made before loadAdList has created the delegate are silently ignored.
 */
public class ADShow$ADNativeCustomList {
    private ANativeCustomList delegate;
    final ADShow adShow;

    public ADShow$ADNativeCustomList(ADShow adShow) {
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
    public ADShow$ADNativeCustomList loadAdList(Context context, ADNativeCustomListListener listener) {
        delegate = new NativeCustomListAd(context, listener);
        return this;
    }

}

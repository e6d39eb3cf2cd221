package com.calvoria.ij.h;

import android.content.Context;

import com.calvoria.ij.ads.NativeExpressListAd;
import com.calvoria.ij.h.ao.ANativeExpressList;

/**
 * Thin wrapper. All calls are ignored until createAd has set the delegate.
 */
public class ADShow$ADNativeExpressList {
    private ANativeExpressList delegate;
    final ADShow adShow;

    public ADShow$ADNativeExpressList(ADShow adShow) {
        this.adShow = adShow;
    }

    public ADShow$ADNativeExpressList createAd(Context context, boolean autoPlay, ADNativeExpressListListener listener) {
        delegate = new NativeExpressListAd(context, autoPlay, listener);
        return this;
    }

    /**
     * Forwards to the delegate's method of the same spelling. Renaming one side alone breaks the
     * call.
     */
    public void destory() {
        if (delegate != null) {
            delegate.destory();
        }
    }

    public void loadAd(int count) {
        if (delegate != null) {
            delegate.loadAd(count);
        }
    }

}

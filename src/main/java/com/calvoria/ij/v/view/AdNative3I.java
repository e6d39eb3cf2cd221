package com.calvoria.ij.v.view;

import android.content.Context;

import com.androidquery.callback.BitmapAjaxCallback;
import com.qq.e.ads.nativ.MediaListener;

/**
 * The native video ad with three images.
 */
public class AdNative3I extends AdNativeVideoLayout {
    public AdNative3I(Context context) {
        super(context, 3);
    }

    @Override
    MediaListener newMediaListener(boolean volumeOn) {
        return new AdNative3I$2(this, volumeOn);
    }

    @Override
    Runnable newCloseReveal() {
        return new AdNative3I$1(this);
    }

    @Override
    BitmapAjaxCallback newImageCallback() {
        return null;
    }
}

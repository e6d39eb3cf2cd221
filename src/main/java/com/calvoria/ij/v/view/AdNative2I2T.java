package com.calvoria.ij.v.view;

import android.content.Context;

import com.androidquery.callback.BitmapAjaxCallback;
import com.qq.e.ads.nativ.MediaListener;

/**
 * The native video ad with two images and two texts.
 */
public class AdNative2I2T extends AdNativeVideoLayout {
    public AdNative2I2T(Context context) {
        super(context, 2);
    }

    @Override
    MediaListener newMediaListener(boolean volumeOn) {
        return new AdNative2I2T$3(this, volumeOn);
    }

    @Override
    Runnable newCloseReveal() {
        return new AdNative2I2T$2(this);
    }

    @Override
    BitmapAjaxCallback newImageCallback() {
        return new AdNative2I2T$1(this);
    }
}

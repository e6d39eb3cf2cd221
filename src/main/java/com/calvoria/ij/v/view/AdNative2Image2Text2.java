package com.calvoria.ij.v.view;

import android.content.Context;

import com.androidquery.callback.BitmapAjaxCallback;
import com.qq.e.ads.nativ.MediaListener;

/**
 * The native video ad with two images and two texts whose video events are only logged.
 */
public class AdNative2Image2Text2 extends AdNativeVideoLayout {
    public AdNative2Image2Text2(Context context) {
        super(context, 2);
    }

    static com.qq.e.ads.nativ.NativeMediaADData getAdData(AdNative2Image2Text2 view) {
        return view.adData;
    }

    @Override
    MediaListener newMediaListener(boolean volumeOn) {
        return new AdNative2Image2Text2$2(this, volumeOn);
    }

    @Override
    Runnable newCloseReveal() {
        return new Runnable() {
            public void run() {
                closeButton.setVisibility(VISIBLE);
            }
        };
    }

    @Override
    BitmapAjaxCallback newImageCallback() {
        return new AdNative2Image2Text2$1(this);
    }
}

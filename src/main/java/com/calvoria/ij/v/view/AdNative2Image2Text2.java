package com.calvoria.ij.v.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.androidquery.callback.AjaxStatus;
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
        return new VisibleImageCallback(this);
    }

    private static final class VisibleImageCallback extends BitmapAjaxCallback {
        final AdNative2Image2Text2 owner;

        VisibleImageCallback(AdNative2Image2Text2 adView) {
            super();
            this.owner = adView;
        }

        @Override
        public final void callback(String url, ImageView imageView, Bitmap bitmap, AjaxStatus status) {
            // The bitmap is applied only if the view is still visible when the download finishes;
            // otherwise the old image stays.
            if (imageView.getVisibility() == View.VISIBLE) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}

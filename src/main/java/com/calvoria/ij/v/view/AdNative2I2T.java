package com.calvoria.ij.v.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.androidquery.callback.AjaxStatus;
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
        return new CloseReveal(this);
    }

    @Override
    BitmapAjaxCallback newImageCallback() {
        return new VisibleImageCallback(this);
    }

    private static final class VisibleImageCallback extends BitmapAjaxCallback {
        final AdNative2I2T owner;

        VisibleImageCallback(AdNative2I2T adView) {
            super();
            this.owner = adView;
        }

        @Override
        public final void callback(String url, ImageView imageView, Bitmap bitmap, AjaxStatus status) {
            // The bitmap is applied only if the view is visible when the download finishes; a view
            // hidden meanwhile keeps its old image.
            if (imageView.getVisibility() == View.VISIBLE) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * A posted task that reveals the owner's close button, if there is one.
     */
    private static final class CloseReveal implements Runnable {
        final AdNative2I2T owner;

        CloseReveal(AdNative2I2T adView) {
            this.owner = adView;
        }

        @Override
        public final void run() {
            if (this.owner.closeButton != null)
                this.owner.closeButton.setVisibility(View.VISIBLE);
        }
    }
}

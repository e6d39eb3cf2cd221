package com.calvoria.ij.v.view;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;

final class AdNative2I2T$1 extends BitmapAjaxCallback {
    final AdNative2I2T owner;

    AdNative2I2T$1(AdNative2I2T adView) {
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

package com.calvoria.ij.v.view;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;

final class AdNative2Image2Text2$1 extends BitmapAjaxCallback {
    final AdNative2Image2Text2 owner;

    AdNative2Image2Text2$1(AdNative2Image2Text2 adView) {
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

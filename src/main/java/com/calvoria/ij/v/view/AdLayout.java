package com.calvoria.ij.v.view;

import android.graphics.Bitmap;

import com.qq.e.ads.nativ.NativeMediaADData;

import java.util.List;

/**
 * A native ad view: its texts and images, and the native media ad bound to it.
 */
public interface AdLayout {
    void onAdExposed();

    void onAdClicked();

    void bindAdData(NativeMediaADData adData, boolean volumeOn, boolean autoPlay);

    void setLogoImage(Bitmap bitmap);

    void setLogoImage(String url);

    void setMediaImage(String url);

    void setImages(List<String> urls);

    void setTitle(String title);

    void setText(String text);

    void setBigImage(String url);
}

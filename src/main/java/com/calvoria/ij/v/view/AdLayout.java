package com.calvoria.ij.v.view;

import android.graphics.Bitmap;

import com.qq.e.ads.nativ.NativeMediaADData;

import java.util.List;

/**
 * What a native ad layout offers to be filled with an ad.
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

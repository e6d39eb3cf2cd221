/*
 * Stand-in for the platform-1 ad SDK (com.qq.e): one unified native ad's data. It is also handed
 * on as a NativeADDataRef (the unified interstitials' click listeners take it so).
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

public interface NativeUnifiedADData extends NativeADDataRef {
    /** 1: two images and text, 2: video, 3: three images, 4: one image. */
    int getAdPatternType();

    void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams, List<View> clickViews);

    void setNativeAdEventListener(NativeADEventListener listener);
}

/*
 * Stand-in for the platform-1 ad SDK (com.qq.e): one native media (video) ad's data.
 */
package com.qq.e.ads.nativ;

import android.view.View;

import java.util.List;

public interface NativeMediaADData {
    String getTitle();

    String getDesc();

    String getImgUrl();

    List<String> getImgList();

    /** 2: a video ad. */
    int getAdPatternType();

    boolean isAPP();

    int getAPPStatus();

    /** Starts loading the video; the AD's listener hears onADVideoLoaded. */
    void preLoadVideo();

    boolean isVideoLoaded();

    void bindView(MediaView view, boolean useDefaultController);

    void setMediaListener(MediaListener listener);

    void play();

    void stop();

    void setVolumeOn(boolean on);

    void onExposured(View view);

    void onClicked(View view);
}

/*
 * Stand-in for the platform-1 ad SDK (com.qq.e): one native ad's data.
 */
package com.qq.e.ads.nativ;

import android.view.View;

import java.util.List;

public interface NativeADDataRef {
    String getTitle();

    String getDesc();

    String getImgUrl();

    List<String> getImgList();

    boolean isAPP();

    int getAPPStatus();

    void onExposured(View view);

    void onClicked(View view);
}

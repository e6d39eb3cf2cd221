/*
 * Stand-in for the platform-1 ad SDK (com.qq.e): the view a unified native ad is bound to.
 */
package com.qq.e.ads.nativ.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdContainer extends FrameLayout {
    public NativeAdContainer(Context context) {
        super(context);
    }
}

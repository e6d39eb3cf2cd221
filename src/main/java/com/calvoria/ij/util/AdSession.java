package com.calvoria.ij.util;

import com.calvoria.ij.h.ADRewardListener;
import com.qq.e.ads.nativ.NativeMediaADData;

/**
 * A loaded native video handed from RewardNativeVideo to the video activity through ADShow.
 */
public class AdSession {
    public NativeMediaADData adData;
    public ADRewardListener listener;
}

package com.calvoria.ij.h.ao;

/**
 * A list of native custom ads that the caller renders itself.
 */
public abstract class ANativeCustomList {
    public abstract void loadAd(int count);
}

package com.calvoria.ij.h.ao;

/**
 * A list of native media ads that the caller binds itself.
 */
public abstract class ANativeMediaList {
    public abstract void loadAd(int count);
}

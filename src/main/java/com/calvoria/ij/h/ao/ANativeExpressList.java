package com.calvoria.ij.h.ao;

/**
 * A list of native express ads that the caller places itself.
 */
public abstract class ANativeExpressList {
    public abstract void destory();

    public abstract void loadAd(int count);
}

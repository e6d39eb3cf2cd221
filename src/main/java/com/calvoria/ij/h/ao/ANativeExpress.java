package com.calvoria.ij.h.ao;

/**
 * A native express (template) ad shown in a container or a floating window.
 */
public abstract class ANativeExpress {
    public abstract void destroy();

    public abstract void loadAd(int count);

    public abstract void setAdSize(int width, int height);

    public abstract void setVisible(boolean visible);
}

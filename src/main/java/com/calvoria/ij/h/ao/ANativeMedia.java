package com.calvoria.ij.h.ao;

/**
 * A native media (video) ad shown in a container or a floating window.
 */
public abstract class ANativeMedia {
    public abstract void destroy();

    public abstract void loadAd(int count);

    public abstract void onResume();

    public abstract void onStop();

    public abstract void setVisible(boolean visible);

    public abstract void setVolumeOn(boolean volumeOn);
}

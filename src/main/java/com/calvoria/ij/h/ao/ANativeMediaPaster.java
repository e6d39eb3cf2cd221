package com.calvoria.ij.h.ao;

import android.content.res.Configuration;

/**
 * A media paster: a video ad played once before the content, then hidden.
 */
public abstract class ANativeMediaPaster {
    public abstract void destroy();

    public abstract void loadAd();

    public abstract void onConfigurationChanged(Configuration configuration);

    public abstract void onResume();

    public abstract void onStop();

    public abstract void setVisible(boolean visible);

    public abstract void setVolumeOn(boolean volumeOn);
}

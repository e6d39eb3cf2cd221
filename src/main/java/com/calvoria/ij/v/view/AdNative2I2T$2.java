package com.calvoria.ij.v.view;

import android.view.View;

/**
 * A posted task that reveals the owner's close button, if there is one.
 */
final class AdNative2I2T$2 implements Runnable {
    final AdNative2I2T owner;

    AdNative2I2T$2(AdNative2I2T adView) {
        this.owner = adView;
    }

    @Override
    public final void run() {
        if (this.owner.closeButton != null)
            this.owner.closeButton.setVisibility(View.VISIBLE);
    }
}

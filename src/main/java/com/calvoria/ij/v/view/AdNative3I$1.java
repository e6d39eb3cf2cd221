package com.calvoria.ij.v.view;

import android.view.View;

/**
 * A posted task that reveals the owner's close button, if there is one.
 */
final class AdNative3I$1 implements Runnable {
    final AdNative3I owner;

    AdNative3I$1(AdNative3I adView) {
        this.owner = adView;
    }

    @Override
    public final void run() {
        if (this.owner.closeButton != null)
            this.owner.closeButton.setVisibility(View.VISIBLE);
    }
}

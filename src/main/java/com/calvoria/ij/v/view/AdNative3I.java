package com.calvoria.ij.v.view;

import android.content.Context;
import android.view.View;

import com.androidquery.callback.BitmapAjaxCallback;
import com.qq.e.ads.nativ.MediaListener;

/**
 * The native video ad with three images.
 */
public class AdNative3I extends AdNativeVideoLayout {
    public AdNative3I(Context context) {
        super(context, 3);
    }

    @Override
    MediaListener newMediaListener(boolean volumeOn) {
        return new AdNative3I$2(this, volumeOn);
    }

    @Override
    Runnable newCloseReveal() {
        return new CloseReveal(this);
    }

    @Override
    BitmapAjaxCallback newImageCallback() {
        return null;
    }

    /**
     * A posted task that reveals the owner's close button, if there is one.
     */
    private static final class CloseReveal implements Runnable {
        final AdNative3I owner;

        CloseReveal(AdNative3I adView) {
            this.owner = adView;
        }

        @Override
        public final void run() {
            if (this.owner.closeButton != null)
                this.owner.closeButton.setVisibility(View.VISIBLE);
        }
    }
}

/*
 * Counts down and dismisses a full-screen splash ad. Attaching to a window posts tick, which
 * repeats every second, and detaching cancels it. dismiss, reached by the timer or the skip view,
 * cancels the tick and tells the listener once.
 */
package com.calvoria.ij.v.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.calvoria.ij.h.ADSplashListener;

/**
 * A native ad shown as a splash: the ad's image over the whole view, counting down each second
 * for SHOW_MS (onTick) and then dismissing; a tap on the skip view dismisses at once.
 */
public class AdNativeSplash extends FrameLayout {
    public static final long SHOW_MS = 5000;
    private final ImageView imageView;
    private ADSplashListener listener;
    /**
     * Milliseconds still to show; it is not reset on reattach, so a view that is detached and
     * attached again resumes where it stopped.
     */
    private long left = SHOW_MS;
    /**
     * Makes onDismissed fire only once, even when both the skip view and the timer call dismiss.
     */
    private boolean dismissed;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Traced from attach: the ticks report 5000, 4000, 3000, 2000 and 1000, left then
            // reaches 0, and the sixth run, about 5 s after attach, dismisses.
            if (left <= 0) {
                dismiss();
                return;
            }
            if (listener != null) {
                listener.onTick(left);
            }
            left -= 1000;
            postDelayed(this, 1000);
        }
    };

    public AdNativeSplash(Context context) {
        super(context);
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageScaleType(boolean stretch) {
        imageView.setScaleType(stretch ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * A null skip view is ignored; a given one is made visible and dismisses on tap.
     */
    public void setSkipView(View skipView) {
        if (skipView == null) {
            return;
        }
        skipView.setVisibility(View.VISIBLE);
        skipView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setListener(ADSplashListener listener) {
        this.listener = listener;
    }

    public void setImage(String url) {
        // Loads with memory and file cache under the default policy and sets the result directly.
        new AQuery(imageView).policy(AQuery.CACHE_DEFAULT).image(url, true, true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(tick);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the callback stops ticks from running on a view that is no longer in a window.
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    private void dismiss() {
        // Callbacks are removed first, so a pending tick cannot run after dismissal.
        removeCallbacks(tick);
        if (!dismissed) {
            dismissed = true;
            if (listener != null) {
                listener.onDismissed();
            }
        }
    }
}

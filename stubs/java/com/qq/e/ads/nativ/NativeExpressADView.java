/*
 * Stand-in for the platform-1 ad SDK (com.qq.e): one native template ad's view. render() fills it
 * (the ad's text and a close mark) and reports render success and exposure; taps report a click
 * or, on the close mark, the close.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.StandInAds;

public class NativeExpressADView extends FrameLayout {
    private final String id;
    private final NativeExpressAD.NativeExpressADListener listener;
    private final ADSize size;

    NativeExpressADView(Context context, ADSize size, String id, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.size = size;
        this.id = id;
        this.listener = listener;
    }

    public void render() {
        removeAllViews();
        TextView text = new TextView(getContext());
        text.setText("Template ad " + id);
        text.setBackgroundColor(Color.WHITE);
        text.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                listener.onADClicked(NativeExpressADView.this);
            }
        });
        addView(text, new LayoutParams(size.getWidth() > 0 ? size.getWidth() : -1, size.getHeight() > 0 ? size.getHeight() : -2));
        TextView close = new TextView(getContext());
        close.setText("\u00d7");
        close.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                listener.onADClosed(NativeExpressADView.this);
            }
        });
        addView(close, new LayoutParams(-2, -2, Gravity.TOP | Gravity.RIGHT));
        StandInAds.post(new Runnable() {
            public void run() {
                listener.onRenderSuccess(NativeExpressADView.this);
                listener.onADExposure(NativeExpressADView.this);
            }
        });
    }

    public void destroy() {
        removeAllViews();
    }
}

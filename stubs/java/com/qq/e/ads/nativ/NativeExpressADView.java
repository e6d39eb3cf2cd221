/*
 * Stand-in for the platform-1 ad SDK (com.qq.e): one native express ad's view. render() draws the
 * template (the ad's text and the SDK's own close mark); a tap on the text is a click, on the mark
 * a close. Exposure and clicks go to NativeAD.EVENTS as "exposed:posId#i" / "clicked:posId#i".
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
    private final ADSize size;
    private final boolean autoPlay;
    private final NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, ADSize size, String id, boolean autoPlay, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.id = id;
        this.size = size;
        this.autoPlay = autoPlay;
        this.listener = listener;
    }

    public void render() {
        removeAllViews();
        final NativeExpressADView self = this;
        TextView text = new TextView(getContext());
        text.setText("Ad " + id + (autoPlay ? "" : " (tap to play)"));
        text.setTextColor(Color.BLACK);
        text.setMinHeight(size == null || size.height <= 0 ? 0 : (int) (size.height * getResources().getDisplayMetrics().density));
        text.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                NativeAD.EVENTS.add("clicked:" + id);
                listener.onADClicked(self);
            }
        });
        addView(text);
        TextView close = new TextView(getContext());
        close.setText("×");
        close.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                listener.onADClosed(self);
            }
        });
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        // Render never fails here, and exposure is reported right after rendering whether or not
        // the view is on screen; the platform SDK reports exposure when the ad is actually seen.
        StandInAds.post(new Runnable() {
            public void run() {
                listener.onRenderSuccess(self);
                NativeAD.EVENTS.add("exposed:" + id);
                listener.onADExposure(self);
            }
        });
    }

    public void destroy() {
        removeAllViews();
    }
}

package com.obriren.android.Dragon.xswswS;

import android.widget.FrameLayout;

class UnityPlayerActivity$7 implements Runnable {
    final UnityPlayerActivity this$0;
    final FrameLayout val$mFrameLayout;
    final int val$visibilityValue;

    /**
     * The layout and visibility are fixed here at construction, and run() applies those captured
     * values later.
     */
    UnityPlayerActivity$7(UnityPlayerActivity this$0, FrameLayout frameLayout, int i) {
        this.this$0 = this$0;
        this.val$mFrameLayout = frameLayout;
        this.val$visibilityValue = i;
    }

    public void run() {
        this.val$mFrameLayout.setVisibility(this.val$visibilityValue);
    }
}

package com.obriren.android.Dragon.xswswS;

import android.util.Log;

import com.calvoria.ij.h.ADError;
import com.calvoria.ij.h.ADListener;

/**
 * The banner events are only logged, and the game is told nothing about errors or closing.
 */
class UnityPlayerActivity$5 implements ADListener {
    final UnityPlayerActivity this$0;

    UnityPlayerActivity$5(UnityPlayerActivity this$0) {
        this.this$0 = this$0;
    }

    public void onError(ADError error) {
        Log.w("Banner", "BannerAD onError=============" + error);
    }

    public void onSuccess() {
        Log.w("Banner", "BannerAD onSuccess=============");
    }

    public void onClose() {
        Log.w("Banner", "BannerAD onClose=============");
    }
}

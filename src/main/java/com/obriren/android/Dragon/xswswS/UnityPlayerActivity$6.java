package com.obriren.android.Dragon.xswswS;

import android.util.Log;

import com.calvoria.ij.h.ADError;
import com.calvoria.ij.h.ADRewardListener;
import com.unity3d.player.UnityPlayer;

class UnityPlayerActivity$6 implements ADRewardListener {
    final UnityPlayerActivity this$0;

    UnityPlayerActivity$6(UnityPlayerActivity this$0) {
        this.this$0 = this$0;
    }

    public void onSuccess() {
        Log.w("RewardVideoAD", "onSuccess================");
    }

    public void onReward() {
        Log.w("RewardVideoAD", "onReward================");
        // Only a granted reward reaches Unity. The names "GameManager" and "iOSCallBack" must
        // match an object and method in the running scene. Errors and closes are only logged.
        UnityPlayer.UnitySendMessage("GameManager", "iOSCallBack", "OnReward");
    }

    public void onError(ADError error) {
        Log.w("RewardVideoAD", "onError================" + error);
    }

    public void onClose() {
        Log.w("RewardVideoAD", "onClose================");
    }
}

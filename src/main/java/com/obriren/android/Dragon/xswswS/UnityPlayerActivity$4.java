package com.obriren.android.Dragon.xswswS;

class UnityPlayerActivity$4 implements Runnable {
    final UnityPlayerActivity this$0;

    UnityPlayerActivity$4(UnityPlayerActivity this$0) {
        this.this$0 = this$0;
    }

    public void run() {
        // The match is exact and case-sensitive. A value outside these four requests no reward
        // video.
        if (UnityPlayerActivity._access$500(this.this$0).equals("shangncheng")) {
            this.this$0.createRewardVideo("shangncheng");
        } else if (UnityPlayerActivity._access$500(this.this$0).equals("shuaxin")) {
            this.this$0.createRewardVideo("shuaxin");
        } else if (UnityPlayerActivity._access$500(this.this$0).equals("shuangbei")) {
            this.this$0.createRewardVideo("shuangbei");
        } else if (UnityPlayerActivity._access$500(this.this$0).equals("yuanbao")) {
            this.this$0.createRewardVideo("yuanbao");
        }
    }
}

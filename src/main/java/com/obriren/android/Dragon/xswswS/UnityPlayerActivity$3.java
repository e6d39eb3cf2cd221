package com.obriren.android.Dragon.xswswS;

class UnityPlayerActivity$3 implements Runnable {
    final UnityPlayerActivity this$0;

    UnityPlayerActivity$3( UnityPlayerActivity this$0) {
        this.this$0 = this$0;
    }

    public void run() {
        // Same rule as UnityPlayerActivity$2, applied to the second flag and view: "True" gives 8
        // and "False" gives 0.
        if ( UnityPlayerActivity._access$300(this.this$0).equals("True")) {
             this.this$0.SetViewDisplay( UnityPlayerActivity._access$400(this.this$0), 8);
        } else if ( UnityPlayerActivity._access$300(this.this$0).equals("False")) {
             this.this$0.SetViewDisplay( UnityPlayerActivity._access$400(this.this$0), 0);
        }
    }
}

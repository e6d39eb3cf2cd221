package com.obriren.android.Dragon.xswswS;

class UnityPlayerActivity$2 implements Runnable {
    final UnityPlayerActivity this$0;

    UnityPlayerActivity$2( UnityPlayerActivity this$0) {
        this.this$0 = this$0;
    }

    public void run() {
        // "True" passes 8 (View.GONE) and "False" passes 0 (View.VISIBLE). The match is
        // case-sensitive, and any other value leaves the view as it is.
        if ( UnityPlayerActivity._access$100(this.this$0).equals("True")) {
             this.this$0.SetViewDisplay( UnityPlayerActivity._access$200(this.this$0), 8);
        } else if ( UnityPlayerActivity._access$100(this.this$0).equals("False")) {
             this.this$0.SetViewDisplay( UnityPlayerActivity._access$200(this.this$0), 0);
        }
    }
}

// Stand-in for the billing library's ProxyBillingActivity: plays the store's purchase screen for the
// purchase opened by the buy intent and hands its answer to the client's result receiver.
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Bundle;
import android.os.ResultReceiver;

import b.b.a.a.f;

public class ProxyBillingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResultReceiver receiver = getIntent().getParcelableExtra("result_receiver");
        // Answers at once; the library's activity first shows Play's purchase screen.
        Bundle result = f.finishFlow(getPackageName());
        receiver.send(result.getInt("RESPONSE_CODE"), result);
        finish();
    }
}

/*
 * Shows the qg_redeem_code layout. Its text view gets QuickGameSDKImpl.agreementContent only when
 * the intent's "type" extra is exactly "AGREEMENT"; any other or missing type leaves the layout's
 * own text.
 */
package com.torrora.android.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.lormeno.dragonball.R;
import com.torrora.android.sdk.QuickGameSDKImpl;

/**
 * Shows a text from the account server; with the extra type=AGREEMENT, the user agreement.
 */
public class RedeemCode extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qg_redeem_code);
        if ("AGREEMENT".equals(getIntent().getStringExtra("type"))) {
            ((TextView) findViewById(R.id.qg_redeem_text)).setText(QuickGameSDKImpl.agreementContent);
        }
    }
}

/*
 * Runs the user center screen. Each button sends one request through the user center binder or the
 * account binder, and the answers come back as SDK broadcasts that onResult turns into text on the
 * status line or in the info fields. onCreate listens for the broadcasts and binds the SDK service
 * twice with different actions. Both binds share one connection, which keeps each binder by its
 * type, and the user center binder asks for the user info as soon as it arrives. showUserInfo
 * reads the info from SdkInstance rather than from the broadcast. Third-party binding first signs
 * in through a login manager and then sends the account's id and token.
 */
package com.torrora.android.sdk.usercenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lormeno.dragonball.R;
import com.torrora.android.sdk.service.QuickGameSdkService;
import com.torrora.android.sdk.service.SdkInstance;
import com.torrora.android.sdk.service.account.AccountBinder;
import com.torrora.android.sdk.service.account.UserCenterBinder;
import com.torrora.android.sdk.thirdlogin.FacebookLoginManager;
import com.torrora.android.sdk.thirdlogin.GoogleLoginManager;
import com.torrora.android.sdk.thirdlogin.LoginCallback;

import org.json.JSONObject;

/**
 * The user center that the float view opens: one plain screen with an entry per job (user info,
 * password, guest upgrade, migration code, Facebook and Google binding, Facebook gifts).
 */
public class UserCenterActivity extends Activity implements View.OnClickListener {
    /**
     * Action names without the com.torrora.android.sdk. prefix. The receiver strips the prefix
     * again, so onResult compares these bare names.
     */
    static final String[] ACTIONS = {"GET_USERINFO", "GET_USERINFO_ERROR", "MODIYF_PASSWORD", "EMAIL_VERIFY",
            "GUEST_REGIST_EMAIL", "GET_CDKEY_SUCCESS", "GET_CDKEY_FAIL", "THIRD_LOGIN_BIND", "THIRD_LOGIN_UNBIND"};

    public UserCenterBinder userCenterBinder;
    public AccountBinder accountBinder;
    /**
     * One status line shared by all requests.
     */
    TextView status;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Both binds use this one connection, so the binder's type tells which service
            // answered. A binder of neither type is ignored.
            if (binder instanceof UserCenterBinder) {
                userCenterBinder = (UserCenterBinder) binder;
                userCenterBinder.getUserInfo();
            } else if (binder instanceof AccountBinder) {
                accountBinder = (AccountBinder) binder;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Strips the prefix, so com.torrora.android.sdk.GET_CDKEY_SUCCESS reaches onResult as
            // GET_CDKEY_SUCCESS.
            onResult(intent.getAction().substring("com.torrora.android.sdk.".length()), intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usercenter_activity);
        status = findViewById(R.id.uc_status);
        for (int id : new int[]{R.id.uc_user_info, R.id.uc_change_password, R.id.uc_send_code, R.id.uc_bind_email,
                R.id.uc_view_cdkey, R.id.uc_bind_facebook, R.id.uc_unbind_facebook, R.id.uc_bind_google,
                R.id.uc_unbind_google, R.id.uc_facebook_gifts, R.id.uc_close}) {
            findViewById(id).setOnClickListener(this);
        }
        IntentFilter filter = new IntentFilter();
        for (String action : ACTIONS) {
            filter.addAction("com.torrora.android.sdk." + action);
        }
        QuickGameSdkService.listen(this, receiver, filter);
        // Two binds to the same service class with different actions, both answered through
        // connection.
        bind("com.torrora.android.sdk.USER_CENTER_SERVICE");
        bind("com.torrora.android.sdk.ACCOUNT_SERVICE");
    }

    private void bind(String action) {
        bindService(new Intent(this, QuickGameSdkService.class).setAction(action), connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        unbindService(connection);
        super.onDestroy();
    }

    private String text(int id) {
        // Trims the text, so spaces typed around a value are not sent.
        return ((EditText) findViewById(id)).getText().toString().trim();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Clears the status first, so the line shows only the answer to this click, or nothing
        // until that answer comes.
        status.setText("");
        if (id == R.id.uc_user_info) {
            userCenterBinder.getUserInfo();
        } else if (id == R.id.uc_change_password) {
            userCenterBinder.modifyPassword(text(R.id.uc_old_password), text(R.id.uc_new_password));
        } else if (id == R.id.uc_send_code) {
            accountBinder.requestEmailCode(text(R.id.uc_email), "1");
        } else if (id == R.id.uc_bind_email) {
            accountBinder.bindGuestEmail(text(R.id.uc_email), text(R.id.uc_code), text(R.id.uc_email_password));
        } else if (id == R.id.uc_view_cdkey) {
            userCenterBinder.getCdkey();
        } else if (id == R.id.uc_bind_facebook) {
            // Facebook binding uses open type "6" and Google binding uses "8", the same codes
            // boundId reads by.
            bindThird("6");
        } else if (id == R.id.uc_bind_google) {
            bindThird("8");
        } else if (id == R.id.uc_unbind_facebook) {
            // Unbinding sends the id taken from the last user info, looked up by boundId.
            userCenterBinder.unbindThirdLogin(boundId("6"), "6");
        } else if (id == R.id.uc_unbind_google) {
            userCenterBinder.unbindThirdLogin(boundId("8"), "8");
        } else if (id == R.id.uc_facebook_gifts) {
            startActivity(new Intent(this, FacebookGiftActivity.class));
        } else if (id == R.id.uc_close) {
            finish();
        }
    }

    /** Signs in to the Facebook ("6") or Google ("8") account, then binds it to the user. */
    private void bindThird(final String openType) {
        LoginCallback callback = new LoginCallback() {
            @Override
            public void onLoginSuccess(String openId, String token) {
                // The account id is passed as both of the first two arguments, followed by the
                // open type and then the sign-in token.
                userCenterBinder.bindThirdLogin(openId, openId, openType, token, "");
            }

            @Override
            public void onLoginCancel() {
            }
        };
        if ("6".equals(openType)) {
            // A new manager is made for each bind, with no LogoutCallback set on it.
            new FacebookLoginManager().login(this, callback);
        } else {
            new GoogleLoginManager().login(this, callback);
        }
    }

    /** The id of the account of that kind bound to the user, as the last user info gave it. */
    private String boundId(String openType) {
        JSONObject info = SdkInstance.getInstance().getUserInfo();
        // Facebook's id is under "facebook" and Google's under "google". With no user info taken
        // yet, or no such key, the result is empty.
        return info == null ? "" : info.optString("6".equals(openType) ? "facebook" : "google");
    }

    /**
     * Picks one branch per broadcast, in order. A known success action updates its own view.
     * Otherwise the status shows error_data when present, and failing that, data's message. For
     * example, a failed MODIYF_PASSWORD with error_data "x" shows x, and GET_USERINFO_ERROR,
     * having no branch of its own, falls through to the error text.
     */
    void onResult(String action, Intent intent) {
        boolean result = intent.getBooleanExtra("result", false);
        String data = intent.getStringExtra("data");
        String error = intent.getStringExtra("error_data");
        if ("GET_USERINFO".equals(action)) {
            // GET_USERINFO redraws the info whatever its result flag.
            showUserInfo();
        } else if ("MODIYF_PASSWORD".equals(action) && result) {
            status.setText(R.string.uc_password_changed);
        } else if ("EMAIL_VERIFY".equals(action) && result) {
            status.setText(R.string.uc_code_sent);
        } else if ("GUEST_REGIST_EMAIL".equals(action) && result) {
            status.setText(R.string.uc_email_bound);
            // Asks for the info again, so its GET_USERINFO reply redraws the fields with the bound
            // email.
            userCenterBinder.getUserInfo();
        } else if ("GET_CDKEY_SUCCESS".equals(action)) {
            ((TextView) findViewById(R.id.uc_cdkey_text)).setText(getString(R.string.uc_cdkey_format, optString(data, "cdkey")));
        } else if (action.startsWith("THIRD_LOGIN_") && result) {
            // Handles both THIRD_LOGIN_BIND and THIRD_LOGIN_UNBIND. The info is asked for again,
            // so the following GET_USERINFO reply redraws the bound ids.
            status.setText("THIRD_LOGIN_BIND".equals(action) ? R.string.uc_bound : R.string.uc_unbound);
            userCenterBinder.getUserInfo();
        } else if (error != null) {
            status.setText(error);
        } else if (data != null) {
            status.setText(optString(data, "message"));
        }
    }

    /**
     * Reads one key from JSON text. optString of {"cdkey":"AB12"} for cdkey gives AB12, and a JSON
     * object without the key gives an empty string. Text that is not a JSON object is returned
     * whole, so "Timeout" is shown as Timeout.
     */
    static String optString(String json, String key) {
        try {
            return new JSONObject(json).optString(key);
        } catch (Exception e) {
            return json;
        }
    }

    void showUserInfo() {
        // Shows whatever parseUserInfo last accepted, whatever the broadcast carried.
        JSONObject info = SdkInstance.getInstance().getUserInfo();
        ((TextView) findViewById(R.id.uc_user_info_text)).setText(getString(R.string.uc_user_info_format,
                info.optString("uid"), info.optString("userName"), String.valueOf(info.optBoolean("isGuest")),
                info.optString("email"), bound(info.optString("facebook")), bound(info.optString("google"))));
    }

    private String bound(String openId) {
        // An id that is empty, including one missing from the info, shows the not-bound text
        // instead.
        return openId.isEmpty() ? getString(R.string.uc_not_bound) : openId;
    }
}

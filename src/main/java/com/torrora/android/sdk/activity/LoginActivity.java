/*
 * Builds the login screen from the qg_login layout. Each button either calls the bound account
 * service or swaps a fragment into qg_fragment_container. Every service result comes back as a
 * broadcast with an action, a result flag and data or error texts. onResult hides the waiting
 * dialog and then shows a toast, opens the next screen or finishes. Register and password reset
 * share the email-code and submit callbacks; which one is meant depends on whether a
 * RegisterFragment is in the container. The service is bound in onCreate and unbound in onDestroy.
 */
package com.torrora.android.sdk.activity;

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

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lormeno.dragonball.R;
import com.torrora.android.sdk.service.QuickGameSdkService;
import com.torrora.android.sdk.service.account.AccountBinder;
import com.torrora.android.sdk.thirdlogin.FacebookLoginManager;
import com.torrora.android.sdk.thirdlogin.GoogleLoginManager;
import com.torrora.android.sdk.thirdlogin.LoginCallback;
import com.torrora.android.sdk.ui.form.LoginFormHolder;
import com.torrora.android.sdk.ui.form.ToastHelper;
import com.torrora.android.sdk.verify.EmailCodeFragment;
import com.torrora.android.sdk.verify.GuestTipsFragment;
import com.torrora.android.sdk.verify.InputFragment;
import com.torrora.android.sdk.verify.RegisterFragment;
import com.torrora.android.sdk.verify.WaitingDialog;

import org.json.JSONObject;

/**
 * The SDK's login screen: account and password, guest, register, forgot password, Facebook and
 * Google. Its requests go to the account service; it closes once a login succeeds, and
 * QuickGameManager hands the user to the game.
 */
public class LoginActivity extends AppCompatActivity implements InputFragment.FormListener,
        EmailCodeFragment.CodeListener, RegisterFragment.RegisterListener,
        GuestTipsFragment.GuestTipsListener, WaitingDialog.BackKeyListener {
    /**
     * Each full action is PREFIX plus a name, and the receiver strips PREFIX again. For example,
     * "com.torrora.android.sdk.LOGIN" reaches onResult as "LOGIN".
     */
    private static final String PREFIX = "com.torrora.android.sdk.";
    /**
     * The screen listens only for these six results. The automatic-login actions go only to
     * QuickGameManager.
     */
    private static final String[] ACTIONS = {"LOGIN", "LOGIN_RAND", "ACCOUNT_REGIST", "RESET_PASSWORD",
            "EMAIL_VERIFY", "CHECK_REG_VISITOR"};
    /** sendType of the email code: for a new account, or for a new password. */
    private static final String SEND_TYPE_REGISTER = "1";
    private static final String SEND_TYPE_PASSWORD = "2";

    private AccountBinder accountBinder;
    private LoginFormHolder form;
    private WaitingDialog waitingDialog;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            accountBinder = (AccountBinder) service;
            // The setter is static, so every RegisterFragment created after this point can reach
            // the service.
            RegisterFragment.setSdkService(accountBinder.service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            accountBinder = null;
        }
    };

    private final BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every action in the filter starts with PREFIX, so the substring always yields a bare
            // name such as "EMAIL_VERIFY".
            onResult(intent.getAction().substring(PREFIX.length()), intent.getBooleanExtra("result", false),
                    intent.getStringExtra("data"), intent.getStringExtra("error_data"));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qg_login);
        form = new LoginFormHolder(this);
        findViewById(R.id.qg_login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = form.getAccount();
                // An empty account skips reading the password and leaves it empty. An empty
                // account or an empty password therefore sends no request and shows no dialog.
                String password = "".equals(account) ? "" : form.getPassword();
                if (!"".equals(password)) {
                    // The dialog is shown before the request, and onResult hides it when the
                    // result arrives.
                    showWaiting();
                    accountBinder.login(account, password);
                }
            }
        });
        findViewById(R.id.qg_guest_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWaiting();
                // Guest login starts with a check, passing an empty string. The CHECK_REG_VISITOR
                // result then decides between the guest tips and loginRandom.
                accountBinder.checkRegVisitor("");
            }
        });
        findViewById(R.id.qg_register_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterFragment fragment = RegisterFragment.newInstance();
                fragment.setListener(LoginActivity.this);
                showScreen(fragment);
            }
        });
        findViewById(R.id.qg_forgot_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputFragment fragment = InputFragment.newInstance();
                fragment.setListener(LoginActivity.this);
                showScreen(fragment);
            }
        });
        findViewById(R.id.qg_facebook_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The openType is carried by ThirdLogin into loginThirdParty after Facebook
                // returns an id and token. Google below passes "8" the same way.
                new FacebookLoginManager().login(LoginActivity.this, new ThirdLogin("6"));
            }
        });
        findViewById(R.id.qg_google_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new GoogleLoginManager().login(LoginActivity.this, new ThirdLogin("8"));
            }
        });
        findViewById(R.id.qg_cdkey_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWaiting();
                // The typed key is trimmed but not checked for being empty.
                accountBinder.loginByCdKey(((EditText) findViewById(R.id.qg_cdkey_input)).getText().toString().trim());
            }
        });

        IntentFilter filter = new IntentFilter();
        for (String action : ACTIONS) {
            filter.addAction(PREFIX + action);
        }
        QuickGameSdkService.listen(this, resultReceiver, filter);
        Intent intent = new Intent(this, QuickGameSdkService.class);
        intent.setAction(QuickGameSdkService.ACCOUNT_SERVICE);
        bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        // These undo the registration and binding made in onCreate, and must stay paired with
        // them.
        unregisterReceiver(resultReceiver);
        unbindService(connection);
        super.onDestroy();
    }

    private void onResult(String action, boolean result, String data, String error) {
        // Every result hides the dialog first. If the back key already hid it, the call does
        // nothing.
        hideWaiting();
        if ("EMAIL_VERIFY".equals(action)) {
            // For an email code, an error text comes from the JSON in "data". All other actions
            // show the "error_data" extra.
            ToastHelper.show(this, result ? getString(R.string.qg_code_sent) : errorMessage(data));
        } else if ("CHECK_REG_VISITOR".equals(action)) {
            // The tips fragment is built before the result is checked, but it is shown only on
            // success, and only if shouldShowGuestTips says so.
            GuestTipsFragment tips = GuestTipsFragment.newInstance();
            if (!result) {
                ToastHelper.show(this, error);
            } else if (tips.shouldShowGuestTips(this)) {
                tips.setListener(this);
                showScreen(tips);
            } else {
                loginAsGuest();
            }
        } else if (result) {
            finish();
        } else {
            ToastHelper.show(this, error);
        }
    }

    /** The server's message from an error reply, or the default text. */
    private String errorMessage(String data) {
        // Null data, text that is not JSON, or a missing "message" key all throw, and the default
        // text is used instead.
        try {
            return new JSONObject(data).getString("message");
        } catch (Exception e) {
            return getString(R.string.qg_default_error);
        }
    }

    private void loginAsGuest() {
        showWaiting();
        accountBinder.loginRandom();
    }

    private void showScreen(Fragment fragment) {
        // Adding to the back stack lets onBack, onCancel and the back key return to the previous
        // screen.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.qg_fragment_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    private void showWaiting() {
        // At most one dialog is up at a time. A repeated call while it is shown does nothing.
        if (waitingDialog == null) {
            waitingDialog = WaitingDialog.newInstance();
            waitingDialog.show(getSupportFragmentManager(), getString(R.string.qg_loading));
        }
    }

    private void hideWaiting() {
        if (waitingDialog != null) {
            // dismissAllowingStateLoss does not throw if the activity state has already been
            // saved, for example when a result arrives in the background.
            waitingDialog.dismissAllowingStateLoss();
            waitingDialog = null;
        }
    }

    /** The loading dialog gives way to the key; the request still finishes. */
    @Override
    public void onBackKey() {
        hideWaiting();
    }

    @Override
    public void onBack() {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onSubmit(String email) {
        EmailCodeFragment fragment = new EmailCodeFragment();
        fragment.setEmail(email);
        fragment.setListener(this);
        showScreen(fragment);
    }

    @Override
    public void onSendCode(String email) {
        // The same code request serves both flows. sendType is "1" while RegisterFragment is in
        // the container and "2" otherwise.
        accountBinder.requestEmailCode(email, onRegisterScreen() ? SEND_TYPE_REGISTER : SEND_TYPE_PASSWORD);
    }

    /**
     * The register screen gives (email, password, code); the new-password screen gives
     * (email, code, password).
     */
    @Override
    public void onSubmit(String email, String second, String third) {
        showWaiting();
        if (onRegisterScreen()) {
            accountBinder.registerAccount(email, second, third);
        } else {
            accountBinder.resetPassword(email, second, third);
        }
    }

    private boolean onRegisterScreen() {
        // findFragmentById returns the fragment currently in the container. With none there,
        // instanceof gives false and the password flow is chosen.
        return getSupportFragmentManager().findFragmentById(R.id.qg_fragment_container) instanceof RegisterFragment;
    }

    @Override
    public void onConfirm() {
        // The tips screen is removed first, then the random guest login starts.
        getSupportFragmentManager().popBackStack();
        loginAsGuest();
    }

    @Override
    public void onCancel() {
        getSupportFragmentManager().popBackStack();
    }

    private class ThirdLogin implements LoginCallback {
        /**
         * Set per provider when the button is pressed, and sent as the first argument of
         * loginThirdParty.
         */
        private final String openType;

        ThirdLogin(String openType) {
            this.openType = openType;
        }

        @Override
        public void onLoginSuccess(String openId, String token) {
            showWaiting();
            // The last argument is always an empty string. The result comes back as a LOGIN-family
            // broadcast handled by onResult.
            accountBinder.loginThirdParty(openType, openId, token, "");
        }

        @Override
        public void onLoginCancel() {
        }
    }
}

/*
 * Collects a verification code and a new password for an email address that is set from outside
 * through setEmail, and reports each user action to a CodeListener. onCreateView inflates one of
 * two layouts, picked by QuickGameSDKImpl.isTwTomato. onActivityCreated then looks up the views,
 * wires the listeners and wraps the root view in a LoginFormHolder, which the submit handler reads
 * only when clicked. Requesting a code calls onSendCode and locks the send button behind a
 * 60-second countdown. Back, from the key or the back area, calls onBack and cancels any running
 * countdown, and onDestroy cancels it too. setListener must be called before the user can act,
 * because every handler calls the listener directly.
 */
package com.torrora.android.sdk.verify;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torrora.android.sdk.QuickGameSDKImpl;
import com.torrora.android.sdk.fragment.BaseFragment;
import com.torrora.android.sdk.res.AppResources.DrawableRes;
import com.torrora.android.sdk.res.AppResources.IdRes;
import com.torrora.android.sdk.res.AppResources.LayoutRes;
import com.torrora.android.sdk.res.AppResources.StringRes;
import com.torrora.android.sdk.ui.form.LoginFormHolder;

/**
 * Fragment for verifying an email address with a code sent to it.
 */
public class EmailCodeFragment extends BaseFragment {

    public View rootView = null;
    public FrameLayout backLayout = null;
    public LoginFormHolder presenter = null;
    public TextView submitButton = null;
    public TextView sendCodeButton = null;
    /**
     * Address passed to every onSendCode and onSubmit call; it stays empty until setEmail is
     * called.
     */
    public String email = "";
    public CodeListener listener = null;
    /**
     * Holds the timer from the latest startCountdown call so that back handling and onDestroy can
     * cancel it; it is null until the first code request.
     */
    public CountDownTimer countdownTimer = null;

    /**
     * Set callback listener on this fragment.
     *
     * @param listener callback listener on this fragment.
     */
    public void setListener(CodeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isBackHandled() {
        return false;
    }

    @Override
    public void initView(View view) {
    }

    /**
     * Bind UI listener on buttons and views.
     */
    private void bindListeners() {
        // The root view must be focusable and hold focus to receive key events; otherwise the
        // back-key listener below never fires.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only key-down is acted on, so one back press calls onBack once instead of on
                // both the down and the up event.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        listener.onBack();
                        if (countdownTimer != null) {
                            countdownTimer.cancel();
                        }
                        // Returning true consumes the back press, so the default back handling
                        // does not run as well.
                        return true;
                    }
                }
                // Every other key, and the key-up of back, is passed on unhandled.
                return false;
            }
        });
        backLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onBack();
                        if (countdownTimer != null) {
                            countdownTimer.cancel();
                        }
                    }
                }
        );
        submitButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Here the holder's account field carries the verification code; the
                        // submit goes ahead only when both the code and the password are
                        // non-empty.
                        String code = presenter.getAccount();
                        String password = presenter.getPassword();
                        if (!"".equals(code) & !"".equals(password)) {
                            listener.onSubmit(
                                    EmailCodeFragment.this.email,
                                    code,
                                    password
                            );
                        }
                    }
                }
        );
        sendCodeButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onSendCode(EmailCodeFragment.this.email);
                        // The button is locked as soon as the request is handed to the listener,
                        // whatever the outcome of the send.
                        startCountdown(60);
                    }
                }
        );
    }

    /**
     * Same countdown as registration. For example, 60 seconds gives a 60000 ms timer with 1000 ms
     * ticks, and millisUntilFinished / 1000 truncates, so 59999 ms shows "59s".
     */
    private void startCountdown(long seconds) {
        // Turning off clickability and setting the disabled background stop repeat requests until
        // onFinish restores both.
        sendCodeButton.setClickable(false);
        sendCodeButton.setBackgroundResource(DrawableRes.buttonDisabledBackground);
        countdownTimer = new CountDownTimer(seconds * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                sendCodeButton.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the original label, clickability and normal background
                // all come back together.
                sendCodeButton.setText(getString(StringRes.sendCode));
                sendCodeButton.setClickable(true);
                sendCodeButton.setBackgroundResource(DrawableRes.buttonBackground);
            }
        };
        countdownTimer.start();
    }

    /**
     * Get views defined in XML files.
     */
    private void bindViews() {
        backLayout = rootView.findViewById(IdRes.backLayout);
        submitButton = rootView.findViewById(IdRes.submitButton);
        sendCodeButton = rootView.findViewById(IdRes.sendCodeButton);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views must be bound before listeners are attached; the form holder comes last, which
        // works because presenter is read only inside the submit click.
        bindViews();
        bindListeners();
        presenter = new LoginFormHolder(getActivity(), rootView);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        rootView =
                inflater.inflate(
                        QuickGameSDKImpl.isTwTomato ? LayoutRes.emailCodeTw : LayoutRes.emailCode,
                        container,
                        false
                );
        return rootView;
    }

    /**
     * Must be called before the user requests or submits a code, or the empty default address is
     * sent.
     */
    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public void onDestroy() {
        // The countdown must not outlive the fragment: its onFinish reads resources.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * This interface provide callback on received user actions.
     */
    public interface CodeListener {

        void onBack();

        void onSendCode(String email);

        /**
         * When called from the submit button, code and password are both non-empty.
         */
        void onSubmit(String email, String code, String password);
    }
}

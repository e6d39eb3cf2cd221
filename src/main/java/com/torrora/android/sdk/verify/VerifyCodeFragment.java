/*
 * Shows a form for entering a verification code for a stored phone number and reports each user
 * action to a VerifyCallback. onCreateView inflates one of two layouts, chosen by a global flag.
 * onActivityCreated then finds the views, attaches the listeners and builds the form holder.
 * Submit passes the phone and the two form values to the callback only when both values are
 * non-empty. Resend notifies the callback and locks the resend button for a 60-second countdown.
 * The back key or a tap on the back layout cancels through the callback and stops the timer, and
 * onStop restores the resend button.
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
import com.torrora.android.sdk.res.AppResources;
import com.torrora.android.sdk.ui.form.LoginFormHolder;

public class VerifyCodeFragment extends BaseFragment {

    /**
     * Inflated layout root, set in onCreateView and read by bindViews, bindListeners and the form
     * holder, so it is null until the view has been created.
     */
    public View rootView = null;

    public static VerifyCodeFragment newInstance() {
        return new VerifyCodeFragment();
    }

    public FrameLayout backLayout = null;
    public LoginFormHolder helper = null;
    public TextView submitButton = null;
    public TextView resendButton = null;

    /**
     * Passed unchanged to onSubmit and onResend; it stays empty unless setPhone is called before
     * the user acts.
     */
    public String phone = "";

    /**
     * Must be set through setCallback before the user can press back, submit or resend, because
     * every handler calls it without a null check.
     */
    public VerifyCallback callback = null;

    @Override
    public boolean isDismissable() {
        return false;
    }

    @Override
    public void onViewReady(View view) {

    }

    /**
     * Null until the first resend; the back key, the back layout and onStop touch the timer only
     * when it is set.
     */
    public CountDownTimer countDownTimer = null;

    // Disables the resend button and shows the remaining seconds until it can be used again.
    private void startCountdown(long time) {
        resendButton.setClickable(false);
        resendButton.setBackgroundResource(AppResources.drawable.tw_comgame_sdk_long_btn_disable_back);

        // With time 60 this runs for 60000 ms and ticks each second. A tick with 59400 ms left
        // shows 59s because the division truncates.
        countDownTimer = new CountDownTimer(time * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                resendButton.setText(millisUntilFinished / 1000 + "s");
            }

            public void onFinish() {
                resendButton.setText(getString(AppResources.string.tw_comgame_resend_check_code));
                resendButton.setClickable(true);
                resendButton.setBackgroundResource(AppResources.drawable.tw_comgame_sdk_long_btn_back);
            }
        }.start();
    }

    private void bindViews() {
        backLayout = (FrameLayout) rootView.findViewById(AppResources.id.tw_comgame_container);
        submitButton = (TextView) rootView.findViewById(AppResources.id.tw_comgame_next);
        resendButton = (TextView) rootView.findViewById(AppResources.id.tw_comgame_resend);
    }

    private void bindListeners() {

        // The root must be focusable and focused to receive key events; otherwise this back key
        // listener never fires.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(
                new View.OnKeyListener() {

                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {

                        // Only the down event of the back key is consumed. Every other key and
                        // action returns false, so normal handling continues.
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                callback.onCancel();
                                if (countDownTimer != null) {
                                    countDownTimer.cancel();
                                }
                                return true;
                            } else {
                                return false;
                            }
                        }
                        return false;
                    }
                }
        );

        // A tap on the back layout cancels exactly like the back key.
        backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callback.onCancel();
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
            }
        });

        submitButton.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Values are read at click time. helper is created after the listeners are
                        // bound, which works because clicks can only arrive after
                        // onActivityCreated returns.
                        String checkNumber = helper.getAccount();
                        String password = helper.getPassword();

                        // If either field is empty, the click does nothing.
                        if (!"".equals(checkNumber) & !"".equals(password)) {
                            callback.onSubmit(phone, checkNumber, password);
                        }
                    }
                }
        );

        resendButton.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        callback.onResend(phone);
                        // Starts the 60-second lock right after asking for a new code.
                        startCountdown(60);
                    }
                }
        );
    }

    public void setCallback(VerifyCallback callback) {
        this.callback = callback;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindViews();
        bindListeners();
        helper = new LoginFormHolder(getActivity(), rootView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both layouts must hold the back layout, next and resend ids that bindViews looks up.
        rootView = inflater.inflate(QuickGameSDKImpl.isTwTomato
                ? AppResources.layout.tw_tomato_comgame_sdk_verify_code : AppResources.layout.tw_comgame_sdk_verify_code, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        // CountDownTimer.cancel does not call onFinish, so the button text, clickability and
        // background are restored here by hand. The check is only for null, so this also runs
        // after the timer has already finished.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            resendButton.setText(getString(AppResources.string.tw_comgame_resend_check_code));
            resendButton.setClickable(true);
            resendButton.setBackgroundResource(AppResources.drawable.tw_comgame_sdk_long_btn_back);
        }
        super.onStop();

    }


    public static interface VerifyCallback {

        public void onCancel();

        public void onSubmit(String phone, String checkNumber, String password);

        public void onResend(String phone);
    }
}

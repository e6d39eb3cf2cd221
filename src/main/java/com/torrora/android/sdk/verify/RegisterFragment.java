/*
 * Drives account registration: the user enters an email, asks for a verification code, enters a
 * password and submits with the terms box checked, and each step is reported to a
 * RegisterListener. onCreateView inflates one of two layouts picked by
 * QuickGameSDKImpl.isTwTomato. onActivityCreated binds the views and listeners, then creates an
 * EmailForm for the code request and a CredentialForm for submission, both over the same root
 * view. onStart clears the credential inputs each time the fragment starts. The agreement link
 * opens RedeemCode with type AGREEMENT. When QuickGameSDKImpl.agreementContent is still null, it
 * first fetches the text on a background thread through SdkApi, using the static sdkService. A
 * code request locks the send button behind a 60-second countdown, which onDestroy cancels.
 */
package com.torrora.android.sdk.verify;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torrora.android.sdk.QuickGameSDKImpl;
import com.torrora.android.sdk.activity.RedeemCode;
import com.torrora.android.sdk.connect.RequestFactory;
import com.torrora.android.sdk.connect.SdkApi;
import com.torrora.android.sdk.fragment.BaseFragment;
import com.torrora.android.sdk.res.AppResources.DrawableRes;
import com.torrora.android.sdk.res.AppResources.IdRes;
import com.torrora.android.sdk.res.AppResources.LayoutRes;
import com.torrora.android.sdk.res.AppResources.StringRes;
import com.torrora.android.sdk.service.QuickGameSdkService;
import com.torrora.android.sdk.ui.form.CredentialForm;
import com.torrora.android.sdk.ui.form.EmailForm;

import org.json.JSONObject;

/**
 * This is register fragment for setting email, password and verifying code.
 */
public class RegisterFragment extends BaseFragment {

    public View rootView = null;
    public FrameLayout backLayout = null;
    public CredentialForm accountPresenter = null;
    public CheckBox agreementBox = null;
    public TextView registerButton = null;
    public TextView agreementLink = null;
    public RegisterListener listener = null;
    public TextView sendCodeButton = null;
    public EmailForm emailPresenter = null;
    public String email = "";
    /**
     * Latest timer from startCountdown, kept so that onDestroy can cancel it; null until a code
     * has been requested.
     */
    public CountDownTimer countdownTimer = null;

    /**
     * Shared by all instances and used to build the agreement request; set it through
     * setSdkService before the link can be tapped.
     */
    public static QuickGameSdkService sdkService;

    public static RegisterFragment newInstance() {
        return new RegisterFragment();
    }

    /**
     * Set callback listener on this fragment.
     *
     * @param listener callback listener on this fragment.
     */
    public void setListener(RegisterListener listener) {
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
        // Focus lets the root view receive the back-key events handled below.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // The back press is consumed after onBack, so the default back handling
                        // does not also run.
                        listener.onBack();
                        return true;
                    }
                }
                return false;
            }
        });
        backLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onBack();
                    }
                }
        );
        registerButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The agreement box gates registration: when it is unchecked, a toast is
                        // shown and nothing is sent.
                        if (agreementBox.isChecked()) {
                            String password = accountPresenter.getValidPassword();
                            String email = accountPresenter.getValidEmail();
                            String codeText = null;
                            // A code is read only with the isTwTomato layout; otherwise onSubmit
                            // receives null as the code.
                            if (QuickGameSDKImpl.isTwTomato) {
                                codeText = accountPresenter.getCodeText();
                            }
                            // Submission needs a non-empty email and password; the code is passed
                            // on without any check.
                            if (!"".equals(email) & !"".equals(password)) {
                                listener.onSubmit(email, password, codeText);
                            }
                        } else {
                            accountPresenter.showToast(getString(StringRes.agreeTermsFirst));
                        }
                    }
                }
        );
        agreementLink.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The agreement text is fetched once and cached in
                        // QuickGameSDKImpl.agreementContent; later taps open RedeemCode straight
                        // away.
                        if (null == QuickGameSDKImpl.agreementContent) {
                            openAgreement();
                        } else {
                            Intent intent = new Intent(getActivity(), RedeemCode.class);
                            intent.putExtra("type", "AGREEMENT");
                            RegisterFragment.this.getActivity().startActivity(intent);
                        }
                    }
                }
        );
        sendCodeButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The address for the code request comes from EmailForm rather than
                        // CredentialForm, and an empty result stops both the request and the
                        // countdown.
                        String email = emailPresenter.getValidEmail();
                        Log.e("email_test", "email:" + email);
                        if ("".equals(email)) {
                            return;
                        }
                        listener.onSendCode(email);
                        startCountdown(60);
                    }
                }
        );
    }

    /**
     * Locks the send button for the given number of seconds, showing the remaining whole seconds
     * on each 1000 ms tick; a call with 60 starts a 60000 ms timer, and onFinish restores the
     * label, clickability and background.
     */
    private void startCountdown(long seconds) {
        sendCodeButton.setClickable(false);
        sendCodeButton.setBackgroundResource(DrawableRes.buttonDisabledBackground);
        countdownTimer = new CountDownTimer(seconds * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                sendCodeButton.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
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
        agreementBox = rootView.findViewById(IdRes.agreementCheckBox);
        registerButton = rootView.findViewById(IdRes.registerButton);
        agreementLink = rootView.findViewById(IdRes.agreementLink);
        sendCodeButton = rootView.findViewById(IdRes.sendCodeButton);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindViews();
        bindListeners();
        // Both forms wrap the same root view; accountPresenter must exist before onStart, which
        // calls clearInputs on it and runs after onActivityCreated.
        emailPresenter = new EmailForm(getActivity(), rootView);
        accountPresenter = new CredentialForm(getActivity(), rootView);
        accountPresenter.showPassword();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        rootView =
                inflater.inflate(
                        QuickGameSDKImpl.isTwTomato ? LayoutRes.registerTw : LayoutRes.register,
                        container,
                        false
                );
        return rootView;
    }

    /**
     * Fetch the user agreement and open it in RedeemCode.
     */
    public void openAgreement() {
        // The network call runs off the main thread, and its result is handled on this worker
        // thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    JSONObject response = SdkApi.getAgreement(
                            RequestFactory.createRequest(sdkService, null));
                    Log.d("RegisterFragment", "agreement=" + response.toString());
                    // Only a true "result" caches data.agreement and opens RedeemCode; a false
                    // result is only logged, and any thrown exception, such as a missing key, is
                    // caught and logged.
                    if (response.getBoolean("result")) {
                        QuickGameSDKImpl.agreementContent = response.getJSONObject("data").getString("agreement");
                        Intent intent = new Intent(getActivity(), RedeemCode.class);
                        intent.putExtra("type", "AGREEMENT");
                        getActivity().startActivity(intent);
                    } else {
                        Log.d("RegisterFragment", "user agreement link error.");
                    }
                } catch (Exception e) {
                    Log.e("RegisterFragment", "user agreement link error.", e);
                }
            }
        }.start();
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Static, so one service serves every RegisterFragment instance.
     */
    public static void setSdkService(QuickGameSdkService service) {
        sdkService = service;
    }

    @Override
    public void onDestroy() {
        // The countdown must not outlive the fragment: its onFinish reads resources.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clears the credential fields on every start, including a return from RedeemCode, so
        // typed input does not survive leaving the screen.
        accountPresenter.clearInputs();
    }

    /**
     * This interface provide callback on received user actions.
     */
    public interface RegisterListener {

        void onBack();

        /**
         * code is null unless QuickGameSDKImpl.isTwTomato was true when the user submitted.
         */
        void onSubmit(String email, String password, String code);

        void onSendCode(String email);
    }
}

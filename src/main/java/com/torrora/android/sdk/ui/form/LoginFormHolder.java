/*
 * Binds the account and password fields of a login form, either from the activity's own layout or
 * from a given content view, and wires up their behaviour. Each constructor binds the views first,
 * then attaches listeners, then shows the password as plain text; the listeners read the bound
 * fields, so binding must come first. Focus changes recolour each field's parent, and text
 * watchers show the clear and toggle buttons only while a field has text. A layout listener on the
 * window moves focus to the error text when the visible area grows, and getAccount and getPassword
 * validate on every call.
 */
package com.torrora.android.sdk.ui.form;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrora.android.sdk.res.AppResources;
import com.torrora.android.sdk.verify.InputValidator;

public class LoginFormHolder {
    public Activity activity;
    public View contentView = null;
    /**
     * Set to the window's decor view by both bind methods; the global layout listener measures the
     * visible frame through it.
     */
    public View decorView = null;
    public LinearLayout accountLayout = null;
    public EditText accountInput = null;
    public ImageView clearButton = null;
    public LinearLayout passwordLayout = null;
    public EditText passwordInput = null;
    public ImageView passwordToggle = null;
    public TextView errorText = null;
    //用已有的Activity构造
    public LoginFormHolder(Activity activity) {
        this.activity = activity;
        bindViews(activity);
        setupListeners();
        // The toggle compares against this same shared instance, so the first tap on it switches
        // the field to masked input.
        passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    }

    //用已有的Activity和View构造
    public LoginFormHolder(Activity activity, View contentView) {
        this.activity = activity;
        this.contentView = contentView;
        bindViewsFromContent();
        setupListeners();
        passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    }

    private String getStringResource(int strId) {
        return activity.getResources().getString(strId);
    }
    private void bindViews(Activity activity) {
        this.decorView = activity.getWindow().getDecorView();
        accountLayout = activity.findViewById(AppResources.IdRes.ACCOUNT_LAYOUT);
        accountInput = activity.findViewById(AppResources.IdRes.ACCOUNT_INPUT);
        clearButton = activity.findViewById(AppResources.IdRes.CLEAR_BUTTON);
        passwordLayout = activity.findViewById(AppResources.IdRes.PASSWORD_LAYOUT);
        passwordInput = activity.findViewById(AppResources.IdRes.PASSWORD_INPUT);
        passwordInput.setTypeface(Typeface.DEFAULT);
        passwordToggle = activity.findViewById(AppResources.IdRes.PASSWORD_TOGGLE);
        errorText = activity.findViewById(AppResources.IdRes.ERROR_TEXT);
    }

    private void setupListeners() {
        // Reads the decor view stored by the bind method, so this must run after binding or the
        // call below has no view to use.
        View rootView = this.decorView;

        // Moves focus to the error text when the visible area grows again, i.e. the soft keyboard was closed
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Zero means nothing has been measured yet, so the first layout pass only records the
            // height.
            int previousHeight = 0;
            final Rect visibleFrame = new Rect();
            @Override
            public void onGlobalLayout() {
                decorView.getWindowVisibleDisplayFrame(visibleFrame);
                int height = visibleFrame.height();
                if (previousHeight != 0) {
                    // The field must have grown by more than 150 pixels: from 1000 to 1400, 1150 <
                    // 1400 focuses; from 1000 to 1100, 1150 < 1100 fails; a shrink from 1400 to
                    // 1000 fails the outer test.
                    if (previousHeight <= height + 150){
                        if (previousHeight + 150 < height) {
                            focusErrorText();
                        }
                    }
                }
                previousHeight = height;
            }
        });

        // One listener is shared by both inputs and paints the input's parent, so each input is
        // expected to sit directly inside its own container.
        View.OnFocusChangeListener listener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                ((View)v.getParent()).setBackgroundResource(
                        hasFocus ? AppResources.DrawableRes.FOCUSED_BACKGROUND : AppResources.DrawableRes.NORMAL_BACKGROUND
                );
            }
        };
        accountInput.setOnFocusChangeListener(listener);
        passwordInput.setOnFocusChangeListener(listener);

        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field hides the button with GONE, so it takes no layout space.
                clearButton.setVisibility("".equals(accountInput.getText().toString()) ? View.GONE : View.VISIBLE);
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires the watcher above, which then hides this button.
                accountInput.setText("");
            }
        });

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // The toggle is hidden while the password is empty, the same rule as the clear
                // button.
                passwordToggle.setVisibility("".equals(passwordInput.getText().toString()) ? View.GONE : View.VISIBLE);
            }
        });
        passwordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Identity check against the singleton: any other transformation, including the
                // masked one, switches to plain text and shows the matching icon.
                if (passwordInput.getTransformationMethod() != HideReturnsTransformationMethod.getInstance()) {
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordToggle.setBackgroundResource(AppResources.DrawableRes.SHOW_PASSWORD_ICON);
                } else {
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordToggle.setBackgroundResource(AppResources.DrawableRes.HIDE_PASSWORD_ICON);
                }
            }
        });
    }

    /**
     * Same lookups as bindViews, but searched under the given content view instead of the
     * activity's layout.
     */
    private void bindViewsFromContent() {
        this.decorView = activity.getWindow().getDecorView();
        accountLayout = contentView.findViewById(AppResources.IdRes.ACCOUNT_LAYOUT);
        accountInput = contentView.findViewById(AppResources.IdRes.ACCOUNT_INPUT);
        clearButton = contentView.findViewById(AppResources.IdRes.CLEAR_BUTTON);
        passwordLayout = contentView.findViewById(AppResources.IdRes.PASSWORD_LAYOUT);
        passwordInput = contentView.findViewById(AppResources.IdRes.PASSWORD_INPUT);
        passwordInput.setTypeface(Typeface.DEFAULT);
        passwordToggle = contentView.findViewById(AppResources.IdRes.PASSWORD_TOGGLE);
        errorText = contentView.findViewById(AppResources.IdRes.ERROR_TEXT);
    }


    /**
     * The error text is made focusable first because a view that is not focusable cannot take
     * focus; taking focus from an input also makes the focus listener restore that input's normal
     * background.
     */
    private void focusErrorText() {
        this.errorText.setFocusable(true);
        this.errorText.setFocusableInTouchMode(true);
        this.errorText.requestFocus();
        this.errorText.requestFocusFromTouch();
    }

    public void showToast(String message) {
        ToastHelper.show(this.activity, message);
    }

    private boolean validateAccount() {
        String account = this.accountInput.getText().toString();
        boolean isValid = InputValidator.isValidAccount(account);
        if (!isValid) {
            // An empty account gets the empty-field message, and any other rejected value gets the
            // invalid message.
            showToast(getStringResource(TextUtils.isEmpty(account) ? AppResources.StringRes.ACCOUNT_EMPTY : AppResources.StringRes.ACCOUNT_INVALID));
            accountLayout.setBackgroundResource(AppResources.DrawableRes.ERROR_BACKGROUND);
        } else {
            // A valid value replaces any earlier error background, and also the focused background
            // if the field has focus.
            this.accountLayout.setBackgroundResource(AppResources.DrawableRes.NORMAL_BACKGROUND);
        }
        return isValid;
    }

    private boolean validatePassword() {
        String password = this.passwordInput.getText().toString();
        boolean isValid = InputValidator.isValidPassword(password);
        if (!isValid) {
            // An empty password gets the empty-field message, and any other rejected value gets
            // the invalid message.
            showToast(getStringResource(TextUtils.isEmpty(password) ? AppResources.StringRes.PASSWORD_EMPTY : AppResources.StringRes.PASSWORD_INVALID));
            passwordLayout.setBackgroundResource(AppResources.DrawableRes.ERROR_BACKGROUND);
        } else {
            this.passwordLayout.setBackgroundResource(AppResources.DrawableRes.NORMAL_BACKGROUND);
        }
        return isValid;
    }

    public String getAccount() {
        // Validation runs on each call, so each failing call shows another toast and returns an
        // empty string instead of the field's text.
        return validateAccount() ? this.accountInput.getText().toString() : "";
    }

    public String getPassword() {
        // Returns the raw password text only when it passes validation, and otherwise an empty
        // string after the toast and error background.
        return validatePassword() ? this.passwordInput.getText().toString() : "";
    }
}

/*
 * Binds an email field, a password field and an optional code field inside a given root view to
 * their clear buttons, show-password toggle and focus-dependent row backgrounds, and validates
 * their text on demand. The constructor binds every view first and only then attaches listeners,
 * because each listener reads the bound fields. Text watchers show each clear button only while
 * its field has text. A layout listener on the window's decor view moves focus to the title when
 * the visible area grows. getValidEmail and getValidPassword show a toast and an error background
 * on failure and then return an empty string.
 */
package com.torrora.android.sdk.ui.form;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrora.android.sdk.verify.InputValidator;
import com.torrora.android.sdk.res.AppResources;

import java.util.regex.Pattern;

public class CredentialForm {
    public Activity activity;
    public View rootView = null;
    public View decorView = null;
    public LinearLayout emailLayout = null;
    public EditText emailInput = null;
    public ImageView clearEmailButton = null;
    public ImageView togglePasswordButton = null;
    public ImageView clearPasswordButton = null;
    public LinearLayout passwordLayout = null;
    public EditText passwordInput = null;
    public TextView titleView = null;
    /**
     * Read on every password edit, so a change takes effect at the next edit; while it is true the
     * toggle keeps whatever visibility it last had.
     */
    public boolean toggleLocked = false; // 为 true 时不随输入内容切换显示明文密码按钮的可见性
    public EditText codeInput  = null;
    /**
     * Measured in pixels, like the visible frame height it is compared with; the height must grow
     * by more than this before the title takes focus.
     */
    private final int KEY_BOARD_MIN_HEIGHT = 150; // 最小键盘高度

    public CredentialForm(Activity activity, View rootView) {

        this.activity = activity;
        this.rootView = rootView;
        // The order matters: setupListeners attaches listeners to the bound fields without null
        // checks, so rootView must contain every looked-up view except the code field.
        bindViews();
        setupListeners();
    }

    private void bindViews() {

        decorView = activity.getWindow().getDecorView();
        emailLayout = rootView.findViewById(AppResources.IdRes.emailLayout);
        emailInput = rootView.findViewById(AppResources.IdRes.emailInput);
        clearEmailButton = rootView.findViewById(AppResources.IdRes.emailClear);

        passwordLayout = rootView.findViewById(AppResources.IdRes.passwordLayout);
        passwordInput = rootView.findViewById(AppResources.IdRes.passwordInput);
        passwordInput.setTypeface(Typeface.DEFAULT);
        togglePasswordButton = rootView.findViewById(AppResources.IdRes.passwordToggle);
        clearPasswordButton = rootView.findViewById(AppResources.IdRes.passwordClear);

        // The code field is the only lookup allowed to come back null, which getCodeText checks.
        codeInput = rootView.findViewById(AppResources.IdRes.codeInput);

        titleView = rootView.findViewById(AppResources.IdRes.title);
    }

    private void setupListeners() {

        // 键盘收起时让标题获得焦点
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            private final Rect visibleFrame = new Rect();   // 屏幕可见区域
            private int previousHeight = 0;  // 之前的高度

            @Override
            public void onGlobalLayout() {

                decorView.getWindowVisibleDisplayFrame(visibleFrame);
                int currentHeight = visibleFrame.height();

                // Zero means no height has been recorded yet, so the first pass only stores the
                // height.
                if (previousHeight != 0) {

                    // The second clause implies the first, so this fires only when the visible
                    // height grew by more than the threshold: 1200 to 1800 (1350 < 1800) focuses
                    // the title, while 1800 to 1200 or 1200 to 1300 (1350 < 1300 is false) do not.
                    if (previousHeight <= currentHeight + KEY_BOARD_MIN_HEIGHT && previousHeight + KEY_BOARD_MIN_HEIGHT < currentHeight ) {
                        // 确保获得焦点
                        focusTitleView();
                    }
                }

                // 更新以前的高度
                previousHeight = currentHeight;
            }
        });

        // 操作 EditText 框时边框的显示样式
        View.OnFocusChangeListener inputFocusListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // The cast requires each field's parent to be a View; that parent's background
                // shows the focus state.
                if (hasFocus) {

                    ((View)v.getParent()).setBackgroundResource(AppResources.DrawableRes.inputFocusedBackground);
                }
                else {

                    ((View)v.getParent()).setBackgroundResource(AppResources.DrawableRes.inputNormalBackground);
                }

            }
        };

        emailInput.setOnFocusChangeListener(inputFocusListener);
        passwordInput.setOnFocusChangeListener(inputFocusListener);

        // 动态显示/隐藏顺带的叉按钮
        emailInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Reads the field rather than s, which holds the same text here; clearing through
                // the button below re-enters this watcher and hides the button again.
                if(!"".equals(emailInput.getText().toString())){

                    clearEmailButton.setVisibility(View.VISIBLE);
                }
                else {

                    clearEmailButton.setVisibility(View.GONE);
                }
            }
        });

        // 清空 EditText 框内容
        clearEmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emailInput.setText("");
            }
        });

        // 动态显示/隐藏顺带的开关按钮
        passwordInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if(!"".equals(passwordInput.getText().toString())){

                    // When locked, only the clear button follows the text.
                    if (!toggleLocked) {

                        togglePasswordButton.setVisibility(View.VISIBLE);
                    }

                    clearPasswordButton.setVisibility(View.VISIBLE);
                }
                else {

                    if (!toggleLocked) {

                        togglePasswordButton.setVisibility(View.GONE);
                    }

                    clearPasswordButton.setVisibility(View.GONE);
                }
            }
        });

        // 是否显示明文密码的开关
        togglePasswordButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Compares by identity with the shared singleton, so any other transformation,
                // including the initial password one, switches to plain text on the first tap and
                // the icon follows.
                if(passwordInput.getTransformationMethod() != HideReturnsTransformationMethod.getInstance()) {

                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    togglePasswordButton.setBackgroundResource(AppResources.DrawableRes.passwordVisibleIcon);
                }
                else {

                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    togglePasswordButton.setBackgroundResource(AppResources.DrawableRes.passwordHiddenIcon);
                }
            }
        });

        // 清空 EditText 框内容
        clearPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordInput.setText("");
            }
        });
    }

    /**
     * 确保 TitleView 获得焦点
     */
    private void focusTitleView() {

        // Making the title focusable in both touch and non-touch mode lets the requests succeed
        // and pulls focus off the input fields, whose focus listener then restores their normal
        // backgrounds.
        titleView.setFocusable(true);
        titleView.setFocusableInTouchMode(true);
        titleView.requestFocus();
        titleView.requestFocusFromTouch();
    }

    private boolean validateEmail() {

        String email = emailInput.getText().toString();
        Pattern pattern = Pattern.compile("(\\w*)[A-Z]");

        // The validator runs first, so an empty or malformed address gets its own message before
        // the uppercase check; the length chooses the empty or the invalid text.
        if(!InputValidator.isValidEmail(email)) {

            String message = email.length()>0? getStringRes(AppResources.StringRes.emailInvalid):
                    getStringRes(AppResources.StringRes.emailEmpty);
            showToast(message);
            emailLayout.setBackgroundResource(AppResources.DrawableRes.inputErrorBackground);
            return false;
        }
        else if (!pattern.matcher(email).find()) {

            Log.d("Email", "正确的邮箱");
            emailLayout.setBackgroundResource(AppResources.DrawableRes.inputNormalBackground);
            return true;
        }
        else {

            Log.d("Email", "邮箱包含大写字母！！！");
            String message = getStringRes(AppResources.StringRes.emailUppercase);
            showToast(message);
            emailLayout.setBackgroundResource(AppResources.DrawableRes.inputErrorBackground);
            return false;
        }
    }

    private boolean validatePassword() {

        String password = passwordInput.getText().toString();

        if(!InputValidator.isValidPassword(password)) {

            // An empty password gets the empty message; any other rejected password gets the
            // invalid one.
            String message = password.length()>0? getStringRes(AppResources.StringRes.passwordInvalid):getStringRes(AppResources.StringRes.passwordEmpty);
            showToast(message);
            passwordLayout.setBackgroundResource(AppResources.DrawableRes.inputErrorBackground);
            return false;
        }

        passwordLayout.setBackgroundResource(AppResources.DrawableRes.inputNormalBackground);
        return true;
    }

    public void showToast(String msg) {

        ToastHelper.show(activity, msg);
    }

    /**
     * On failure the toast and error background are already shown, and the empty result looks the
     * same for an empty field and an invalid one.
     */
    public String getValidEmail() {

        if (validateEmail()) {
            return emailInput.getText().toString();
        }
        else {
            return "";
        }
    }

    public String getValidPassword() {

        if (validatePassword()) {

            return passwordInput.getText().toString();
        }
        else {

            return "";
        }
    }

    /**
     * Setting empty text fires the watchers, which hide both clear buttons and, unless
     * toggleLocked is set, the show-password button.
     */
    public void clearInputs() {

        passwordInput.setText("");
        emailInput.setText("");
    }

    /**
     * Leaves the toggle's visibility alone; the next tap on the toggle hides the password again,
     * because the identity check now finds the plain method.
     */
    public void showPassword() {

        passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        togglePasswordButton.setBackgroundResource(AppResources.DrawableRes.passwordVisibleIcon);
    }

    private String getStringRes(int res) {

        return activity.getResources().getString(res);
    }

    /**
     * Also returns an empty string when the layout has no code field.
     */
    public String getCodeText() {

        if (codeInput != null) {

            return this.codeInput.getText().toString();
        }
        else {

            return "";
        }
    }
}

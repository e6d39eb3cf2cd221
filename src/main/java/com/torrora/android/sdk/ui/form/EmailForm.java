/*
 * Handles a single email field with a clear button, a focus-dependent background and a title that
 * takes focus when the window's visible height grows, and validates the address on demand. One
 * constructor looks views up in the activity's content, the other only inside a given root view.
 * Both bind before attaching listeners, which read the bound fields. getValidEmail returns the
 * address, or an empty string after a toast and an error background.
 */
package com.torrora.android.sdk.ui.form;

import android.app.Activity;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrora.android.sdk.verify.InputValidator;
import com.torrora.android.sdk.res.AppResources;

import java.util.regex.Pattern;

public class EmailForm {
    public Activity activity;
    public View rootView = null;
    public View decorView = null;
    public LinearLayout emailLayout = null;
    public EditText emailInput = null;
    public ImageView clearEmailButton = null;
    public TextView titleView = null;
    /**
     * In pixels, like the visible frame height; the height must grow by more than this before the
     * title takes focus.
     */
    private final int bufferHeight = 150;

    /**
     * Leaves rootView null; the views are found through the activity, so its content view must
     * already be set, or the lookups return null and setupListeners fails on them.
     */
    public EmailForm(Activity activity) {
        this.activity = activity;
        bindViews(activity);
        setupListeners();
    }

    private void bindViews(Activity activity) {

        decorView = activity.getWindow().getDecorView();
        emailLayout = activity.findViewById(AppResources.IdRes.emailLayout);
        emailInput = activity.findViewById(AppResources.IdRes.emailInput);
        clearEmailButton = activity.findViewById(AppResources.IdRes.emailClear);
        titleView = activity.findViewById(AppResources.IdRes.title);
    }

    private void setupListeners() {
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private final Rect visibleFrame = new Rect();   // 屏幕可见区域
            private int previousHeight = 0;  // 之前的高度

            @Override
            public void onGlobalLayout() {
                // 获取当前可见区域
                decorView.getWindowVisibleDisplayFrame(visibleFrame);
                int currentHeight = visibleFrame.height();

                if (previousHeight != 0) {
                    // Zero marks the first pass. The condition holds only for growth beyond
                    // bufferHeight: 1000 to 1600 passes, while 1600 to 1000 does not.
                    if (previousHeight <= currentHeight + bufferHeight &&
                            previousHeight + bufferHeight < currentHeight) {
                        // 确保获得焦点
                        focusTitleView();
                    }
                }

                // 更新以前的高度
                previousHeight = currentHeight;
            }
        });

        // 操作 EditText 框时边框的显示样式
        View.OnFocusChangeListener inputFocusListener = (v, hasFocus) -> {
            if (hasFocus) {
                ((View) v.getParent()).setBackgroundResource(AppResources.DrawableRes.inputFocusedBackground);
            } else {
                ((View) v.getParent()).setBackgroundResource(AppResources.DrawableRes.inputNormalBackground);
            }
        };

        emailInput.setOnFocusChangeListener(inputFocusListener);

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
                // Clearing through the button re-enters here and hides the button.
                if (!"".equals(emailInput.getText().toString())) {
                    clearEmailButton.setVisibility(View.VISIBLE);
                } else {
                    clearEmailButton.setVisibility(View.GONE);
                }
            }
        });

        // 清空 EditText 框内容
        clearEmailButton.setOnClickListener(v -> emailInput.setText(""));
    }

    /**
     * Searches only rootView's tree, so every looked-up view must be inside it.
     */
    public EmailForm(Activity activity, View rootView) {

        this.activity = activity;
        this.rootView = rootView;
        bindViews();
        setupListeners();
    }

    private void bindViews() {

        decorView = activity.getWindow().getDecorView();
        emailLayout = rootView.findViewById(AppResources.IdRes.emailLayout);
        emailInput = rootView.findViewById(AppResources.IdRes.emailInput);
        clearEmailButton = rootView.findViewById(AppResources.IdRes.emailClear);
        titleView = rootView.findViewById(AppResources.IdRes.title);
    }

    /**
     * 确保 TitleView 获得焦点
     */
    private void focusTitleView() {

        // Making the title focusable in both modes lets the requests succeed and takes focus off
        // the email field, whose listener then restores its normal background.
        titleView.setFocusable(true);
        titleView.setFocusableInTouchMode(true);
        titleView.requestFocus();
        titleView.requestFocusFromTouch();
    }

    private boolean validateEmail() {

        String email = emailInput.getText().toString();
        // Any single capital A to Z anywhere makes find() succeed, since \w* may match nothing.
        Pattern pattern = Pattern.compile("(\\w*)[A-Z]");

        if (!InputValidator.isValidEmail(email)) {

            String message = email.length() > 0 ? getStringRes(AppResources.StringRes.emailInvalid) :
                    getStringRes(AppResources.StringRes.emailEmpty);
            showToast(message);
            emailLayout.setBackgroundResource(AppResources.DrawableRes.inputErrorBackground);
            return false;
        }
        else if (!pattern.matcher(email).find()) {

            emailLayout.setBackgroundResource(AppResources.DrawableRes.inputNormalBackground);
            return true;
        }
        else {

            String message = getStringRes(AppResources.StringRes.emailUppercase);
            showToast(message);
            emailLayout.setBackgroundResource(AppResources.DrawableRes.inputErrorBackground);
            return false;
        }
    }

    /**
     * An empty result means the check failed and its toast and error background are already shown.
     */
    public String getValidEmail() {

        if (validateEmail()) {
            return emailInput.getText().toString();
        } else {
            return "";
        }
    }

    public void showToast(String msg) {

        ToastHelper.show(activity, msg);
    }

    private String getStringRes(int res) {

        return activity.getResources().getString(res);
    }
}

/*
 * Reports the end of a sign-in started by FacebookLoginManager or GoogleLoginManager.
 */
package com.torrora.android.sdk.thirdlogin;

/**
 * The outcome of a third-party sign-in: the account's id and token, or a cancel.
 */
public interface LoginCallback {
    void onLoginSuccess(String openId, String token);

    void onLoginCancel();
}

/*
 * Runs a Facebook sign-in through the Facebook SDK's shared LoginManager and reports the result
 * through LoginCallback as the Facebook user id and access token. logout signs the account out of
 * the same LoginManager and then tells the optional LogoutCallback.
 */
package com.torrora.android.sdk.thirdlogin;

import android.app.Activity;

import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Collections;

/**
 * Facebook sign-in for the account SDK (open type "6").
 */
public class FacebookLoginManager {
    private LogoutCallback logoutCallback;

    public void setLogoutCallback(LogoutCallback logoutCallback) {
        this.logoutCallback = logoutCallback;
    }

    public void login(Activity activity, final LoginCallback callback) {
        // The callback is registered before the login starts, so the result of this login reaches
        // it.
        LoginManager.getInstance().registerCallback(new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                // The access token's user id is passed as the account id and its token string as
                // the token.
                callback.onLoginSuccess(result.getAccessToken().getUserId(), result.getAccessToken().getToken());
            }

            @Override
            public void onCancel() {
                callback.onLoginCancel();
            }
        });
        LoginManager.getInstance().logInWithReadPermissions(activity, Collections.singletonList("public_profile"));
    }

    public void logout() {
        LoginManager.getInstance().logOut();
        // setLogoutCallback may never have been called, so the callback can be null.
        if (logoutCallback != null) {
            logoutCallback.onLogout();
        }
    }
}

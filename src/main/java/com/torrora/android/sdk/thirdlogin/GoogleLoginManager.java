/*
 * Signs in with Google through a GoogleSignInClient owned by this manager and passes the account's
 * id and id token to LoginCallback. logout signs out through that client and then notifies the
 * optional LogoutCallback.
 */
package com.torrora.android.sdk.thirdlogin;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;

/**
 * Google sign-in for the account SDK (open type "8").
 */
public class GoogleLoginManager {
    /**
     * Because the manager owns one client, logout signs out through the same client that login
     * used.
     */
    private final GoogleSignInClient client = new GoogleSignInClient();
    private LogoutCallback logoutCallback;

    public void setLogoutCallback(LogoutCallback logoutCallback) {
        this.logoutCallback = logoutCallback;
    }

    public void login(Activity activity, final LoginCallback callback) {
        client.signIn(activity, new GoogleSignInClient.SignInListener() {
            @Override
            public void onSignedIn(GoogleSignInAccount account) {
                callback.onLoginSuccess(account.getId(), account.getIdToken());
            }

            @Override
            public void onCanceled() {
                callback.onLoginCancel();
            }
        });
    }

    public void logout() {
        client.signOut();
        // Only notifies when a callback has been set.
        if (logoutCallback != null) {
            logoutCallback.onLogout();
        }
    }
}

// Stand-in for Google Sign-In's client (play-services-auth). Signing in hands back the account
// picked in the account chooser (chooseAccount, set by a test or the start), or reports cancel
// when none was picked, on the main looper as the chooser screen would.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class GoogleSignInClient {
    /** The sign-in outcome. */
    public interface SignInListener {
        void onSignedIn(GoogleSignInAccount account);

        void onCanceled();
    }

    private static GoogleSignInAccount chosen;

    /** The account the user picks in the chooser; null means the chooser is closed. */
    public static synchronized void chooseAccount(GoogleSignInAccount account) {
        chosen = account;
    }

    /**
     * The library has no such method: apps start getSignInIntent() and read the result; here the
     * picked account is posted at once.
     */
    public void signIn(Activity activity, final SignInListener listener) {
        final GoogleSignInAccount account;
        synchronized (GoogleSignInClient.class) {
            account = chosen;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (account == null) {
                    listener.onCanceled();
                } else {
                    listener.onSignedIn(account);
                }
            }
        });
    }

    /** Signs the app out: the next sign-in goes through the chooser again. */
    public void signOut() {
        chooseAccount(null);
    }
}

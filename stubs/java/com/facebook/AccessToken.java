// Stand-in for the Facebook SDK's AccessToken (com.facebook:facebook-core): the token of the
// Facebook account that is signed in on the device.
package com.facebook;

public class AccessToken {
    private static AccessToken current;

    private final String token;
    private final String userId;

    /**
     * Only token and user id; the SDK's constructor also needs app id, permissions.
     */
    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    /** The account signed in on the device; a test or the start chooses it here. */
    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}

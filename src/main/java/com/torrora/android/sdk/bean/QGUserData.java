/*
 * Holds the user fields that SessionData.parse fills from the server's session reply and that
 * QuickGameSdkService.getUserProfile hands back; token repeats the session's own token.
 */
package com.torrora.android.sdk.bean;

/**
 * The logged-in user as the game sees it.
 */
public class QGUserData {
    private String uid;
    private String userName;
    private String token;
    /**
     * False unless the reply's isGuest flag was true, because parse defaults a missing flag to
     * false.
     */
    private boolean guest;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isGuest() {
        return guest;
    }

    public void setGuest(boolean guest) {
        this.guest = guest;
    }
}

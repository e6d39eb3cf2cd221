/*
 * Keeps the SDK's one shared login state: the current session and the last user info accepted for
 * that session's user. Screens reach both through getInstance. parseUserInfo only accepts data
 * whose uid matches the session user's, so setSession has to run first.
 */
package com.torrora.android.sdk.service;

import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.model.SessionData;

import org.json.JSONObject;

/**
 * Holds the current login session of the SDK.
 */
public class SdkInstance {
    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static final SdkInstance instance = new SdkInstance();
    /**
     * Volatile, so a value set on one thread is seen by readers on other threads. session and
     * userInfo are written separately, never as a pair.
     */
    private volatile SessionData session;
    private volatile JSONObject userInfo;

    public static SdkInstance getInstance() {
        return instance;
    }

    public SessionData getSession() {
        return session;
    }

    public void setSession(SessionData session) {
        this.session = session;
    }

    /**
     * Takes the account server's user info for the logged-in user: its name and guest flag go to
     * the user, the rest (email, bound accounts) is kept. False when it is not that user's.
     */
    public boolean parseUserInfo(JSONObject data) {
        QGUserData user = session == null ? null : session.getUserData();
        // With no session, no user or a different uid, the method returns before anything changes,
        // so both the user and userInfo keep their old values.
        if (user == null || !user.getUid().equals(data.optString("uid"))) {
            return false;
        }
        // An absent userName keeps the current name. An absent isGuest becomes false.
        user.setUserName(data.optString("userName", user.getUserName()));
        user.setGuest(data.optBoolean("isGuest"));
        userInfo = data;
        return true;
    }

    /** The last user info taken, or null. */
    public JSONObject getUserInfo() {
        return userInfo;
    }
}

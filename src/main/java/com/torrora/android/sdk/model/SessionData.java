/*
 * Parses the session JSON into a token and a QGUserData that carries the same token, so callers
 * can read it from either one.
 */
package com.torrora.android.sdk.model;

import com.torrora.android.sdk.bean.QGUserData;

import org.json.JSONObject;

/**
 * One login session as the account server hands it out:
 * {"token": "...", "user": {"uid": "...", "userName": "...", "isGuest": false}}.
 */
public class SessionData {
    private String token;
    private QGUserData userData;

    /** Returns null when the text is not a session. */
    public static SessionData parse(String json) {
        try {
            // token, user and user.uid are required, and if any is missing the parse throws into
            // the catch. userName and isGuest are optional and default to "" and false.
            JSONObject object = new JSONObject(json);
            JSONObject user = object.getJSONObject("user");
            SessionData session = new SessionData();
            session.token = object.getString("token");
            session.userData = new QGUserData();
            session.userData.setUid(user.getString("uid"));
            session.userData.setUserName(user.optString("userName"));
            session.userData.setGuest(user.optBoolean("isGuest"));
            session.userData.setToken(session.token);
            return session;
        } catch (Exception e) {
            return null;
        }
    }

    public String getToken() {
        return token;
    }

    public QGUserData getUserData() {
        return userData;
    }
}

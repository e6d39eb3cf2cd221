package com.torrora.android.sdk.service;

import com.torrora.android.sdk.model.SessionData;

/**
 * Holds the current login session of the SDK.
 */
public class SdkInstance {
    private static final SdkInstance instance = new SdkInstance();
    private volatile SessionData session;

    public static SdkInstance getInstance() {
        return instance;
    }

    public SessionData getSession() {
        return session;
    }

    public void setSession(SessionData session) {
        this.session = session;
    }

}

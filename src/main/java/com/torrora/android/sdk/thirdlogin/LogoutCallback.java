/*
 * Both login managers call it after their logout has signed out.
 */
package com.torrora.android.sdk.thirdlogin;

/**
 * Told when a third-party account has been signed out.
 */
public interface LogoutCallback {
    void onLogout();
}

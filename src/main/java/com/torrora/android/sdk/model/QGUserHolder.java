package com.torrora.android.sdk.model;

/**
 * The login result handed to the game beside the user: its state and message.
 */
public class QGUserHolder {
}

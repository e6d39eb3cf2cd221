package com.torrora.android.sdk.model;

/**
 * Handed to the game beside the user when a login finishes; the game reads nothing from it.
 */
public class QGUserHolder {
}

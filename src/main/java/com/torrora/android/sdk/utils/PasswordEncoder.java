/*
 * Hex-encodes MD5 digests of text and reports two numbers: a fixed SDK version and the host app's
 * versionCode, read from the package manager. Every method is static and no state is kept.
 */
package com.torrora.android.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Hashes what the account server must not get in plain text (passwords, the time token) and gives
 * the version numbers sent with each request.
 */
public class PasswordEncoder {
    private static final int SDK_VERSION = 1;

    /** The lower-case hex MD5 of the text. */
    public static String encode(String text) {
        try {
            // Uses UTF-8 bytes, so the hash of non-ASCII text does not depend on the device's
            // default charset.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0 to 255, and %02x pads it to two digits, so
                // byte 0x0a gives "0a" and the 16-byte digest always gives 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // Rethrown unchecked, so callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    public static int getSdkVersion() {
        return SDK_VERSION;
    }

    /** The game's versionCode, or 0 when it cannot be read. */
    public static int getGameVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // An app that cannot be found by its own package name reports version 0.
            return 0;
        }
    }
}

/*
 * Static checks that each test a whole input against one regex, with null rejected before
 * matching. Input is not trimmed, so a leading space fails every check.
 */
package com.torrora.android.sdk.verify;

import java.util.regex.Pattern;

/**
 * The rules of the login and register forms.
 */
public class InputValidator {
    /** An account name or email: 4 to 64 characters without spaces. */
    private static final Pattern ACCOUNT = Pattern.compile("\\S{4,64}");
    /** 6 to 20 letters, digits or common symbols. */
    private static final Pattern PASSWORD = Pattern.compile("[A-Za-z0-9!@#$%^&*._\\-]{6,20}");
    /**
     * Needs exactly one @ and, after it, a dot followed by at least two letters at the end. A
     * domain without a dot, or one ending in a single letter, fails.
     */
    private static final Pattern EMAIL = Pattern.compile("[A-Za-z0-9._%+\\-]+@[A-Za-z0-9.\\-]+\\.[A-Za-z]{2,}");

    public static boolean isValidAccount(String account) {
        // matches() tests the whole string, so a 65-character account fails even though 64 of its
        // characters would match.
        return account != null && ACCOUNT.matcher(account).matches();
    }

    public static boolean isValidPassword(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }

    public static boolean isValidEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }
}

package com.torrora.android.sdk.payment;

/**
 * Payment flags shared by the payment code.
 */
public class PaymentState {
    /**
     * When true, Google Play history verifications answer on VERIFY_GOOGLE_PLAY_ON_START instead of
     * VERIFY_GOOGLE_PLAY_ON_NOT_PAYING.
     */
    public static boolean verifyOnStart;
}

/*
 * Stand-in for the platform-1 ad SDK (com.qq.e): when app downloads ask for confirmation.
 */
package com.qq.e.ads.cfg;

public enum DownAPPConfirmPolicy {
    Default,
    NOConfirm
}

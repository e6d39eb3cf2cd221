/*
 * Stand-in for the platform-1 ad SDK (com.qq.e): banner sizes.
 */
package com.qq.e.ads.banner;

public enum ADSize {
    BANNER
}

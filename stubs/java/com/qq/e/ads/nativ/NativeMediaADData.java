/*
 * Stand-in for the platform-1 ad SDK (com.qq.e): one native media (video) ad's data.
 */
package com.qq.e.ads.nativ;

public interface NativeMediaADData {
    boolean isAPP();

    int getAPPStatus();
}

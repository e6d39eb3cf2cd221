/*
 * Stand-in for the platform-4 ad SDK (com.ij.f.d.ad): its error object.
 */
package com.ij.f.d.ad;

public class AdErrorInfo {
    public int code;
    public String msg;

    public AdErrorInfo(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}

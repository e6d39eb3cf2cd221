/*
 * Static wrappers over android.util.Log that print only while debugMod is true; setDebugMod
 * switches every wrapper at once.
 */
package com.torrora.android.sdk.utils.log;

import android.util.Log;

public class QGLog {
    /**
     * Starts true and is read on each call, so a change applies to all later log calls.
     */
    public static boolean debugMod = true;
    public static void LogException(Throwable throwable){
        if (debugMod) throwable.getLocalizedMessage();
    }

    /**
     * Each level has a tag-and-message form and a form that also passes a Throwable, whose stack
     * trace Log prints.
     */
    public static void e(String tag, String msg){
        if (debugMod) Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr){
        if (debugMod) Log.e(tag, msg, tr);
    }

    public static void d(String tag, String msg){
        if (debugMod) Log.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr){
        if (debugMod) Log.d(tag, msg, tr);
    }

    public static void i(String tag, String msg){
        if (debugMod) Log.i(tag, msg);
    }

    public static void i(String tag, String msg, Throwable tr){
        if (debugMod) Log.i(tag, msg, tr);
    }

    public static void w(String tag, String msg){
        if (debugMod) Log.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr){
        if (debugMod) Log.w(tag, msg, tr);
    }

    public static void v(String tag, String msg){
        if (debugMod) Log.v(tag, msg);
    }

    public static void v(String tag, String msg, Throwable tr){
        if (debugMod) Log.v(tag, msg, tr);
    }

    /**
     * The Boolean argument is unboxed into the primitive debugMod.
     */
    public static void setDebugMod(Boolean isOpen) {
        debugMod = isOpen;
    }

    public static boolean getDebugMod() {
        return debugMod;
    }
}

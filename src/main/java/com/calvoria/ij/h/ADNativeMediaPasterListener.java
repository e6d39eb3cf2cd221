/*
 * Load, failure and completion callbacks for the pre-roll ADNativeMediaPaster creates.
 */
package com.calvoria.ij.h;

public interface ADNativeMediaPasterListener {
    void onSuccess();

    void onError(ADError error);

    /** The pre-roll has played to its end and is hidden. */
    void onComplete();
}

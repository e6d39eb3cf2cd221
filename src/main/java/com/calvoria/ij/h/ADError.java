/*
 * Immutable pair of code and message that the ad wrappers pass to onError; toString joins both,
 * e.g. ADError{-1, no splash for menu}.
 */
package com.calvoria.ij.h;

/**
 * An ad error as the ad layer hands it to its listeners.
 */
public class ADError {
    private final int errorCode;
    private final String errorMsg;

    public ADError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public String toString() {
        return "ADError{" + errorCode + ", " + errorMsg + "}";
    }
}

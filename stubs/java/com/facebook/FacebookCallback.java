// Stand-in for the Facebook SDK's FacebookCallback (com.facebook:facebook-core).
package com.facebook;

/**
 * Lacks the SDK's onError(FacebookException) callback.
 */
public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();
}

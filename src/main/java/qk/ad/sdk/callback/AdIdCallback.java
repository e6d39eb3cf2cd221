/*
 * Called once per InitTask run, on the thread that runs that task.
 */
package qk.ad.sdk.callback;

/**
 * Receives the advertising id once InitTask has looked it up ("" when there is none).
 */
public interface AdIdCallback {
    void onAdIdObtained(String adid);
}

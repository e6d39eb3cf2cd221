package com.calvoria.ij.h;

import com.calvoria.ij.net.ResponseCallback;
import com.calvoria.ij.net.Response;
import com.calvoria.ij.util.AdLog;

/**
 * Callback for the device-info post. It only logs the response body or the error, and never
 * retries or rethrows.
 */
final class ADShow$1 implements ResponseCallback {

    @Override
    public final void onComplete(Response response) {
        AdLog.info("ad", "onComplete/response:" + response.body);
    }

    @Override
    public final void onError(Throwable throwable) {
        AdLog.error("ad", "postDeviceInfo", throwable);
    }

}

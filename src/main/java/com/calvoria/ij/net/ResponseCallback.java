package com.calvoria.ij.net;

public interface ResponseCallback {
    void onComplete(Response response);

    void onError(Throwable throwable);
}

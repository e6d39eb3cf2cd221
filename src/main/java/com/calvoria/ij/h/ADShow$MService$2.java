package com.calvoria.ij.h;

import android.os.Build;

import com.calvoria.ij.net.HttpClient;
import com.calvoria.ij.net.HttpClient.Request;
import com.calvoria.ij.net.HttpMethod;
import com.calvoria.ij.net.Response;

import java.util.concurrent.Callable;

/**
 * Same GET as the other medium Callable, plus an Accept header for JSON and a fixed PositionType.
 */
class ADShow$MService$2 implements Callable<Response> {
    final ADShow.MService service;
    final String mediumCode;

    ADShow$MService$2(ADShow.MService service, String mediumCode) {
        this.service = service;
        this.mediumCode = mediumCode;
    }

    @Override
    public Response call() {
        Request request = new Request().url(ADShow.MService.getBaseUrl(service) + "V2_Medium");
        request.method = HttpMethod.GET;
        // The PositionType sent is always "-1". The medium code and Build.SERIAL are sent as in
        // the other request.
        return HttpClient.newCall(request.header("Content-Type", "text/plain; charset=UTF-8").header("Accept", "application/json").param("PositionType", "-1").param("MediumCode", mediumCode).param("serial_no", Build.SERIAL), null).execute();
    }
}

package com.calvoria.ij.h;

import android.os.Build;

import com.calvoria.ij.net.HttpClient;
import com.calvoria.ij.net.HttpClient.Request;
import com.calvoria.ij.net.HttpMethod;
import com.calvoria.ij.net.Response;

import java.util.concurrent.Callable;

/**
 * Runs a blocking GET for one medium code. call() returns only once execute() has produced a
 * Response.
 */
class ADShow$MService$1 implements Callable<Response> {
    final ADShow.MService service;
    final String mediumCode;

    ADShow$MService$1(ADShow.MService service, String mediumCode) {
        this.service = service;
        this.mediumCode = mediumCode;
    }

    @Override
    public Response call() {
        // No separator is added, so the base URL has to end where "V2_Medium" can be appended
        // directly.
        Request request = new Request().url(ADShow.MService.getBaseUrl(service) + "V2_Medium");
        request.method = HttpMethod.GET;
        // Sends the medium code and the device's Build.SERIAL as parameters.
        return HttpClient.newCall(request.header("Content-Type", "text/plain; charset=UTF-8").param("MediumCode", mediumCode).param("serial_no", Build.SERIAL), null).execute();
    }
}

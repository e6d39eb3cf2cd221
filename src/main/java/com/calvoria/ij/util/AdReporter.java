package com.calvoria.ij.util;

import android.content.Context;

import com.calvoria.ij.h.ADShow;
import com.calvoria.ij.net.HttpClient;
import com.calvoria.ij.net.HttpMethod;
import com.calvoria.ij.net.Response;
import com.calvoria.ij.net.ResponseCallback;

/**
 * Sends one event of an ad (platform, kind, position id) to the ad server's report endpoint,
 * without waiting for the answer. The callers send only when ADShow.isReportOn says reports are on.
 */
public final class AdReporter {
    private static final ResponseCallback LOG = new ResponseCallback() {
        public void onComplete(Response response) {
            AdLog.debug("ad", "report: " + response.code);
        }

        public void onError(Throwable throwable) {
            AdLog.error("ad", "report", throwable);
        }
    };

    private AdReporter() {
    }

    public static void reportRequest(Context context, int platform, int kind, String posId) {
        send(context, "request", platform, kind, posId, null);
    }

    public static void reportLoaded(Context context, int platform, int kind, String posId) {
        send(context, "loaded", platform, kind, posId, null);
    }

    public static void reportShow(Context context, int platform, int kind, String posId) {
        send(context, "show", platform, kind, posId, null);
    }

    public static void reportExposure(Context context, int platform, int kind, String posId) {
        send(context, "exposure", platform, kind, posId, null);
    }

    public static void reportClick(Context context, int platform, int kind, String posId) {
        send(context, "click", platform, kind, posId, null);
    }

    public static void reportError(Context context, int platform, int kind, String posId, String msg) {
        send(context, "error", platform, kind, posId, msg);
    }

    private static void send(Context context, String event, int platform, int kind, String posId, String msg) {
        if (context == null) {
            return;
        }
        HttpClient.Request request = new HttpClient.Request().url(ADShow.getInstance().getServerUrl(context) + "V2_Report");
        request.method = HttpMethod.POST;
        request.param("MediumCode", ADShow.getInstance().getMediumCode(context)).param("event", event)
                .param("platform", String.valueOf(platform)).param("type", String.valueOf(kind)).param("posId", posId);
        if (msg != null) {
            request.param("msg", msg);
        }
        HttpClient.newCall(request, LOG).enqueue();
    }
}

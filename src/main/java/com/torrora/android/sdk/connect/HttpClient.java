/*
 * Sends a request with HttpURLConnection and turns the body of a 200 reply into a JSONObject. get
 * sends no body, while post and postSecure URL-encode a form first; all three end in request.
 * Every failure comes back as null, from a bad URL to a non-200 code or a body that is not a JSON
 * object, so callers check for null and get no exception.
 */
package com.torrora.android.sdk.connect;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;

/**
 * The account server's transport: form posts and plain gets that answer JSON, or null when the
 * call fails.
 */
public class HttpClient {
    /**
     * Milliseconds, applied separately to connecting and to each read.
     */
    private static final int TIMEOUT = 15000;

    public static JSONObject get(String url) {
        return request(url, "GET", null);
    }

    public static JSONObject post(String url, Map<String, String> form) {
        return request(url, "POST", encode(form));
    }

    /** The same form post, always over TLS. */
    public static JSONObject postSecure(String url, Map<String, String> form) {
        return post(url.replaceFirst("^http://", "https://"), form);
    }

    /**
     * Joins the entries as key=value with '&', in the map's iteration order. A null value is sent
     * as an empty string, so {a=null} gives "a=", and a null form gives an empty body that is
     * still posted.
     */
    private static String encode(Map<String, String> form) {
        StringBuilder body = new StringBuilder();
        if (form != null) {
            for (Map.Entry<String, String> entry : form.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8)).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), StandardCharsets.UTF_8));
            }
        }
        return body.toString();
    }

    private static JSONObject request(String url, String method, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Any code other than 200 gives null without reading the body, including other 2xx
            // codes.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    bytes.write(buf, 0, n);
                }
            }
            return new JSONObject(bytes.toString("UTF-8"));
        } catch (Exception e) {
            Log.d("QGHttpClient", "request failed: " + url + " " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

package com.calvoria.ij.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The ad layer's small HTTP client: a call runs at once (execute) or on the client's worker
 * (enqueue), and a GET sends its parameters in the query, a POST as a form body.
 */
public final class HttpClient {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    private HttpClient() {
    }

    public static Call newCall(Request request, ResponseCallback callback) {
        return new Call(request, callback);
    }

    public static class Request {
        public String url;
        public HttpMethod method = HttpMethod.GET;
        final Map<String, String> headers = new LinkedHashMap<>();
        final Map<String, String> params = new LinkedHashMap<>();

        public Request url(String url) {
            this.url = url;
            return this;
        }

        public Request header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public Request param(String name, String value) {
            params.put(name, value == null ? "" : value);
            return this;
        }

        String encodedParams() throws UnsupportedEncodingException {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
            return sb.toString();
        }
    }

    public static final class Call {
        private final Request request;
        private final ResponseCallback callback;

        Call(Request request, ResponseCallback callback) {
            this.request = request;
            this.callback = callback;
        }

        /** Runs the call on this thread; a failed connection throws an unchecked exception. */
        public Response execute() {
            try {
                return send();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        /** Runs the call on the worker and hands the result to the callback. */
        public void enqueue() {
            WORKER.execute(new Runnable() {
                public void run() {
                    try {
                        Response response = send();
                        if (callback != null) {
                            callback.onComplete(response);
                        }
                    } catch (Exception e) {
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }
                }
            });
        }

        private Response send() throws IOException {
            String query = request.encodedParams();
            boolean post = request.method == HttpMethod.POST;
            String url = request.url;
            if (!post && query.length() > 0) {
                url += (url.indexOf('?') < 0 ? "?" : "&") + query;
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try {
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                conn.setRequestMethod(request.method.name());
                for (Map.Entry<String, String> e : request.headers.entrySet()) {
                    conn.setRequestProperty(e.getKey(), e.getValue());
                }
                if (post) {
                    byte[] body = query.getBytes("UTF-8");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    conn.setFixedLengthStreamingMode(body.length);
                    OutputStream out = conn.getOutputStream();
                    out.write(body);
                    out.close();
                }
                Response response = new Response();
                response.code = conn.getResponseCode();
                InputStream in = response.code >= 400 ? conn.getErrorStream() : conn.getInputStream();
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                if (in != null) {
                    byte[] b = new byte[4096];
                    int n;
                    while ((n = in.read(b)) > 0) {
                        buf.write(b, 0, n);
                    }
                    in.close();
                }
                response.body = buf.toString("UTF-8");
                return response;
            } finally {
                conn.disconnect();
            }
        }
    }
}

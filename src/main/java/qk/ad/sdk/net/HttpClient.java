/*
 * Turns a map into a URL-encoded form, posts it to the server address plus a path, and parses the
 * whole reply as one JSON object. The address is read from the manifest through
 * RequestHelper.appContext, so that context must be set before the first post. It is then cached
 * for every later call. Callers share the single instance in Holder.
 */
package qk.ad.sdk.net;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

import qk.ad.sdk.request.RequestHelper;

/**
 * Posts the SDK's reports as forms to its server. The server address is the manifest meta-data
 * QK_AD_SERVER; paths are relative to it.
 */
public class HttpClient {

    /**
     * Holder's class is initialised on the first use of INSTANCE, so the client is created lazily
     * and, by the JVM's class-initialisation rules, only once.
     */
    public static final class Holder {
        public static final HttpClient INSTANCE = new HttpClient();
    }

    private String baseUrl;

    /**
     * While the meta-data lookup yields null, it is repeated on every post.
     */
    private String baseUrl() throws PackageManager.NameNotFoundException {
        if (baseUrl == null) {
            Context context = RequestHelper.appContext;
            baseUrl = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("QK_AD_SERVER");
        }
        return baseUrl;
    }

    /** Returns the server's JSON reply; throws on a network error or a non-200 reply. */
    public JSONObject post(String path, Map<String, String> params) throws Exception {
        StringBuilder form = new StringBuilder();
        // Pairs are joined with '&' in the map's iteration order; for example {a: "x y", b: "1"},
        // in that order, gives a=x+y&b=1.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        // Encoded up front so that the fixed-length mode below can declare the exact byte count.
        byte[] body = form.toString().getBytes("UTF-8");
        HttpURLConnection conn = (HttpURLConnection) new URL(baseUrl() + path).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            int code = conn.getResponseCode();
            // Any other status, even another 2xx, ends the call with an IOException before the
            // body is read.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + path);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                reply.write(buf, 0, n);
            }
            in.close();
            return new JSONObject(reply.toString("UTF-8"));
        } finally {
            conn.disconnect();
        }
    }
}

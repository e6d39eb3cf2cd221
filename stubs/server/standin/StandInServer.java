package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Stand-in server: one loopback HTTP server that plays every server the apps talk to (launcher
 * config and updates, the game's login check, the account SDK's API, the attribution API and the
 * ad server). Each area installs its own handlers as an {@link Api}. The apps reach it through
 * their settings, which name 127.0.0.1:{@value #PORT}.
 */
public final class StandInServer {
    public static final int PORT = 18080;
    public static final String BASE = "http://127.0.0.1:" + PORT;

    /** One area's endpoints. */
    public interface Api {
        void install(HttpServer server);
    }

    /** One endpoint of the account-side areas: the reply to a request's form. */
    public interface Endpoint {
        JSONObject answer(Map<String, String> form) throws Exception;
    }

    private static HttpServer server;
    private static final Set<String> installed = new HashSet<>();

    private StandInServer() {
    }

    /** Starts the server once per process and installs each API not installed yet. */
    public static synchronized void start(Api... apis) throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            server.start();
        }
        for (Api api : apis) {
            if (installed.add(api.getClass().getName())) {
                api.install(server);
            }
        }
    }

    /**
     * Serves path with the endpoint: the form body, with "path" added, is answered in JSON under
     * one lock for the account-side areas, which all work over AccountApi's tables.
     */
    public static void serveForm(HttpServer server, String path, Endpoint endpoint) {
        server.createContext(path, exchange -> {
            Map<String, String> form = parseForm(new String(readBody(exchange), StandardCharsets.UTF_8));
            form.put("path", exchange.getRequestURI().getPath());
            String reply;
            synchronized (AccountApi.class) {
                try {
                    reply = endpoint.answer(form).toString();
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }
            sendJson(exchange, reply);
        });
    }

    public static byte[] readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** Parses "a=1&b=2" (a query string or a form body), URL-decoding each value. */
    public static Map<String, String> parseForm(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    public static Map<String, String> query(HttpExchange exchange) {
        return parseForm(exchange.getRequestURI().getRawQuery());
    }

    /** Sends a body with a Content-Length (never chunked). */
    public static void send(HttpExchange exchange, int code, byte[] body, String contentType) throws IOException {
        if (contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", contentType);
        }
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void sendText(HttpExchange exchange, int code, String text) throws IOException {
        send(exchange, code, text.getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
    }

    public static void sendJson(HttpExchange exchange, String json) throws IOException {
        send(exchange, 200, json.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }
}

package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in server part: the launcher's servers: the config server under /launcher (the assets' EntryPoint1) and the
 * update server under /update (the config's "update" URL).
 * <ul>
 * <li>/launcher/&lt;name&gt;.bin: {@link #config}, XOR-encoded with the key LaunchActivity reads it
 * with; 503 while {@link #config} is null (the config server is down). While {@link #slow} is
 * set it comes in two parts with a pause between, as over a slow network, and while
 * {@link #chunked} is set it comes chunked, with no content length.</li>
 * <li>/update/&lt;path&gt;: the file at that path under {@link #updateDir} (base.version,
 * resource.version, size.json, upgrade.json, base.zip, all.zip, patches); 404 when absent.</li>
 * </ul>
 */
public class LauncherApi implements StandInServer.Api {
    /** LaunchActivity._binXorKey. */
    public static final String BIN_XOR_KEY = "DragonBall";

    public static volatile String config;
    public static volatile File updateDir;
    public static volatile boolean slow;
    public static volatile boolean chunked;
    /** Every request received, as path?query. */
    public static final List<String> requests = new CopyOnWriteArrayList<>();

    public static void reset() {
        config = null;
        updateDir = null;
        slow = false;
        chunked = false;
        requests.clear();
    }

    @Override
    public void install(HttpServer server) {
        server.createContext("/launcher/", this::config);
        server.createContext("/update/", this::update);
    }

    private void config(HttpExchange exchange) throws IOException {
        requests.add(exchange.getRequestURI().toString());
        String text = config;
        if (text == null || !exchange.getRequestURI().getPath().endsWith(".bin")) {
            StandInServer.sendText(exchange, text == null ? 503 : 404, "");
            return;
        }
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        byte[] key = BIN_XOR_KEY.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < data.length; i++) {
            data[i] ^= key[i % key.length];
        }
        if (slow || chunked) {
            exchange.sendResponseHeaders(200, chunked ? 0 : data.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data, 0, data.length / 2);
                out.flush();
                Thread.sleep(slow ? 200 : 0);
                out.write(data, data.length / 2, data.length - data.length / 2);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            return;
        }
        StandInServer.send(exchange, 200, data, "application/octet-stream");
    }

    private void update(HttpExchange exchange) throws IOException {
        requests.add(exchange.getRequestURI().toString());
        File dir = updateDir;
        String path = exchange.getRequestURI().getPath().substring("/update/".length());
        File file = dir == null ? null : new File(dir, path);
        if (file == null || !file.isFile() || !file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
            StandInServer.sendText(exchange, 404, "");
            return;
        }
        StandInServer.send(exchange, 200, Files.readAllBytes(file.toPath()), "application/octet-stream");
    }
}

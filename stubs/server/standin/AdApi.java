package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server part: the ad server: the medium configuration (V2_Medium), the device-info post (V2_DeviceInfo) and
 * the event reports (V2_Report). The configuration is set by the test or the start (slot, reports,
 * version); each of these requests is kept for them to read. Also the ad SDKs' image host
 * (/ad/img/posId/index.png), which serves every ad image as the same plain placeholder (ad.png).
 */
public class AdApi implements StandInServer.Api {
    public static final List<Map<String, String>> MEDIUM = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public static final List<Map<String, String>> DEVICE_INFO = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public static final List<Map<String, String>> REPORTS = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private static final List<String> SLOTS = Collections.synchronizedList(new ArrayList<String>());
    public static volatile boolean reports;
    public static volatile String version = "1.0";

    /** Adds one slot: (kind, target, platform) gets these ids and fields. */
    public static void slot(int kind, String target, int platform, String appId, String posId, int showClose, int orientation) {
        SLOTS.add("{\"type\":" + kind + ",\"target\":\"" + esc(target) + "\",\"platform\":" + platform
                + ",\"appId\":\"" + esc(appId) + "\",\"posId\":\"" + esc(posId) + "\",\"showClose\":" + showClose
                + ",\"orientation\":" + orientation + "}");
    }

    /** Forgets the configuration and what was received. */
    public static void reset() {
        SLOTS.clear();
        MEDIUM.clear();
        DEVICE_INFO.clear();
        REPORTS.clear();
        reports = false;
        version = "1.0";
    }

    /** Waits until the list holds at least n requests (they arrive on the server's thread). */
    public static boolean await(List<?> list, int n) throws InterruptedException {
        for (int i = 0; i < 100 && list.size() < n; i++) {
            Thread.sleep(50);
        }
        return list.size() >= n;
    }

    @Override
    public void install(HttpServer server) {
        server.createContext("/V2_Medium", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                Map<String, String> q = StandInServer.query(ex);
                MEDIUM.add(q);
                StringBuilder list = new StringBuilder();
                synchronized (SLOTS) {
                    for (String s : SLOTS) {
                        list.append(list.length() == 0 ? "" : ",").append(s);
                    }
                }
                StandInServer.sendJson(ex, "{\"code\":0,\"MediumCode\":\"" + esc(q.get("MediumCode")) + "\",\"isReport\":"
                        + (reports ? 1 : 0) + ",\"version\":" + version + ",\"list\":[" + list + "]}");
            }
        });
        server.createContext("/V2_DeviceInfo", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                DEVICE_INFO.add(StandInServer.parseForm(new String(StandInServer.readBody(ex), StandardCharsets.UTF_8)));
                StandInServer.sendJson(ex, "{\"code\":0}");
            }
        });
        server.createContext("/V2_Report", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                REPORTS.add(StandInServer.parseForm(new String(StandInServer.readBody(ex), StandardCharsets.UTF_8)));
                StandInServer.sendJson(ex, "{\"code\":0}");
            }
        });
        server.createContext("/ad/img/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                try (InputStream in = AdApi.class.getResourceAsStream("ad.png")) {
                    StandInServer.send(ex, 200, in.readAllBytes(), "image/png");
                }
            }
        });
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}

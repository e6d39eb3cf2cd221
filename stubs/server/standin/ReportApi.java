package standin;

import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server part: the attribution reporter's API (qk.ad.sdk): init, register, login, role and pay-success
 * reports. Each report received is kept, in order, with its path and form fields.
 */
public class ReportApi implements StandInServer.Api {
    public static final String[] PATHS = {"/v1/api/init", "/v1/user/register", "/v1/user/login",
            "/v1/user/updateGameRoleInfo", "/v1/payment/paySuccess"};

    /** One received report. */
    public static final class Report {
        public final String path;
        public final Map<String, String> fields;

        Report(String path, Map<String, String> fields) {
            this.path = path;
            this.fields = fields;
        }
    }

    public static final List<Report> reports = new ArrayList<>();

    /** Forgets the reports received so far (an earlier test's late ones included). */
    public static void reset() {
        synchronized (reports) {
            reports.clear();
        }
    }

    @Override
    public void install(HttpServer server) {
        for (String path : PATHS) {
            server.createContext(path, exchange -> {
                Map<String, String> fields = StandInServer.parseForm(
                        new String(StandInServer.readBody(exchange), StandardCharsets.UTF_8));
                int count;
                synchronized (reports) {
                    reports.add(new Report(path, fields));
                    count = reports.size();
                    reports.notifyAll();
                }
                StandInServer.sendJson(exchange, "{\"result\":true,\"reqType\":\"" + path + "\",\"count\":" + count + "}");
            });
        }
    }

    /** Waits up to timeoutMs for a report on path and returns the latest one, or null. */
    public static Report await(String path, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (reports) {
            while (true) {
                for (int i = reports.size() - 1; i >= 0; i--) {
                    if (reports.get(i).path.equals(path)) {
                        return reports.get(i);
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                reports.wait(left);
            }
        }
    }
}

package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The account API's user-center and Facebook activity endpoints: user info, password change,
 * guest email binding, migration codes (view and cd-key login), third-party binding, and the
 * Facebook gift rows kept per user.
 */
public class UserCenterApi implements StandInServer.Api {
    /** The last form received per path. */
    public static final Map<String, Map<String, String>> received = new HashMap<>();
    /** Gift rows per uid. */
    public static final Map<String, JSONArray> gifts = new HashMap<>();

    interface Endpoint {
        JSONObject answer(Map<String, String> form) throws Exception;
    }

    @Override
    public void install(HttpServer server) {
        handle(server, "/v1/auth/fbActInit", form -> ok(rows(form)));
        handle(server, "/v1/auth/fbLikeEvent", form -> ok(finish(rows(form), "like", form.get("fburl"))));
        handle(server, "/v1/auth/fbShareEvent", form -> ok("1".equals(form.get("shareStatus"))
                ? finish(rows(form), "share", form.get("fburl")) : rows(form)));
        handle(server, "/v1/auth/fbInviteEvent", form -> {
            JSONArray rows = rows(form);
            int invited = Integer.parseInt(form.get("totalUser"));
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                if ("invite".equals(row.getString("actType"))) {
                    row.put("currentNum", Math.min(row.getInt("totalNum"), row.getInt("currentNum") + invited));
                }
            }
            return ok(rows);
        });
        handle(server, "/v1/auth/fbUserClaimEvent", form -> {
            JSONArray rows = rows(form);
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                if (row.getString("actId").equals(form.get("actId"))) {
                    if (row.getInt("awardReceived") == 1) {
                        return error(1, "The gift has already been claimed.");
                    }
                    if (row.getInt("currentNum") < row.getInt("totalNum")) {
                        return error(2, "The task is not finished yet.");
                    }
                    row.put("awardReceived", 1);
                    return ok(rows);
                }
            }
            return error(3, "No such gift.");
        });
        server.createContext("/fb/page", exchange -> StandInServer.send(exchange, 200,
                "<html><body><h1>Dragon Ball fan page</h1></body></html>".getBytes(StandardCharsets.UTF_8),
                "text/html; charset=utf-8"));
    }

    static JSONArray finish(JSONArray rows, String type, String fburl) throws Exception {
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (row.getString("actType").equals(type) && row.getString("fburl").equals(fburl)) {
                row.put("currentNum", 1).put("finished", 1);
            }
        }
        return rows;
    }

    /** The user's gift rows, made on first use: one like, one share and one invite task. */
    static synchronized JSONArray rows(Map<String, String> form) throws Exception {
        String uid = form.get("uid");
        JSONArray rows = gifts.get(uid);
        if (rows == null) {
            String page = StandInServer.BASE + "/fb/page";
            rows = new JSONArray()
                    .put(row("1", "like", "Like our fan page", "Reward: 50 gems", page, 1))
                    .put(row("2", "share", "Share the game", "Reward: 80 gems", page, 1))
                    .put(row("3", "invite", "Invite 5 friends", "Reward: 200 gems", page, 5));
            gifts.put(uid, rows);
        }
        return rows;
    }

    static JSONObject row(String actId, String type, String main, String sub, String fburl, int total) throws Exception {
        return new JSONObject().put("actId", actId).put("actType", type).put("mainText", main).put("subText", sub)
                .put("fburl", fburl).put("currentNum", 0).put("totalNum", total).put("finished", 0).put("awardReceived", 0);
    }

    static JSONObject ok(Object data) throws Exception {
        return new JSONObject().put("result", true).put("data", data);
    }

    static JSONObject error(int id, String message) throws Exception {
        return new JSONObject().put("result", false).put("error", new JSONObject().put("id", id).put("message", message));
    }

    static void handle(HttpServer server, final String path, final Endpoint endpoint) {
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> form = StandInServer.parseForm(
                        new String(StandInServer.readBody(exchange), StandardCharsets.UTF_8));
                JSONObject reply;
                synchronized (UserCenterApi.class) {
                    received.put(path, form);
                    try {
                        reply = endpoint.answer(form);
                    } catch (Exception e) {
                        reply = new JSONObject();
                        try {
                            reply = error(0, String.valueOf(e.getMessage()));
                        } catch (Exception ignored) {
                        }
                    }
                }
                StandInServer.sendJson(exchange, reply.toString());
            }
        });
    }
}

/*
 * Answers the account API's user-center and Facebook-activity requests from in-memory tables
 * shared with AccountApi. Each endpoint goes through handle, which records the last form per path
 * and turns a LoginException from loggedIn into error 206 and any other exception into 400, while
 * serveForm runs every answer under the AccountApi.class lock that reset also takes. Gift rows are
 * built per uid on first use and then changed in place by the like, share, invite and claim calls.
 * Binding a third-party account also files the user in usersByName under "open" + type + "_" +
 * open id, and unbinding removes that name.
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import static standin.AccountApi.error;
import static standin.AccountApi.ok;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Random;
import java.util.Map;

/**
 * Stand-in server part: the account API's user-center and Facebook activity endpoints: user info, password change,
 * guest email binding, migration codes (view and cd-key login), third-party binding, and the
 * Facebook gift rows kept per user.
 */
public class UserCenterApi implements StandInServer.Api {
    /** The last form received per path. */
    public static final Map<String, Map<String, String>> received = new HashMap<>();
    /** Gift rows per uid. */
    public static final Map<String, JSONArray> gifts = new HashMap<>();
    /** Third-party accounts bound per uid: open type -> open id. */
    public static final Map<String, Map<String, String>> binds = new HashMap<>();
    /** Migration code -> uid. */
    public static final Map<String, String> migrationCodes = new HashMap<>();

    private static final Random random = new Random();

    public static void reset() {
        synchronized (AccountApi.class) {
            received.clear();
            gifts.clear();
            binds.clear();
            migrationCodes.clear();
        }
    }

    @Override
    public void install(HttpServer server) {
        handle(server, "/v1/auth/getUserInfo", form -> {
            AccountApi.User user = loggedIn(form);
            Map<String, String> bound = bound(user.uid);
            return ok(new JSONObject().put("uid", user.uid).put("userName", user.userName).put("isGuest", user.guest)
                    .put("email", user.userName.contains("@") ? user.userName : "").put("facebook", opt(bound.get("6")))
                    .put("google", opt(bound.get("8"))));
        });
        handle(server, "/v1/auth/changePassword", form -> {
            AccountApi.User user = loggedIn(form);
            if (!user.password.equals(form.get("oldPassword"))) {
                return error(301, "The old password is wrong");
            }
            user.password = form.get("newPassword");
            return ok(new JSONObject());
        });
        handle(server, "/v1/auth/bindMail", form -> {
            AccountApi.User guest = loggedIn(form);
            String email = form.get("email");
            if (!guest.guest) {
                return error(302, "This account already has an email");
            }
            if (AccountApi.usersByName.containsKey(email)) {
                return error(203, "This email is already registered");
            }
            if (form.get("code") == null || !form.get("code").equals(AccountApi.emailCodes.get(email))) {
                return error(205, "Wrong verification code");
            }
            AccountApi.emailCodes.remove(email);
            AccountApi.usersByName.remove(guest.userName);
            AccountApi.User user = new AccountApi.User(guest.uid, email, form.get("password"), false);
            AccountApi.usersByName.put(email, user);
            return AccountApi.session(user);
        });
        handle(server, "/v1/auth/viewMigCode", form -> {
            AccountApi.User user = loggedIn(form);
            String code = null;
            for (Map.Entry<String, String> entry : migrationCodes.entrySet()) {
                if (entry.getValue().equals(user.uid)) {
                    code = entry.getKey();
                }
            }
            if (code == null) {
                code = String.format("%08X", random.nextInt() & 0x7fffffff);
                migrationCodes.put(code, user.uid);
            }
            return ok(new JSONObject().put("cdkey", code));
        });
        handle(server, "/v1/user/actCdKey", form -> {
            AccountApi.User user = AccountApi.byUid(migrationCodes.get(String.valueOf(form.get("cdkey")).toUpperCase()));
            return user == null ? error(207, "Invalid migration code") : AccountApi.session(user);
        });
        handle(server, "/v1/auth/userBindOtherSdk", form -> {
            AccountApi.User user = loggedIn(form);
            String type = form.get("openType");
            String name = "open" + type + "_" + form.get("userOpenId");
            if (AccountApi.usersByName.containsKey(name)) {
                return error(303, "This account is already bound to a user");
            }
            if (bound(user.uid).containsKey(type)) {
                return error(304, "Another account of this kind is bound already");
            }
            bound(user.uid).put(type, form.get("userOpenId"));
            // Signing in with the bound account now logs in to this user.
            AccountApi.usersByName.put(name, user);
            return ok(new JSONObject().put("openType", type).put("userOpenId", form.get("userOpenId")));
        });
        handle(server, "/v1/auth/unBindOtherInfo", form -> {
            AccountApi.User user = loggedIn(form);
            String type = form.get("openType");
            if (!form.get("userOpenId").equals(bound(user.uid).get(type))) {
                return error(305, "This account is not bound");
            }
            bound(user.uid).remove(type);
            AccountApi.usersByName.remove("open" + type + "_" + form.get("userOpenId"));
            return ok(new JSONObject().put("openType", type));
        });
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
    static JSONArray rows(Map<String, String> form) throws Exception {
        String uid = loggedIn(form).uid;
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

    /** The user whose live session token came with the request, which must be the uid sent. */
    static AccountApi.User loggedIn(Map<String, String> form) throws Exception {
        String uid = AccountApi.sessions.get(String.valueOf(form.get("token")));
        AccountApi.User user = AccountApi.byUid(uid);
        if (user == null || !uid.equals(form.get("uid"))) {
            throw new LoginException();
        }
        return user;
    }

    static class LoginException extends Exception {
    }

    static Map<String, String> bound(String uid) {
        Map<String, String> map = binds.get(uid);
        if (map == null) {
            map = new HashMap<>();
            binds.put(uid, map);
        }
        return map;
    }

    static String opt(String value) {
        return value == null ? "" : value;
    }

    static void handle(HttpServer server, final String path, final StandInServer.Endpoint endpoint) {
        StandInServer.serveForm(server, path, form -> {
            received.put(path, form);
            try {
                return endpoint.answer(form);
            } catch (LoginException e) {
                return error(206, "Please log in again");
            } catch (Exception e) {
                return error(400, "Bad request");
            }
        });
    }
}

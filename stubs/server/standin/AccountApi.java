package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in server part: the account SDK's server (/v1/system, /v1/user) and the game server's loginchecknative, over
 * an in-memory table of users, sessions and email codes. Every reply is the SDK's envelope
 * {"result", "data" | "error": {"id", "message"}}. State and received requests are static so
 * that tests and the start can read and set them.
 */
public class AccountApi implements StandInServer.Api {
    /** One account. Passwords are kept as the SDK sends them (already hashed). */
    public static class User {
        public final String uid;
        public final String userName;
        public String password;
        public final boolean guest;

        User(String uid, String userName, String password, boolean guest) {
            this.uid = uid;
            this.userName = userName;
            this.password = password;
            this.guest = guest;
        }
    }

    public static final String[] PATHS = {"/v1/system/init", "/v1/system/getAgreement", "/v1/user/loginByName",
            "/v1/user/ckRegVistor", "/v1/user/registerVisitor", "/v1/user/sendCodeByEmail", "/v1/user/registerUser",
            "/v1/user/findPassByEmail", "/v1/user/autoLogin", "/v1/user/userLoginByOtherSdk"};

    /** The product codes that init accepts. */
    public static final Set<String> products = Collections.synchronizedSet(new HashSet<>());
    public static final Map<String, User> usersByName = new ConcurrentHashMap<>();
    /** Token -> uid of each live session. */
    public static final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** Email -> the last code "sent by email". */
    public static final Map<String, String> emailCodes = new ConcurrentHashMap<>();
    /** Each request received: its path followed by its parameters. */
    public static final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<>());
    public static volatile String agreement = "User agreement: play fair.";
    public static volatile String notice = "Welcome";

    private static final Random random = new Random();
    private static int nextUid = 1000;

    /** Forgets every user, session, code and request; the given products are accepted by init. */
    public static synchronized void reset(String... productCodes) {
        products.clear();
        Collections.addAll(products, productCodes);
        usersByName.clear();
        sessions.clear();
        emailCodes.clear();
        requests.clear();
    }

    /** Adds an account whose password is given as the SDK sends it. */
    public static synchronized User addUser(String userName, String hashedPassword) {
        User user = new User(String.valueOf(nextUid++), userName, hashedPassword, false);
        usersByName.put(userName, user);
        return user;
    }

    /** The params of the last request to the path, or null. */
    public static Map<String, String> lastRequest(String path) {
        synchronized (requests) {
            for (int i = requests.size() - 1; i >= 0; i--) {
                if (path.equals(requests.get(i).get("path"))) {
                    return requests.get(i);
                }
            }
        }
        return null;
    }

    @Override
    public void install(HttpServer server) {
        // One context per path: the reporter's /v1/user/login and /v1/user/register are prefixes
        // of these, and the server picks the longest matching prefix.
        for (String path : PATHS) {
            StandInServer.serveForm(server, path, form -> {
                requests.add(form);
                return answer(form.get("path"), form);
            });
        }
        server.createContext("/loginchecknative", this::loginCheck);
    }

    private JSONObject answer(String path, Map<String, String> form) throws JSONException {
        switch (path) {
            case "/v1/system/init":
                return products.contains(form.get("productCode"))
                        ? ok(new JSONObject().put("notice", notice)) : error(101, "Unknown product");
            case "/v1/system/getAgreement":
                return ok(new JSONObject().put("agreement", agreement));
            case "/v1/user/loginByName": {
                User user = usersByName.get(form.get("username"));
                if (user == null || !user.password.equals(form.get("password"))) {
                    return error(201, "Wrong account or password");
                }
                return session(user);
            }
            case "/v1/user/ckRegVistor":
                return products.contains(form.get("productCode")) ? ok(new JSONObject()) : error(202, "Guest login is closed");
            case "/v1/user/registerVisitor": {
                String uid = String.valueOf(nextUid++);
                User user = new User(uid, "guest" + uid, "", true);
                usersByName.put(user.userName, user);
                return session(user);
            }
            case "/v1/user/sendCodeByEmail": {
                String email = form.get("email");
                boolean known = usersByName.containsKey(email);
                if ("1".equals(form.get("sendType")) && known) {
                    return error(203, "This email is already registered");
                }
                if ("2".equals(form.get("sendType")) && !known) {
                    return error(204, "No account with this email");
                }
                emailCodes.put(email, String.format("%06d", random.nextInt(1000000)));
                return ok(new JSONObject().put("expires_in", "300"));
            }
            case "/v1/user/registerUser": {
                String name = form.get("username");
                if (usersByName.containsKey(name)) {
                    return error(203, "This email is already registered");
                }
                if (form.get("vcode") == null || !form.get("vcode").equals(emailCodes.remove(name))) {
                    return error(205, "Wrong verification code");
                }
                return session(addUser(name, form.get("password")));
            }
            case "/v1/user/findPassByEmail": {
                User user = usersByName.get(form.get("email"));
                if (user == null || !form.get("code").equals(emailCodes.get(form.get("email")))) {
                    return error(205, "Wrong verification code");
                }
                emailCodes.remove(form.get("email"));
                user.password = form.get("newPassword");
                return session(user);
            }
            case "/v1/user/autoLogin": {
                User user = byUid(sessions.get(form.get("token")));
                return user == null ? error(206, "Please log in again") : session(user);
            }
            case "/v1/user/userLoginByOtherSdk": {
                String name = "open" + form.get("openType") + "_" + form.get("userOpenId");
                User user = usersByName.get(name);
                if (user == null) {
                    user = addUser(name, "");
                }
                return session(user);
            }
            default:
                return error(404, "Unknown request " + path);
        }
    }

    /** The game server's check of the SDK token: the token must be a live session of the uid. */
    private void loginCheck(HttpExchange exchange) throws IOException {
        Map<String, String> query = StandInServer.query(exchange);
        query.put("path", "/loginchecknative");
        requests.add(query);
        String uid = query.get("uid");
        JSONObject reply = new JSONObject();
        try {
            if (uid != null && uid.equals(sessions.get(String.valueOf(query.get("token"))))) {
                reply.put("code", 0).put("uid", uid).put("username", query.get("username"));
            } else {
                reply.put("code", 1).put("msg", "Login check failed, please log in again");
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        StandInServer.sendJson(exchange, reply.toString());
    }

    static User byUid(String uid) {
        for (User user : usersByName.values()) {
            if (user.uid.equals(uid)) {
                return user;
            }
        }
        return null;
    }

    static JSONObject session(User user) throws JSONException {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        sessions.put(token, user.uid);
        JSONObject data = new JSONObject()
                .put("token", token)
                .put("user", new JSONObject().put("uid", user.uid).put("userName", user.userName)
                        .put("isGuest", user.guest));
        return ok(data);
    }

    /** The envelope of a success, for every part of the account API. */
    static JSONObject ok(Object data) {
        try {
            return new JSONObject().put("result", true).put("data", data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The envelope of an error, for every part of the account API. */
    static JSONObject error(int id, String message) {
        try {
            return new JSONObject().put("result", false).put("error", new JSONObject().put("id", id).put("message", message));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}

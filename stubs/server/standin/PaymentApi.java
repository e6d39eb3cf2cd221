package standin;

import com.sun.net.httpserver.HttpServer;

import static standin.AccountApi.error;
import static standin.AccountApi.ok;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * Stand-in server part: the account API's payment endpoints: createOrder (also what PaymentBinder.repayOrder posts),
 * postGooglePlayVerify and postOnestoreVerify. Orders are kept in memory; a purchase verifies only
 * when it names an order that this server made for the user of the request's session.
 */
public class PaymentApi implements StandInServer.Api {
    /** orderNo to the createOrder form it was made from, plus "state" (created, paid) and "purchase". */
    public static final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    private static final AtomicInteger nextOrder = new AtomicInteger(10001);

    private interface Handler {
        JSONObject answer(String uid, Map<String, String> form) throws Exception;
    }

    @Override
    public void install(HttpServer server) {
        context(server, "/v1/auth/createOrder", this::createOrder);
        context(server, "/v1/user/postGooglePlayVerify", this::verifyGooglePlay);
        context(server, "/v1/user/postOnestoreVerify", this::verifyOnestore);
    }

    private void context(HttpServer server, String path, Handler handler) {
        StandInServer.serveForm(server, path, form -> {
            String uid = AccountApi.sessions.get(form.getOrDefault("token", ""));
            try {
                return uid == null ? error(3, "Please log in first.") : handler.answer(uid, form);
            } catch (Exception e) {
                return error(1, e.getClass().getSimpleName());
            }
        });
    }

    private JSONObject createOrder(String uid, Map<String, String> form) throws Exception {
        if (!uid.equals(form.get("uid"))) {
            return error(4, "The order's user is not the logged-in user.");
        }
        if (form.getOrDefault("goodsId", "").isEmpty()) {
            return error(5, "No goods id.");
        }
        String orderNo = "QK" + nextOrder.getAndIncrement();
        form.put("state", "created");
        orders.put(orderNo, form);
        return ok(new JSONObject().put("orderNo", orderNo));
    }

    private JSONObject verifyGooglePlay(String uid, Map<String, String> form) throws Exception {
        Map<String, String> order = orders.get(form.getOrDefault("orderNum", ""));
        JSONObject purchase = new JSONObject(form.getOrDefault("purchaseData", "{}"));
        if (order == null || !uid.equals(order.get("uid"))) {
            return error(6, "No such order for this user.");
        }
        if (!purchase.optString("productId").equals(order.get("goodsId"))) {
            return error(7, "The purchase is not the order's goods.");
        }
        return paid(form.get("orderNum"), order, purchase.optString("purchaseToken"));
    }

    /** A ONE store purchase names its order by the goods of an unpaid order of the user. */
    private JSONObject verifyOnestore(String uid, Map<String, String> form) throws Exception {
        for (Map.Entry<String, Map<String, String>> entry : orders.entrySet()) {
            Map<String, String> order = entry.getValue();
            if (uid.equals(order.get("uid")) && "created".equals(order.get("state"))
                    && order.get("goodsId").equals(form.get("goodsId"))) {
                return paid(entry.getKey(), order, form.get("purchaseId"));
            }
        }
        return error(6, "No such order for this user.");
    }

    private JSONObject paid(String orderNo, Map<String, String> order, String purchase) throws Exception {
        order.put("state", "paid");
        order.put("purchase", purchase);
        return ok(new JSONObject().put("orderNo", orderNo).put("message", "AsyRequestSuccess"));
    }
}

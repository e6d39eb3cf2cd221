// Stand-in for the billing library's Purchase and Purchase.PurchasesResult (shrunk name b.b.a.a.p).
package b.b.a.a;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class p {
    /** Original JSON. */
    public String a;
    /** Signature. */
    public String b;
    public JSONObject c;

    public p(String json, String signature) throws JSONException {
        a = json;
        b = signature;
        c = new JSONObject(json);
    }

    public String a() {
        return c.optString("purchaseToken", c.optString("token"));
    }

    public String b() {
        return c.optString("productId");
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + a;
    }

    public static class a_2 {
        public List<p> a;

        public a_2(List<p> purchases) {
            a = purchases;
        }
    }
}

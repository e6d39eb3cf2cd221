// Stand-in for the billing library's SkuDetails (shrunk name b.b.a.a.r).
package b.b.a.a;

import org.json.JSONObject;

public class r {
    public JSONObject b_4;

    public r(JSONObject json) {
        b_4 = json;
    }

    public String a() {
        return b_4.optString("productId");
    }

    public String b() {
        return b_4.optString("skuDetailsToken");
    }
}

// Stand-in for the billing library's sku-details query (shrunk name b.b.a.a.d): the store answers
// each asked sku with its details.
package b.b.a.a;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;

public class d implements Callable<Void> {
    private final f client;
    private final String type;
    private final ArrayList<String> skus;
    private final s listener;

    public d(f client, String type, ArrayList<String> skus, s listener) {
        this.client = client;
        this.type = type;
        this.skus = skus;
        this.listener = listener;
    }

    @Override
    public Void call() throws Exception {
        final List<r> details = new ArrayList<>();
        // Makes details for every sku; the library asks Play, which leaves out unknown skus.
        for (String sku : skus) {
            details.add(new r(new JSONObject().put("productId", sku).put("type", type)
                    .put("skuDetailsToken", Integer.toHexString((client.packageName + sku).hashCode()))));
        }
        client.main.post(() -> listener.onSkuDetailsResponse(m.j, details));
        return null;
    }
}

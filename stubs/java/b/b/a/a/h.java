// Stand-in for the billing library's buy-intent call that replaces a sku (shrunk name b.b.a.a.h).
package b.b.a.a;

import android.os.Bundle;

import java.util.concurrent.Callable;

public class h implements Callable<Bundle> {
    private final f client;
    private final k params;
    private final String sku;

    public h(f client, k params, String sku) {
        this.client = client;
        this.params = params;
        this.sku = sku;
    }

    @Override
    public Bundle call() {
        return client.buyIntent(sku, params.a.b_4.optString("type"), params.c);
    }
}

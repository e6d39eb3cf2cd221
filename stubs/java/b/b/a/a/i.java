// Stand-in for the billing library's plain buy-intent call (shrunk name b.b.a.a.i).
package b.b.a.a;

import android.os.Bundle;

import java.util.concurrent.Callable;

public class i implements Callable<Bundle> {
    private final f client;
    private final String sku, type;

    public i(f client, String sku, String type) {
        this.client = client;
        this.sku = sku;
        this.type = type;
    }

    @Override
    public Bundle call() {
        return client.buyIntent(sku, type, null);
    }
}

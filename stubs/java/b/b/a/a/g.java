// Stand-in for the billing library's buy-intent call with extra params (shrunk name b.b.a.a.g).
package b.b.a.a;

import android.os.Bundle;

import java.util.concurrent.Callable;

public class g implements Callable<Bundle> {
    private final f client;
    private final String sku, type;
    private final Bundle extraParams;

    public g(f client, int apiVersion, String sku, String type, Bundle extraParams) {
        this.client = client;
        this.sku = sku;
        this.type = type;
        this.extraParams = extraParams;
    }

    @Override
    public Bundle call() {
        return client.buyIntent(sku, type, extraParams.getString("accountId"));
    }
}

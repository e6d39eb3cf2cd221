// Stand-in for the billing library's PurchasesUpdatedListener (shrunk name b.b.a.a.q).
package b.b.a.a;

import java.util.List;

public interface q {
    void onPurchasesUpdated(l result, List<p> purchases);
}

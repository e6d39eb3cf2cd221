// Stand-in for the billing library's SkuDetailsResponseListener (shrunk name b.b.a.a.s).
package b.b.a.a;

import java.util.List;

public interface s {
    void onSkuDetailsResponse(l result, List<r> skuDetailsList);
}

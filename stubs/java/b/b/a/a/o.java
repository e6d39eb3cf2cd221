// Stand-in for the billing library's ConsumeResponseListener (shrunk name b.b.a.a.o).
package b.b.a.a;

public interface o {
    void onConsumeResponse(l result, String purchaseToken);
}

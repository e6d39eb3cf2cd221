// Stand-in for the billing library's BillingClientStateListener (shrunk name b.b.a.a.j).
package b.b.a.a;

public interface j {
    void onBillingSetupFinished(l result);

    void onBillingServiceDisconnected();
}

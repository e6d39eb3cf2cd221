// Stand-in for the billing library's BillingClient (shrunk name b.b.a.a.b_2), as PaymentManager calls it.
package b.b.a.a;

public abstract class b_2 {
    /** isReady */
    public abstract boolean a();

    /** queryPurchases(type) */
    public abstract p.a_2 a(String type);

    /** consumeAsync */
    public abstract void a(n params, o listener);

    /** startConnection */
    public abstract void a(j listener);

    /** endConnection */
    public abstract void c();
}

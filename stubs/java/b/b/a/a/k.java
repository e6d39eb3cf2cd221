// Stand-in for the billing library's BillingFlowParams (shrunk name b.b.a.a.k).
package b.b.a.a;

public class k {
    public r a;
    /** Old sku to replace. */
    public String b;
    /** Account id. */
    public String c;
    public boolean d;
    /** Proration mode. */
    public int e;
    /** Developer id. */
    public String f;

    public String a() {
        return c;
    }

    public String b() {
        return f;
    }

    public int c() {
        return e;
    }

    public boolean d() {
        return d;
    }
}

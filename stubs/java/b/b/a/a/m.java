// Stand-in for the billing library's BillingResults constants (shrunk name b.b.a.a.m).
package b.b.a.a;

public class m {
    public static final l e = l.of(5, "SKU type can't be empty.");
    public static final l f = l.of(-2, "Client does not support extra params.");
    public static final l h = l.of(5, "SKU can't be null.");
    public static final l i = l.of(5, "SKU type can't be null.");
    public static final l j = l.of(0, "");
    public static final l k = l.of(-1, "Service disconnected.");
    public static final l l_2 = l.of(-3, "Timeout communicating with service.");
    public static final l m = l.of(-2, "Client does not support subscriptions.");
    public static final l n = l.of(-2, "Client does not support subscriptions update.");
}

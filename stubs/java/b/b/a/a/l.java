// Stand-in for the billing library's BillingResult (shrunk name b.b.a.a.l), as PaymentManager uses it.
package b.b.a.a;

public class l {
    /** Response code; 0 is OK, 1 user cancel. */
    public int a;
    /** Debug message. */
    public String b;

    public static b_2 a() {
        return new b_2();
    }

    public static class b_2 {
        public int a;
        public String b = "";

        public l a() {
            l result = new l();
            result.a = a;
            result.b = b;
            return result;
        }
    }

    static l of(int code, String message) {
        b_2 builder = a();
        builder.a = code;
        builder.b = message;
        return builder.a();
    }
}

// Stand-in for the billing library's ConsumeParams (shrunk name b.b.a.a.n).
package b.b.a.a;

public class n {
    /** Purchase token. */
    public String a;
    /** Developer payload. */
    public String b;

    public n(Object unused) {
    }
}

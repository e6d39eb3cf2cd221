// Stand-in for the billing library's BillingHelper (shrunk name b.b.a.b.a_2): logging and reading a
// store reply's response code and debug message.
package b.b.a.b;

import android.os.Bundle;
import android.util.Log;

public class a_2 {
    public static void c(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void b(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static int b(Bundle bundle, String tag) {
        if (bundle == null) {
            c(tag, "Unexpected null bundle received!");
            return 6;
        }
        // A non-integer code gives 0 here; the library answers 6.
        return bundle.getInt("RESPONSE_CODE", 0);
    }

    public static String a(Bundle bundle, String tag) {
        return bundle == null ? "" : bundle.getString("DEBUG_MESSAGE", "");
    }
}

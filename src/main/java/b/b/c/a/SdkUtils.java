package b.b.c.a;

import android.util.Log;

/**
 * The SDK's small helper: one log line from a prefix and a value.
 */
public class SdkUtils {
    public static void log(String prefix, String value, String tag) {
        Log.d(tag, prefix + value);
    }
}

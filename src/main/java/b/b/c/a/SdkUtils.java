/*
 * Static helpers with no shared state: one debug log line made of prefix plus value, the logged-in
 * user read from the SdkInstance session, and small StringBuilder and Bundle builders.
 */
package b.b.c.a;

import android.os.Bundle;
import android.util.Log;

import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.model.SessionData;
import com.torrora.android.sdk.service.SdkInstance;

/**
 * The SDK's small helper: the logged-in user, one log line from a prefix and a value, and the
 * builders its callers use.
 */
public class SdkUtils {
    public static void log(String prefix, String value, String tag) {
        Log.d(tag, prefix + value);
    }

    /** The logged-in user, or null when nobody is logged in. */
    public static QGUserData getUserData() {
        SessionData session = SdkInstance.getInstance().getSession();
        // A missing session gives null rather than throwing, so callers must check the result
        // before using it.
        return session == null ? null : session.getUserData();
    }

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }

    public static String concat(StringBuilder builder, String first, String second) {
        // The builder is appended to in place, so a builder holding "a" given "b" and "c" returns
        // "abc" and itself keeps "abc".
        return builder.append(first).append(second).toString();
    }

    public static Bundle newBundle(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }
}

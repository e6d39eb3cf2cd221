/*
 * Two static helpers. One logs an exception under the qk.ad.sdk tag. The other copies a map into a
 * new HashMap of string keys and string values.
 */
package lib.services.common.util;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class CommonUtils {

    /** The SDK's exception sink: logs it, so no exception reaches the game. */
    public static void handleException(Throwable e) {
        Log.e("qk.ad.sdk", "error", e);
    }

    /** Turns each value into text; a null value becomes "". */
    public static Map<String, String> toStringMap(Map<?, ?> map) {
        Map<String, String> result = new HashMap<String, String>();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            Object value = entry.getValue();
            // Keys go through String.valueOf, so a null key becomes "null". Two keys with the same
            // text collapse into one entry, and the later one in iteration order wins.
            result.put(String.valueOf(entry.getKey()), value == null ? "" : String.valueOf(value));
        }
        return result;
    }
}

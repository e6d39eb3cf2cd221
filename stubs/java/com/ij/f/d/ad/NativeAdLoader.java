/*
 * Stand-in for the platform-4 ad SDK (com.ij.f.d.ad): the native ad loader and the ad source
 * behind it. A test or the start says which position ids have ads (fill); a request for an empty
 * or unknown position id gets the SDK's no-ad error. Callbacks run on the main looper.
 */
package com.ij.f.d.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NativeAdLoader {
    public static final int NO_AD = 40020;
    static final String IMAGES = "http://127.0.0.1:18080/ad/img/";
    private static final Map<String, Integer> FILL = new ConcurrentHashMap<>();
    /** What the SDK was asked for, as "appId/posId/count", in order. */
    public static final List<String> REQUESTS = Collections.synchronizedList(new ArrayList<String>());
    /** Exposures and clicks, as "exposed:posId#i" / "clicked:posId#i". */
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());
    private final String appId;
    private final String posId;
    private final AdLoadCallback callback;

    public NativeAdLoader(Activity activity, String appId, String posId, AdLoadCallback callback) {
        this.appId = appId;
        this.posId = posId;
        this.callback = callback;
    }

    /** Gives a position id that many ads per request (0 takes them away). */
    public static void fill(String posId, int count) {
        FILL.put(posId, count);
    }

    public static void clear() {
        FILL.clear();
        REQUESTS.clear();
        EVENTS.clear();
    }

    public void load(int count) {
        REQUESTS.add(appId + "/" + posId + "/" + count);
        Integer fill = posId == null ? null : FILL.get(posId);
        final int n = fill == null ? 0 : Math.min(fill, Math.max(count, 1));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (n == 0) {
                    callback.onNoAD(new AdErrorInfo(NO_AD, "no ad fill"));
                    return;
                }
                List<NativeAdData> list = new ArrayList<>();
                for (int i = 0; i < n; i++) {
                    list.add(new NativeAdData(posId + "#" + i));
                }
                callback.onADLoaded(list);
            }
        });
    }
}

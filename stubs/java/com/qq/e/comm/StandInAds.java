/*
 * Stand-in for the platform-1 ad SDK (com.qq.e): the ad source behind it, and behind the
 * platform-4 SDK's loader (com.ij.f.d.ad.NativeAdLoader). A test or the start says which position
 * ids have ads (fill); every request for an empty or unknown position id gets the SDK's no-ad
 * error. Callbacks run on the main looper, as the SDK's do. Each ad's image is on the stand-in
 * server's ad image host, named by position id and index.
 */
package com.qq.e.comm;

import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.function.Function;

public final class StandInAds {
    public static final int NO_AD = 5004;
    private static final Map<String, Integer> FILL = new ConcurrentHashMap<>();
    /** What the SDKs were asked for, as "appId/posId", in order. */
    public static final List<String> REQUESTS = Collections.synchronizedList(new ArrayList<String>());
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final String IMAGES = "http://127.0.0.1:18080/ad/img/";

    private StandInAds() {
    }

    /** Gives a position id that many ads per request (0 takes them away). */
    public static void fill(String posId, int count) {
        FILL.put(posId, count);
    }

    /** No fill, no requests and no ad events left. */
    public static void clear() {
        FILL.clear();
        REQUESTS.clear();
        NativeAD.EVENTS.clear();
    }

    /** Number of ads a request of {@code count} gets for this position id. */
    public static int request(String appId, String posId, int count) {
        REQUESTS.add(appId + "/" + posId);
        Integer n = posId == null ? null : FILL.get(posId);
        return n == null ? 0 : Math.min(n, Math.max(count, 1));
    }

    /**
     * Answers a loader's request on the main looper: the ads made by ad for the ids posId#0, #1, ...
     * go to loaded, or the no-ad error to none.
     */
    public static <T> void load(String appId, final String posId, int count, final Function<String, T> ad,
                                final Consumer<List<T>> loaded, final Consumer<AdError> none) {
        final int n = request(appId, posId, count);
        post(new Runnable() {
            public void run() {
                if (n == 0) {
                    none.accept(noAd());
                    return;
                }
                List<T> list = new ArrayList<>();
                for (int i = 0; i < n; i++) {
                    list.add(ad.apply(posId + "#" + i));
                }
                loaded.accept(list);
            }
        });
    }

    /** The image URL of the ad with this id ("posId#i"): posId/i.png on the image host. */
    public static String image(String id) {
        return IMAGES + id.replace('#', '/') + ".png";
    }

    public static AdError noAd() {
        return new AdError(NO_AD, "no ad fill");
    }

    public static void post(Runnable r) {
        MAIN.post(r);
    }

    public static void postDelayed(Runnable r, long ms) {
        MAIN.postDelayed(r, ms);
    }

    public static void cancel(Runnable r) {
        MAIN.removeCallbacks(r);
    }
}

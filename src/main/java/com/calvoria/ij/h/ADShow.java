/*
 * Runs the ad layer from one shared ADShow. init reads the server URL, medium code and debug flag
 * from resources, submits the configuration GET to a single background thread and posts the device
 * info, all without waiting; the first later lookup (getSlot, getTypes, getVersion, isReportOn)
 * blocks on that fetch, parses the JSON into the slot table and keeps it. ADSplash, ADInterstitial
 * and ADNativeCustom pick their first platform from that table when built and pass failures to
 * their rotation listeners, while the other nested wrappers only forward to a delegate their
 * create or load methods make. Lookups before init find an empty table.
 */
package com.calvoria.ij.h;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.calvoria.ij.R;
import com.calvoria.ij.ads.FallbackSplash;
import com.calvoria.ij.ads.GdtInterstitial;
import com.calvoria.ij.ads.GdtUnifiedInterstitial;
import com.calvoria.ij.ads.NativeCustomAd;
import com.calvoria.ij.ads.NativeCustomListAd;
import com.calvoria.ij.ads.NativeExpressAd;
import com.calvoria.ij.ads.NativeExpressListAd;
import com.calvoria.ij.ads.NativeMediaAd;
import com.calvoria.ij.ads.NativeMediaListAd;
import com.calvoria.ij.ads.NativeMediaPasterAd;
import com.calvoria.ij.ads.NativeRefCustomAd;
import com.calvoria.ij.ads.NativeUnifiedCustomAd;
import com.calvoria.ij.ads.Type2Interstitial;
import com.calvoria.ij.ads.Type2NativeCustom;
import com.calvoria.ij.ads.Type2Splash;
import com.calvoria.ij.ads.Type4Interstitial;
import com.calvoria.ij.ads.Type4Splash;
import com.calvoria.ij.ads.UnifiedSplash;
import com.calvoria.ij.config.AdSlot;
import com.calvoria.ij.h.ao.AInterstitial;
import com.calvoria.ij.h.ao.ANativeCustom;
import com.calvoria.ij.h.ao.ANativeCustomList;
import com.calvoria.ij.h.ao.ANativeExpress;
import com.calvoria.ij.h.ao.ANativeExpressList;
import com.calvoria.ij.h.ao.ANativeMedia;
import com.calvoria.ij.h.ao.ANativeMediaList;
import com.calvoria.ij.h.ao.ANativeMediaPaster;
import com.calvoria.ij.h.ao.ASplash;
import com.calvoria.ij.net.HttpClient.Request;
import com.calvoria.ij.net.HttpClient;
import com.calvoria.ij.net.HttpMethod;
import com.calvoria.ij.net.Response;
import com.calvoria.ij.net.ResponseCallback;
import com.calvoria.ij.util.AdLog;
import com.calvoria.ij.util.AdSession;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * The ad layer's façade. init fetches the medium's configuration ("V2_Medium") from the ad server
 * and posts the device info; the ad classes then read their ids and slots from it. A lookup made
 * while the fetch is still running waits for it.
 */
public class ADShow {
    /**
     * Made on first getInstance and never replaced, so the slots and sessions live as long as the
     * process.
     */
    private static ADShow instance;
    /**
     * Static and set by each init from the ad_debug boolean resource; false before init.
     */
    private static boolean debug;

    /**
     * Both this and mediumCode are read from string resources on first use and kept, so later
     * calls ignore their context.
     */
    private String serverUrl;
    private String mediumCode;
    /**
     * Set by init; configuration calls it again for the plain-form retry, so it is present
     * whenever medium is non-null.
     */
    private MService service;
    /**
     * Non-null only between init and the first configuration call, which clears it before waiting,
     * so each fetch is taken in at most once.
     */
    private Future<Response> medium;
    /**
     * True only when the taken-in configuration has isReport 1; false before that or when taking
     * it in fails before this field is set.
     */
    private boolean report;
    /**
     * 0 until a configuration is taken in, then its version field, or 1.0 when the field is
     * absent.
     */
    private float version;
    /** Slots by "kind/target/platform", in the configuration's order. */
    private final Map<String, AdSlot> slots = new LinkedHashMap<>();
    /** Native video sessions handed to the video activities, by key. */
    private final Map<String, AdSession> sessions = new HashMap<>();

    private ADShow() {
    }

    /**
     * Synchronized so two threads asking at once still share one instance.
     */
    public static synchronized ADShow getInstance() {
        if (instance == null) {
            instance = new ADShow();
        }
        return instance;
    }

    /** Reports are sent only when the configuration turns them on. */
    public static boolean isReportOn(Context context) {
        // Goes through configuration first, so a fetch still running is waited for and taken in
        // before the flag is read.
        getInstance().configuration(context);
        return getInstance().report;
    }

    public static boolean isDebug() {
        return debug;
    }

    /** Starts the configuration fetch and posts the device info. */
    public synchronized void init(Context context) {
        // The application context serves the resources and the device post, so no activity reaches
        // the request code.
        Context app = context.getApplicationContext();
        debug = app.getResources().getBoolean(R.bool.ad_debug);
        // A new MService per init, yet all share one static single-thread executor, so fetches
        // from repeated inits run one after another.
        service = new MService(getServerUrl(app));
        // Only submits the JSON-form request and keeps its Future; a second init before any lookup
        // replaces the Future, and the first result is never read.
        medium = service.fetch(getMediumCode(app));
        // Enqueued apart from the configuration fetch; its result is only logged.
        postDeviceInfo(app);
    }

    public String getServerUrl(Context context) {
        if (serverUrl == null) {
            serverUrl = context.getString(R.string.ad_server_url);
        }
        return serverUrl;
    }

    public String getMediumCode(Context context) {
        if (mediumCode == null) {
            mediumCode = context.getString(R.string.ad_medium_code);
        }
        return mediumCode;
    }

    /**
     * Returns an empty string, never null, when the slot is missing or has no posId; getAppId
     * below does the same for appId.
     */
    public String getPOSID(Context context, int kind, String target, int platform) {
        AdSlot slot = getSlot(context, kind, target, platform);
        return slot == null || slot.posId == null ? "" : slot.posId;
    }

    public String getAppId(Context context, int kind, String target, int platform) {
        AdSlot slot = getSlot(context, kind, target, platform);
        return slot == null || slot.appId == null ? "" : slot.appId;
    }

    public AdSlot getSlot(Context context, int kind, String target, int platform) {
        // Keys join the parts with slashes: kind 2, target "menu", platform 4 look up "2/menu/4";
        // a null target becomes "null" in the key.
        return configuration(context).get(kind + "/" + target + "/" + platform);
    }

    /** The platforms configured for a kind and target, in the configuration's order. */
    public int[] getTypes(Context context, int kind, String target) {
        // Slots come in configuration order, so the first element is the platform the rotating
        // wrappers try first; e.g. list entries for platforms 4 then 1 give {4, 1}.
        List<Integer> found = new ArrayList<>();
        for (AdSlot slot : configuration(context).values()) {
            // A slot without a target never matches, and a null target argument matches nothing.
            if (slot.kind == kind && slot.target != null && slot.target.equals(target)) {
                found.add(slot.platform);
            }
        }
        int[] types = new int[found.size()];
        for (int i = 0; i < types.length; i++) {
            types[i] = found.get(i);
        }
        // An empty array when nothing matches, which ADRotation turns into type -1.
        return types;
    }

    /** The configuration's version (2.0 selects the unified ad classes). */
    public float getVersion(Context context) {
        // Called for its side effect: it takes in a pending configuration before version is read.
        configuration(context);
        return version;
    }

    /** Keeps a native video session for the video activity under its key. */
    public synchronized void putSession(String key, AdSession session) {
        // A second put under the same key replaces the earlier session.
        sessions.put(key, session);
    }

    /** Hands back (and forgets) the session kept under the key. */
    public synchronized AdSession takeSession(String key) {
        // Null when nothing is kept under the key, so each session can be taken once.
        return sessions.remove(key);
    }

    /** Takes in the fetched configuration once, in place of the last; waits for a fetch still running. */
    private synchronized Map<String, AdSlot> configuration(Context context) {
        // Nothing pending means init never ran or the configuration was already taken in or
        // failed; the table is returned as it stands.
        if (medium == null) {
            return slots;
        }
        // The field is cleared before waiting, so a timed-out or failed fetch is not waited on
        // again and later calls get the table as it stands; the method lock makes concurrent
        // callers wait for this one.
        Future<Response> pending = medium;
        medium = null;
        try {
            // Blocks the caller up to 15 seconds, or 30 if the plain retry runs; a timeout goes to
            // the catch before clear, so the earlier table stays.
            Response response = pending.get(15, TimeUnit.SECONDS);
            // For example a 404, an empty body or an HTML page starting with "<" all lead to one
            // plain-form request.
            if (response.code != HttpURLConnection.HTTP_OK || response.body == null || !response.body.trim().startsWith("{")) {
                // The JSON request was not understood: ask again in the plain form.
                response = service.fetchPlain(getMediumCode(context)).get(15, TimeUnit.SECONDS);
            }
            // A body that is not a JSON object throws here, again before the table is cleared.
            JSONObject json = new JSONObject(response.body);
            // Cleared only once the body has parsed; an item missing a required field later throws
            // out of the loop, leaving the items before it in the table.
            slots.clear();
            // A missing isReport or any value other than 1 turns reports off.
            report = json.optInt("isReport") == 1;
            // The float cast keeps 2.0 exact, so the wrappers' comparisons with 2.0F hold; a
            // version of 2.1 picks the older classes.
            version = (float) json.optDouble("version", 1.0);
            JSONArray list = json.optJSONArray("list");
            // A missing list leaves the table empty, still replacing what was there.
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                AdSlot slot = new AdSlot();
                // type, target and platform are required: getInt and getString throw when any is
                // absent, ending the take-in at that item.
                slot.kind = item.getInt("type");
                slot.target = item.getString("target");
                slot.platform = item.getInt("platform");
                // optString gives an empty string for a missing id, and optInt gives 0 for a
                // missing showClose.
                slot.appId = item.optString("appId");
                slot.posId = item.optString("posId");
                slot.showClose = item.optInt("showClose");
                // A missing orientation keeps -1, the value that decides at show time.
                slot.orientation = item.optInt("orientation", -1);
                // A later entry with the same kind, target and platform overwrites the earlier
                // slot but keeps its position, since LinkedHashMap keeps insertion order on a
                // re-put.
                slots.put(slot.kind + "/" + slot.target + "/" + slot.platform, slot);
            }
        } catch (Exception e) {
            // Every failure, a timeout included, is logged and swallowed; callers receive whatever
            // the table holds.
            AdLog.error("ad", "V2_Medium", e);
        }
        return slots;
    }

    void postDeviceInfo(Context context) {
        // Screen goes out as width x height in pixels, e.g. "1080x2340" for a display 1080 wide
        // and 2340 high.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The endpoint name is appended directly to the server URL, as for the medium requests.
        HttpClient.Request request = new HttpClient.Request().url(getServerUrl(context) + "V2_DeviceInfo");
        request.method = HttpMethod.POST;
        request.param("MediumCode", getMediumCode(context)).param("serial_no", Build.SERIAL)
                .param("brand", Build.BRAND).param("model", Build.MODEL)
                .param("os", String.valueOf(Build.VERSION.SDK_INT)).param("package", context.getPackageName())
                .param("screen", dm.widthPixels + "x" + dm.heightPixels);
        // Asynchronous through enqueue, so init returns before the post completes.
        HttpClient.newCall(request, new DeviceInfoCallback()).enqueue();
    }

    /**
     * Callback for the device-info post. It only logs the response body or the error, and never
     * retries or rethrows.
     */
    private static final class DeviceInfoCallback implements ResponseCallback {

        @Override
        public final void onComplete(Response response) {
            AdLog.info("ad", "onComplete/response:" + response.body);
        }

        @Override
        public final void onError(Throwable throwable) {
            AdLog.error("ad", "postDeviceInfo", throwable);
        }

    }

    /** Runs the medium requests off the main thread. */
    static class MService {
        private final String baseUrl;
        /** One executor for every init. */
        private static final ExecutorService executor = Executors.newSingleThreadExecutor();

        MService(String baseUrl) {
            this.baseUrl = baseUrl;
        }

        Future<Response> fetch(String mediumCode) {
            // Returns at once; the Future completes when the GET has run on the executor's single
            // thread, after any request queued before it.
            return executor.submit(new JsonFetch(this, mediumCode));
        }

        Future<Response> fetchPlain(String mediumCode) {
            // Called from configuration while it holds the ADShow lock, so lookups on other
            // threads wait through this request too.
            return executor.submit(new PlainFetch(this, mediumCode));
        }

        /**
         * Runs a blocking GET for one medium code. call() returns only once execute() has produced a
         * Response.
         */
        private static class PlainFetch implements Callable<Response> {
            final MService service;
            final String mediumCode;

            PlainFetch(MService service, String mediumCode) {
                this.service = service;
                this.mediumCode = mediumCode;
            }

            @Override
            public Response call() {
                // No separator is added, so the base URL has to end where "V2_Medium" can be appended
                // directly.
                Request request = new Request().url(service.baseUrl + "V2_Medium");
                // With a null callback the call goes through execute, so the request runs on the
                // executor thread and its Response becomes the Future's value.
                request.method = HttpMethod.GET;
                // Sends the medium code and the device's Build.SERIAL as parameters.
                return HttpClient.newCall(request.header("Content-Type", "text/plain; charset=UTF-8").param("MediumCode", mediumCode).param("serial_no", Build.SERIAL), null).execute();
            }
        }

        /**
         * Same GET as the other medium Callable, plus an Accept header for JSON and a fixed PositionType.
         */
        private static class JsonFetch implements Callable<Response> {
            final MService service;
            final String mediumCode;

            JsonFetch(MService service, String mediumCode) {
                this.service = service;
                this.mediumCode = mediumCode;
            }

            @Override
            public Response call() {
                Request request = new Request().url(service.baseUrl + "V2_Medium");
                request.method = HttpMethod.GET;
                // The PositionType sent is always "-1". The medium code and Build.SERIAL are sent as in
                // the other request.
                return HttpClient.newCall(request.header("Content-Type", "text/plain; charset=UTF-8").header("Accept", "application/json").param("PositionType", "-1").param("MediumCode", mediumCode).param("serial_no", Build.SERIAL), null).execute();
            }
        }
    }

    /**
     * A splash for a target, as the game or SplashActivity makes it: it shows the first type
     * (platform) that the configuration gives for splashes of the target and, through
     * ADShow$ADSplash$1, the next types when one fails.
     */
    public static class ADSplash extends ADRotation<ADSplashListener> {
        private final ViewGroup container;
        private final View skipView;
        private final int timeout;
        private final boolean isStretch;
        /**
         * The ad built here reports to this listener rather than to the caller's, which stays in
         * ADRotation.listener for the handover logic to reach.
         */
        private final ADSplashListener splashListener = new ADShow$ADSplash$1(this);
        private ASplash ad;

        public ADSplash(Activity activity, ViewGroup container, View skipView, int timeout, boolean isStretch,
                        String target, ADSplashListener listener) {
            // Kind 2 picks the splash slots; the super constructor has already set type, waiting
            // on a pending configuration fetch if needed.
            super(activity, 2, target, listener);
            this.container = container;
            this.skipView = skipView;
            this.timeout = timeout;
            this.isStretch = isStretch;
            try {
                // Types 2 and 4 take their app and position ids from the slot for (2, target,
                // type); type 1 gets only the target.
                if (type == 1) {
                    // version is read only on this branch, so for other types it stays 0.
                    version = readVersion(activity);
                    // Exact float compare: version 2.0 builds UnifiedSplash; 1.0, 2.5 or a missing
                    // field (read as 1.0) build FallbackSplash.
                    ad = version == 2.0F
                            ? new UnifiedSplash(activity, container, skipView, timeout, isStretch, target, splashListener)
                            : new FallbackSplash(activity, container, skipView, timeout, isStretch, target, splashListener);
                } else if (type == 2) {
                    ad = new Type2Splash(activity, getAppId(this), getPositionId(this), container, skipView, timeout, splashListener);
                } else if (type == 4) {
                    ad = new Type4Splash(activity, getAppId(this), getPositionId(this), container, skipView, timeout, splashListener);
                } else if (listener != null) {
                    listener.onError(new ADError(-1, "no splash for " + target));
                }
            } catch (Exception e) {
                // The splash has told its listener already.
                AdLog.error("ad", "splash", e);
            }
        }

        static ADSplashListener getSplashListener(ADSplash splash) { return splash.splashListener; }
        static ViewGroup getContainer(ADSplash splash) { return splash.container; }
        static View getSkipView(ADSplash splash) { return splash.skipView; }
        static int getTimeout(ADSplash splash) { return splash.timeout; }
        static boolean isStretch(ADSplash splash) { return splash.isStretch; }
        /**
         * Lets the handover listener keep the ad it builds for the next type.
         */
        static void setAd(ADSplash splash, ASplash ad) { splash.ad = ad; }
        /**
         * For example from 2 to 4 gives "splash: type 2 -> 4".
         */
        static String describeExchange(int from, int to) { return "splash: type " + from + " -> " + to; }
    }

    /**
     * An interstitial for a target, as the game makes it: it loads the first type (platform) that
     * the configuration gives for interstitials of the target, shows it when loaded (autoShow) or
     * on show(), and through ADShow$ADInterstitial$1 goes on to the next types when one fails.
     * A first type-1 ad is of the Gdt pair (interstitial2 popup); the type-1 ads that
     * ADShow$ADInterstitial$1 makes on a hand-over are of the NativeInterstitial pair.
     */
    public static class ADInterstitial extends ADRotation<ADListener> {
        private final boolean autoShow;
        /**
         * The built ads report to this listener; the caller's own listener is kept in
         * ADRotation.listener.
         */
        private final ADListener adListener = new ADShow$ADInterstitial$1(this);
        private AInterstitial ad;

        public ADInterstitial(Activity activity, String target, boolean autoShow, ADListener listener) {
            // Kind 1 picks the interstitial slots.
            super(activity, 1, target, listener);
            this.autoShow = autoShow;
            if (type == 1) {
                // As for splashes, only exactly 2.0 picks the unified class.
                version = readVersion(activity);
                // Going through setAd also calls setAutoShow; types 2 and 4 get autoShow no other
                // way, since their constructors take none.
                setAd(this, version == 2.0F ? new GdtUnifiedInterstitial(activity, target, autoShow, adListener)
                        : new GdtInterstitial(activity, target, autoShow, adListener));
            } else if (type == 2) {
                setAd(this, new Type2Interstitial(activity, getAppId(this), getPositionId(this), adListener));
            } else if (type == 4) {
                setAd(this, new Type4Interstitial(activity, getAppId(this), getPositionId(this), adListener));
            } else if (listener != null) {
                // No ad is set on this path, so a later show() does nothing.
                listener.onError(new ADError(-1, "no interstitial for " + target));
            }
        }

        public void show() {
            if (ad != null) {
                ad.show();
            }
        }

        static boolean isAutoShow(ADInterstitial interstitial) { return interstitial.autoShow; }
        static String describeExchange(int from, int to) { return "interstitial: type " + from + " -> " + to; }

        /**
         * ad must be non-null, since setAutoShow is called on it; the wrapper's autoShow is copied
         * onto each ad it is given.
         */
        static void setAd(ADInterstitial interstitial, AInterstitial ad) {
            interstitial.ad = ad;
            ad.setAutoShow(interstitial.autoShow);
        }
    }

    /**
     * Native custom ads for a target, in a container or as a floating window of a size (dp). The
     * first platform the configuration gives for (kind 5, target) loads first; a failure hands over
     * to the next one (ADShow$ADNativeCustom$1) until the first comes round again.
     */
    public static class ADNativeCustom extends ADRotation<ADNativeCustomListener> {
        private final ViewGroup container;
        private final int width;
        private final int height;
        private final int style;
        private final boolean showClose;
        private final int count;
        private ANativeCustom ad;

        public ADNativeCustom(Activity activity, String target, ViewGroup container, int style, boolean showClose, int count, ADNativeCustomListener listener) {
            // In this form width and height hold the LayoutParams constants MATCH_PARENT and
            // WRAP_CONTENT, not sizes.
            this(activity, target, container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, style, showClose, count, listener);
        }

        public ADNativeCustom(Activity activity, String target, int width, int height, int style, boolean showClose, int count, ADNativeCustomListener listener) {
            // Without a container, create builds the window form of each ad class at offset 0,0
            // with this size.
            this(activity, target, null, width, height, style, showClose, count, listener);
        }

        private ADNativeCustom(Activity activity, String target, ViewGroup container, int width, int height, int style, boolean showClose, int count, ADNativeCustomListener listener) {
            // Kind 5 picks the native custom slots.
            super(activity, 5, target, listener);
            this.container = container;
            this.width = width;
            this.height = height;
            this.style = style;
            this.showClose = showClose;
            this.count = count;
            // Made before the first ad so that ad can report failures to it; it is only passed to
            // ads, never stored here.
            ADNativeCustomListener rotation = new ADShow$ADNativeCustom$1(this);
            // -1 means no platform is configured: the caller hears at once and no rotation starts,
            // so ad stays null.
            if (type == -1) {
                if (listener != null) {
                    listener.onError(new ADError(-1, "no native custom ad for " + target));
                }
                return;
            }
            // A type with no ad class, e.g. 3, makes create return null, and the error goes
            // through the rotation just as an ad's own failure would.
            ANativeCustom first = create(rotation);
            if (first == null) {
                rotation.onError(new ADError(-1, "unknown native custom type " + type));
            } else if (ad == null) {
                // A first ad that failed at once has handed over already: the rotation's ad stays.
                ad = first;
            }
        }

        /**
         * Builds the ad for the current type from the stored size, container, style, showClose and
         * count; null for a type with no class.
         */
        private ANativeCustom create(ADNativeCustomListener l) {
            boolean window = container == null;
            if (type == 1) {
                // Read each time a type 1 ad is built; exactly 2.0 picks NativeUnifiedCustomAd,
                // any other value NativeRefCustomAd.
                version = readVersion(activity);
                if (version == 2.0F) {
                    return window ? new NativeUnifiedCustomAd(activity, width, height, 0, 0, style, true, showClose, count, target, l)
                            : new NativeUnifiedCustomAd(activity, width, height, container, style, true, showClose, count, target, l);
                }
                return window ? new NativeRefCustomAd(activity, width, height, 0, 0, style, true, showClose, count, target, l)
                        : new NativeRefCustomAd(activity, width, height, container, style, true, showClose, count, target, l);
            } else if (type == 2) {
                // The type 2 and type 4 classes take no style, so style only reaches type 1 ads.
                return window ? new Type2NativeCustom(activity, width, height, 0, 0, true, showClose, count, target, l)
                        : new Type2NativeCustom(activity, width, height, container, true, showClose, count, target, l);
            } else if (type == 4) {
                return window ? new NativeCustomAd(activity, width, height, 0, 0, true, showClose, count, target, l)
                        : new NativeCustomAd(activity, width, height, container, true, showClose, count, target, l);
            }
            return null;
        }

        public void destroy() {
            // destroy, loadAd and setVisible are ignored while ad is null, e.g. when no platform
            // was configured.
            if (ad != null) {
                ad.destroy();
            }
        }

        /**
         * Passes count to the current ad; the stored count is what the ads built through create
         * receive.
         */
        public void loadAd(int count) {
            if (ad != null) {
                ad.loadAd(count);
            }
        }

        public void setVisible(boolean visible) {
            if (ad != null) {
                ad.setVisible(visible);
            }
        }

        /**
         * True for the container constructor, false for the window one.
         */
        static boolean hasContainer(ADNativeCustom custom) { return custom.container != null; }
        static ViewGroup getContainer(ADNativeCustom custom) { return custom.container; }
        static int getWidth(ADNativeCustom custom) { return custom.width; }
        static int getHeight(ADNativeCustom custom) { return custom.height; }
        static int getStyle(ADNativeCustom custom) { return custom.style; }
        static boolean getShowClose(ADNativeCustom custom) { return custom.showClose; }
        static int getCount(ADNativeCustom custom) { return custom.count; }
        static void setAd(ADNativeCustom custom, ANativeCustom ad) { custom.ad = ad; }
        /**
         * For example from 1 to 4 gives "native custom: platform 1 -> 4".
         */
        static String describeExchange(int from, int to) { return "native custom: platform " + from + " -> " + to; }
    }

    /**
     * Thin wrapper. Calls made before loadAdList has created the delegate are silently ignored.
     */
    public static class ADNativeCustomList {
        private ANativeCustomList delegate;
        final ADShow adShow;

        public ADNativeCustomList(ADShow adShow) {
            this.adShow = adShow;
        }

        public void loadAd(int count) {
            if (delegate != null) {
                delegate.loadAd(count);
            }
        }

        /**
         * Replaces any earlier delegate and returns this for chaining.
         */
        public ADNativeCustomList loadAdList(Context context, ADNativeCustomListListener listener) {
            // The caller's listener goes straight to NativeCustomListAd; this wrapper adds no
            // platform rotation.
            delegate = new NativeCustomListAd(context, listener);
            return this;
        }

    }

    /**
     * Thin wrapper over a native express ad. Every public call is ignored until one of the create
     * methods has set the delegate.
     */
    public static class ADNativeExpress {
        private ANativeExpress delegate;
        final ADShow adShow;

        public ADNativeExpress(ADShow adShow) {
            this.adShow = adShow;
        }

        @Deprecated
        public ADNativeExpress createAdWithSize(Activity activity, int width, int height, int left, int top, boolean showClose, boolean autoRefresh, int refreshSeconds, ADNativeExpressListener listener) {
            // left and top place the ad at fixed offsets; autoRefresh and refreshSeconds pass
            // through unchanged.
            delegate = new NativeExpressAd(activity, width, height, left, top, showClose, autoRefresh, refreshSeconds, listener);
            return this;
        }

        /**
         * Places the ad inside the given view group instead of at fixed offsets.
         */
        public ADNativeExpress createAdInGroup(Activity activity, int width, int height, ViewGroup viewGroup, boolean showClose, boolean autoRefresh, int refreshSeconds, ADNativeExpressListener listener) {
            delegate = new NativeExpressAd(activity, width, height, viewGroup, showClose, autoRefresh, refreshSeconds, listener);
            return this;
        }

        /**
         * The delegate is kept after destroy, so later calls still reach the destroyed ad.
         */
        public void destroy() {
            if (delegate != null) {
                delegate.destroy();
            }
        }

        public void loadAd(int count) {
            if (delegate != null) {
                delegate.loadAd(count);
            }
        }

        public void setAdSize(int width, int height) {
            if (delegate != null) {
                // Passes the new size to the existing ad rather than building a new one.
                delegate.setAdSize(width, height);
            }
        }

        public void setVisible(boolean visible) {
            if (delegate != null) {
                delegate.setVisible(visible);
            }
        }

    }

    /**
     * Thin wrapper. All calls are ignored until createAd has set the delegate.
     */
    public static class ADNativeExpressList {
        private ANativeExpressList delegate;
        final ADShow adShow;

        public ADNativeExpressList(ADShow adShow) {
            this.adShow = adShow;
        }

        public ADNativeExpressList createAd(Context context, boolean autoPlay, ADNativeExpressListListener listener) {
            // Replaces any earlier delegate; autoPlay and the listener go to NativeExpressListAd
            // unchanged.
            delegate = new NativeExpressListAd(context, autoPlay, listener);
            return this;
        }

        /**
         * Forwards to the delegate's method of the same spelling. Renaming one side alone breaks the
         * call.
         */
        public void destory() {
            if (delegate != null) {
                delegate.destory();
            }
        }

        public void loadAd(int count) {
            if (delegate != null) {
                delegate.loadAd(count);
            }
        }

    }

    /**
     * Thin wrapper over a native media ad. Every public call is ignored until a create method has set
     * the delegate.
     */
    public static class ADNativeMedia {
        private ANativeMedia delegate;
        final ADShow adShow;

        public ADNativeMedia(ADShow adShow) {
            this.adShow = adShow;
        }

        @Deprecated
        public ADNativeMedia createAdWithSize(Activity activity, int width, int height, boolean autoPlay, boolean muted, boolean showControls, int style, ADNativeMediaListener listener) {
            // Sized form; autoPlay, muted, showControls and style go to NativeMediaAd unchanged.
            delegate = new NativeMediaAd(activity, width, height, autoPlay, muted, showControls, style, listener);
            return this;
        }

        /**
         * Places the ad inside the given view group.
         */
        public ADNativeMedia createAdInGroup(Activity activity, ViewGroup viewGroup, boolean autoPlay, boolean muted, boolean showControls, int style, ADNativeMediaListener listener) {
            delegate = new NativeMediaAd(activity, viewGroup, autoPlay, muted, showControls, style, listener);
            return this;
        }

        public void destroy() {
            if (delegate != null) {
                delegate.destroy();
            }
        }

        public void loadAd(int count) {
            if (delegate != null) {
                delegate.loadAd(count);
            }
        }

        /**
         * onResume and onStop forward activity lifecycle events, so the host has to call them from its
         * own lifecycle.
         */
        public void onResume() {
            if (delegate != null) {
                delegate.onResume();
            }
        }

        public void onStop() {
            if (delegate != null) {
                delegate.onStop();
            }
        }

        public void setVisible(boolean visible) {
            if (delegate != null) {
                delegate.setVisible(visible);
            }
        }

        public void setVolumeOn(boolean volumeOn) {
            if (delegate != null) {
                delegate.setVolumeOn(volumeOn);
            }
        }

    }

    /**
     * Thin wrapper. Calls made before loadAdList has created the delegate are silently ignored.
     */
    public static class ADNativeMediaList {
        private ANativeMediaList delegate;
        final ADShow adShow;

        public ADNativeMediaList(ADShow adShow) {
            this.adShow = adShow;
        }

        public void loadAd(int count) {
            if (delegate != null) {
                delegate.loadAd(count);
            }
        }

        /**
         * Replaces any earlier delegate and returns this for chaining.
         */
        public ADNativeMediaList loadAdList(Activity activity, ADNativeMediaListListener listener) {
            // Takes an Activity, where ADNativeCustomList.loadAdList takes any Context.
            delegate = new NativeMediaListAd(activity, listener);
            return this;
        }

    }

    /**
     * Thin wrapper over a media paster ad. Every public call is ignored until a create method has set
     * the delegate.
     */
    public static class ADNativeMediaPaster {
        private ANativeMediaPaster delegate;
        final ADShow adShow;

        public ADNativeMediaPaster(ADShow adShow) {
            this.adShow = adShow;
        }

        @Deprecated
        public ADNativeMediaPaster createAdWithSize(Activity activity, int width, int height, boolean autoPlay, boolean muted, int style, ADNativeMediaPasterListener listener) {
            // Sized form; unlike ADNativeMedia it takes no showControls.
            delegate = new NativeMediaPasterAd(activity, width, height, autoPlay, muted, style, listener);
            return this;
        }

        /**
         * Places the ad inside the given view group.
         */
        public ADNativeMediaPaster createAdInGroup(Activity activity, ViewGroup viewGroup, boolean autoPlay, boolean muted, int style, ADNativeMediaPasterListener listener) {
            delegate = new NativeMediaPasterAd(activity, viewGroup, autoPlay, muted, style, listener);
            return this;
        }

        public void destroy() {
            if (delegate != null) {
                delegate.destroy();
            }
        }

        /**
         * Unlike the other wrappers, this load takes no count.
         */
        public void loadAd() {
            if (delegate != null) {
                delegate.loadAd();
            }
        }

        /**
         * Configuration changes and lifecycle calls are only forwarded, so the host activity has to
         * pass them on.
         */
        public void onConfigurationChanged(Configuration configuration) {
            if (delegate != null) {
                delegate.onConfigurationChanged(configuration);
            }
        }

        public void onResume() {
            if (delegate != null) {
                delegate.onResume();
            }
        }

        public void onStop() {
            if (delegate != null) {
                delegate.onStop();
            }
        }

        public void setVisible(boolean visible) {
            if (delegate != null) {
                delegate.setVisible(visible);
            }
        }

        public void setVolumeOn(boolean volumeOn) {
            if (delegate != null) {
                delegate.setVolumeOn(volumeOn);
            }
        }

    }
}

package com.calvoria.ij.h;

import android.app.Activity;

/**
 * What the splash, interstitial and native custom wrappers share: an ad of a kind for a target
 * that goes round the types (platforms) the configuration gives for them, starting at the first;
 * their ADShow$...$1 listeners read and move it through these accessors.
 */
abstract class ADRotation<L> {
    final Activity activity;
    final int kind;
    final String target;
    final L listener;
    final int firstType;
    int type;
    float version;

    ADRotation(Activity activity, int kind, String target, L listener) {
        this.activity = activity;
        this.kind = kind;
        this.target = target;
        this.listener = listener;
        int[] types = ADShow.getInstance().getTypes(activity, kind, target);
        firstType = type = types.length > 0 ? types[0] : -1;
    }

    static <L> L getListener(ADRotation<L> o) { return o.listener; }
    static Activity getActivity(ADRotation<?> o) { return o.activity; }
    static String getTarget(ADRotation<?> o) { return o.target; }
    static String getAppId(ADRotation<?> o) { return ADShow.getInstance().getAppId(o.activity, o.kind, o.target, o.type); }
    static String getPositionId(ADRotation<?> o) { return ADShow.getInstance().getPOSID(o.activity, o.kind, o.target, o.type); }
    static int getType(ADRotation<?> o) { return o.type; }
    static int getFirstType(ADRotation<?> o) { return o.firstType; }
    static void setType(ADRotation<?> o, int type) { o.type = type; }
    static float getVersion(ADRotation<?> o) { return o.version; }
    static void setVersion(ADRotation<?> o, float version) { o.version = version; }
    static float readVersion(Activity activity) { return ADShow.getInstance().getVersion(activity); }

    /** The type after type in the configuration's order, back to the first after the last; -1 when type is not there. */
    static int nextType(ADRotation<?> o, int type) {
        int[] types = ADShow.getInstance().getTypes(o.activity, o.kind, o.target);
        for (int i = 0; i < types.length; i++) {
            if (types[i] == type) {
                return types[(i + 1) % types.length];
            }
        }
        return -1;
    }
}

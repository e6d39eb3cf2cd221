/*
 * Holds the state a rotating ad wrapper shares with its handover listener: activity, kind, target
 * and the caller's listener fixed at construction, and the first, current and version values that
 * change. Subclass constructors read type to build their first ad; the listeners move it through
 * the static accessors, using nextType for the next platform and firstType to see when the round
 * is back at its start.
 */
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
    /**
     * 0 unless set: the subclasses read it only when they build a type 1 ad.
     */
    float version;

    ADRotation(Activity activity, int kind, String target, L listener) {
        this.activity = activity;
        this.kind = kind;
        this.target = target;
        this.listener = listener;
        int[] types = ADShow.getInstance().getTypes(activity, kind, target);
        // The constructor waits for a pending configuration; with no platform configured both are
        // -1, and with types {2, 1, 4} both start at 2.
        firstType = type = types.length > 0 ? types[0] : -1;
    }

    static <L> L getListener(ADRotation<L> rotation) { return rotation.listener; }
    static Activity getActivity(ADRotation<?> rotation) { return rotation.activity; }
    static String getTarget(ADRotation<?> rotation) { return rotation.target; }
    static String getAppId(ADRotation<?> rotation) { return ADShow.getInstance().getAppId(rotation.activity, rotation.kind, rotation.target, rotation.type); }
    static String getPositionId(ADRotation<?> rotation) { return ADShow.getInstance().getPOSID(rotation.activity, rotation.kind, rotation.target, rotation.type); }
    static int getType(ADRotation<?> rotation) { return rotation.type; }
    static int getFirstType(ADRotation<?> rotation) { return rotation.firstType; }
    static void setType(ADRotation<?> rotation, int type) { rotation.type = type; }
    static float getVersion(ADRotation<?> rotation) { return rotation.version; }
    static void setVersion(ADRotation<?> rotation, float version) { rotation.version = version; }
    static float readVersion(Activity activity) { return ADShow.getInstance().getVersion(activity); }

    /** The type after type in the configuration's order, back to the first after the last; -1 when type is not there. */
    static int nextType(ADRotation<?> rotation, int type) {
        int[] types = ADShow.getInstance().getTypes(rotation.activity, rotation.kind, rotation.target);
        for (int i = 0; i < types.length; i++) {
            if (types[i] == type) {
                // For {1, 2, 4} and type 4, (2 + 1) % 3 = 0 gives 1; with one configured type it
                // returns that type itself.
                return types[(i + 1) % types.length];
            }
        }
        return -1;
    }
}

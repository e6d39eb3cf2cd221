/*
 * Resolves a view id from its field name in R.id, behind a lazily made singleton.
 */
package com.calvoria.ij.d;

import android.content.Context;

import com.calvoria.ij.R;

/**
 * Looks up the ad layer's view ids by name in its R table.
 */
public final class ResourceIds {
    private static ResourceIds instance;

    private ResourceIds() {
    }

    public static synchronized ResourceIds getInstance(Context context) {
        if (instance == null) {
            instance = new ResourceIds();
        }
        return instance;
    }

    public int getId(String name) throws IllegalAccessException, NoSuchFieldException {
        // Reflection on the static R.id fields; an unknown name throws NoSuchFieldException.
        return R.id.class.getField(name).getInt(null);
    }
}

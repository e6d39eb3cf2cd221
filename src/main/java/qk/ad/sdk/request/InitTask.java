/*
 * The context and callback are fixed at construction, and run calls the callback once on whichever
 * thread executes the task.
 */
package qk.ad.sdk.request;

import android.content.Context;
import android.util.Log;

import lib.services.ads.identifier.AdIdProvider;
import qk.ad.sdk.callback.AdIdCallback;

/**
 * Looks up the advertising id on the executor and always hands a result to the callback: the id,
 * or "" when the device has none.
 */
public class InitTask implements Runnable {
    public final Context context;
    public final AdIdCallback callback;

    public InitTask(Context context, AdIdCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        // A null value and a thrown lookup both leave this default, so the single callback call
        // below always runs.
        String adid = "";
        try {
            IdHolder info = AdIdProvider.getAdIdInfo(context);
            if (info.value != null) {
                adid = info.value;
            }
        } catch (Exception e) {
            Log.d("qk.ad.sdk.aiu", "no ad id: " + e);
        }
        callback.onAdIdObtained(adid);
    }
}

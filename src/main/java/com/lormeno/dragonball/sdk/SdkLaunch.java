/*
 * Launch hooks for the SDK; both methods have empty bodies and do nothing.
 */
package com.lormeno.dragonball.sdk;

import android.app.Activity;
import android.content.Intent;

public class SdkLaunch {
    public static void onLaunchCreate(Activity activity) {

    }

    public static void onNewIntent(Intent intent) {

    }
}

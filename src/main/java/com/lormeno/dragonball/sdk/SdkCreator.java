/*
 * Chooses the concrete SDK objects. SdkFactory calls both methods from its constructor, and each
 * call builds a new SdkHeishi or SdkHeishiLifeCycle instance.
 */
package com.lormeno.dragonball.sdk;

import android.app.Activity;
import android.os.Bundle;

import com.lormeno.dragonball.sdk.heishi.SdkHeishi;
import com.lormeno.dragonball.sdk.heishi.SdkHeishiLifeCycle;

public class SdkCreator {

    public static SdkAction getSdkAction(SdkFactory factory, Activity activity, Bundle savedInstanceState) {
        return new SdkHeishi(factory, activity, savedInstanceState);
    }

    public static SdkLifeCycle getSdkLifeCycle(Activity activity) {
        return new SdkHeishiLifeCycle(activity);
    }
}

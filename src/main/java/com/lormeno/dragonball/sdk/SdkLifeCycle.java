/*
 * Callbacks that follow the Android activity lifecycle, plus back press, permission results and
 * focus changes, for the SDK to receive. SdkCreator supplies the implementation, and SdkFactory
 * exposes it through getSdkLifeCycle.
 */
package com.lormeno.dragonball.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public interface SdkLifeCycle {
    void activityResult(int requestCode, int resultCode, Intent data);

    void backPressed();

    void configurationChanged(Configuration newConfig);

    void create();

    void destroy();

    void newIntent(Intent intent);

    void pause();

    void requestPermissionResult(int requestCode, String[] permissions, int[] grantResults);

    void restart();

    void resume();

    void saveInstanceState(Bundle outState);

    void start();

    void stop();

    void windowFocusChanged(boolean hasFocus);
}

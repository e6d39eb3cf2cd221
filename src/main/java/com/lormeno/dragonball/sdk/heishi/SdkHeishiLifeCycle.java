/*
 * Forwards Android activity lifecycle events, activity results and permission results to the
 * QuickGameManager singleton for the activity given in the constructor. Hooks with no SDK
 * counterpart are left empty. restart sends onResume, so after a restart the SDK gets onResume
 * both here and from resume.
 */
package com.lormeno.dragonball.sdk.heishi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.torrora.android.sdk.QuickGameManager;
import com.lormeno.dragonball.sdk.SdkLifeCycle;

//安卓生命周期
public class SdkHeishiLifeCycle implements SdkLifeCycle {
    /**
     * Passed to every SDK lifecycle call; set once in the constructor.
     */
    public Activity activity;

    public SdkHeishiLifeCycle(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is passed on unfiltered, whatever its request code.
        QuickGameManager.getInstance().onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void backPressed() {

    }

    @Override
    public void restart() {
        QuickGameManager.getInstance().onResume(activity);
    }

    @Override
    public void windowFocusChanged(boolean hasFocus) {
    }

    @Override
    public void create() {
    }

    @Override
    public void start() {
        QuickGameManager.getInstance().onStart(activity);
    }

    @Override
    public void pause() {
        QuickGameManager.getInstance().onPause(activity);
    }

    @Override
    public void resume() {
        QuickGameManager.getInstance().onResume(activity);
    }

    @Override
    public void stop() {
        QuickGameManager.getInstance().onStop(activity);
    }

    @Override
    public void destroy() {
        QuickGameManager.getInstance().onDestroy(activity);
    }

    @Override
    public void configurationChanged(Configuration _newConfig) {
    }
    //安卓6.0以上权限申请的回调
    @Override
    public void requestPermissionResult(int _requestCode, String[] _permissions, int[] _grantResults) {
        QuickGameManager.getInstance().onRequestPermissionsResult(_requestCode,_permissions,_grantResults);
    }

    @Override
    public void saveInstanceState(Bundle _outState) {

    }

    @Override
    public void newIntent(Intent _intent) {

    }
}

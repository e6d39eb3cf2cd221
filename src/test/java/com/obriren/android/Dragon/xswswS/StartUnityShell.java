/*
 * Runs the Unity shell's whole start path once and prints what it shows. First the ad server gets
 * banner and splash slots, and their ads are filled. Next, the launcher activity is found through
 * the manifest's MAIN/LAUNCHER entry. Each intent that it, or the activity after it, queues is
 * handed by hand to the next Robolectric activity: launcher to UnityPlayerActivity, then the
 * splash that the game starts for a result. The splash's result is fed back with receiveResult.
 * The main looper advances on its virtual clock between steps, and the run ends by waiting for ad
 * reports.
 */
package com.obriren.android.Dragon.xswswS;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.StandInAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.AdApi;
import standin.StandInServer;

/**
 * Starts the Unity shell: the stand-in ad server with a banner slot, the launcher activity
 * RequestPermissions from the manifest (permissions granted), the game activity it opens, the
 * splash screen that the game activity starts, and the game's banner request ("bottom": the banner
 * layout over the game). Prints the visible texts and the activity on top.
 * Run: mvn -B test -Dtest=StartUnityShell
 */
@RunWith(RobolectricTestRunner.class)
public class StartUnityShell {
    @Test
    public void start() throws Exception {
        StandInServer.start(new AdApi());
        // Slots are registered before any activity starts, because starting the game fetches its
        // configuration from the server. "2001" and "2002" get one fill each, so the banner and
        // splash requests find an ad.
        AdApi.slot(0, "home", 1, "1101", "2001", 0, -1);
        AdApi.slot(10, "home", 1, "1101", "", 1, -1);
        // Turns on collection of ad events in AdApi.REPORTS, which the end of the run waits on and
        // counts.
        AdApi.reports = true;
        StandInAds.fill("2001", 1);
        AdApi.slot(2, "splash", 1, "1101", "2002", 0, -1);
        StandInAds.fill("2002", 1);
        // With both permissions granted up front, the launcher passes straight to the game without
        // asking for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String launcher = null;
        // The last matching entry under com.obriren. wins. If none matches, launcher stays null
        // and Class.forName throws.
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0)) {
            if (info.activityInfo.name.startsWith("com.obriren.")) {
                launcher = info.activityInfo.name;
            }
        }
        Activity gate = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class)).setup().get();
        // getNextStartedActivity takes the intent off the launcher's queue. setup plus visible
        // attaches the game window, so its views can report isShown when printed.
        Intent next = shadowOf(gate).getNextStartedActivity();
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class, next).setup().visible().get();
        // The game starts the splash for a result, so the intent is read with
        // getNextStartedActivityForResult, and the splash is built from it with the game's extras.
        Intent splashIntent = shadowOf(game).getNextStartedActivityForResult().intent;
        Activity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
        // One second of looper time lets the splash lay out before its texts are printed. The
        // further five seconds run it on until its result code is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("splash screen: " + splash.getClass().getName());
        print(splash.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        System.out.println("splash result: " + shadowOf(splash).getResultCode());
        // Robolectric does not return results between activities by itself, so the splash's code
        // and data are delivered to the game explicitly.
        shadowOf(game).receiveResult(splashIntent, shadowOf(splash).getResultCode(), shadowOf(splash).getResultIntent());
        game.ShowBanner("home", "bottom");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // await's boolean is ignored here, so fewer than four reports only shows in the printed
        // count.
        AdApi.await(AdApi.REPORTS, 4);

        System.out.println("launcher: " + launcher + (gate.isFinishing() ? " (finished)" : ""));
        System.out.println("on top: " + game.getClass().getName());
        print(game.getWindow().getDecorView());
        System.out.println("ad server: V2_Medium " + AdApi.MEDIUM.size() + ", device info " + AdApi.DEVICE_INFO.size() + ", reports " + AdApi.REPORTS);
    }

    /**
     * Skips views that are not shown, so texts inside hidden layouts stay out of the output. A
     * shown ViewGroup is always descended into.
     */
    private static void print(View v) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("text: " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}

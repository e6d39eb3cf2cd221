/*
 * Drives the launcher's start under Robolectric. LauncherRun prepares the server data with config
 * mode 1 and versions "2" and "5", then launches the manifest's launcher activity. The loop
 * follows each LaunchActivity to the activity it starts, and stops when a non-LaunchActivity is on
 * top or nothing further was started. Last, the visible texts of the top screen are printed, along
 * with those of the latest alert dialog if there is one.
 */
package com.lormeno.dragonball;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Start command of the launcher app: mvn -B test -Dtest=StartLauncher. The stand-in server holds
 * a testMode 1 config and an update to base 2 / resource 5; the launcher activity from the
 * manifest runs until it has handed over to the next activity (or shows an alert), then the screen on top is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartLauncher {
    @Test
    public void start() throws Exception {
        LauncherRun.setUp();
        LauncherRun.config(1, "");
        LauncherRun.versions("2", "5");
        Activity top = LauncherRun.launch();
        // Each round runs the looper until the current activity has queued a start or an alert
        // exists. If only the alert appeared, the break keeps that LaunchActivity as top, so its
        // screen and the dialog are printed.
        while (top instanceof LaunchActivity) {
            // top is reassigned in the loop, so the lambda needs this effectively final copy.
            Activity from = top;
            LauncherRun.settle(() -> shadowOf(from).peekNextStartedActivity() != null
                    || ShadowAlertDialog.getLatestAlertDialog() != null);
            Intent next = shadowOf(from).peekNextStartedActivity();
            if (next == null) {
                break;
            }
            top = LauncherRun.next(from).get();
        }
        System.out.println("Activity on top: " + top.getClass().getName());
        print(top.getWindow().getDecorView());
        if (ShadowAlertDialog.getLatestAlertDialog() != null) {
            System.out.println("Dialog:");
            print(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView());
        }
    }

    /**
     * Depth-first walk. Because isShown is false under any hidden ancestor, a hidden subtree is
     * skipped whole. Only non-empty TextViews are printed.
     */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

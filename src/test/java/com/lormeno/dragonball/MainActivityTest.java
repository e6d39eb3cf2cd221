/*
 * Tests how MainActivity answers the game page and the back key, and how it checks for updates on
 * restart. Each test sets up the server through LauncherRun, launches and follows LaunchActivity
 * into MainActivity, then calls in as the page would through nativeAndroid.callFromPage. The test
 * reads the replies from sentToPage, newest last, and checks the dialogs and the next started
 * activity.
 */
package com.lormeno.dragonball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.LauncherApi;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void setUp() throws Exception {
        LauncherRun.setUp();
    }

    @Test
    public void pageCallsChangeViewAndStartGame() throws Exception {
        // base 2 comes with base.zip into the preload folder; the resource version stays the bundled 1
        LauncherRun.config(1, ",\"clientParams\":{\"zone\":\"eu\"}");
        LauncherRun.file("base.version", "2");
        long baseSize = LauncherRun.zip("base.zip", "base.version", "2");
        // size.json lists only "base", so all.zip is never offered and the version reported is
        // "2.1": base 2 with the bundled resource 1.
        LauncherRun.file("size.json", "{\"base\":\"" + baseSize + "\"}");
        MainActivity main = (MainActivity) LauncherRun.next(LauncherRun.launch()).get();

        // changeView takes the splash image and the indicator off the root layout.
        main.nativeAndroid.callFromPage("changeView", "");
        assertNull(main.imageView.getParent());
        assertNull(main.indicator.getParent());

        main.nativeAndroid.callFromPage("startGame", "{}");
        String[] sent = main.nativeAndroid.sentToPage.get(main.nativeAndroid.sentToPage.size() - 1);
        assertEquals("startGame", sent[0]);
        JSONObject reply = new JSONObject(sent[1]);
        assertEquals("2.1", reply.getString("version"));
        // With no login server configured, thirdParams is empty and no loginServer key is sent;
        // clientParams comes back as a JSON string.
        assertEquals("", reply.getString("thirdParams"));
        assertEquals("en", reply.getString("thirdChannel"));
        assertEquals("en", reply.getString("language"));
        assertEquals("{\"zone\":\"eu\"}", reply.getString("clientParams"));
        assertFalse(reply.has("loginServer"));
    }

    @Test
    public void backKeyAsksToQuitOnBothActivities() throws Exception {
        LauncherRun.config(2, "");
        LaunchActivity launch = LauncherRun.launch();
        Activity main = LauncherRun.next(launch).get();
        for (Activity activity : new Activity[]{launch, main}) {
            // Both key down and key up are sent before the dialog is checked.
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Quit the game?", shadowOf(quit).getTitle().toString());
            assertEquals("OK", quit.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
            // The negative button only dismisses the dialog; the activity stays.
            quit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(quit.isShowing());
        }
    }

    @Test
    public void restartAfterCheckTimeWithNewerVersionGoesBackToLaunch() throws Exception {
        // With checkTime 1 and the 1100 ms sleeps, each restart comes after more than a second in
        // the background, so the version is checked again.
        LauncherRun.config(1, ",\"checkTime\":1");
        LauncherRun.versions("2", "5");
        ActivityController<? extends Activity> main = LauncherRun.next(LauncherRun.launch());
        // an error page in place of a version is no update, and no crash
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // The default handler is swapped so that an exception on a background thread is recorded,
        // not lost, and it is put back before the assert.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        LauncherRun.file("resource.version", "<html>502</html>");
        main.pause().stop();
        Thread.sleep(1100);
        main.restart();
        // Two resource.version requests mean the launch check and the restart check both went out;
        // the 300 ms sleep lets the restart check finish handling the HTML answer.
        LauncherRun.settle(() -> LauncherApi.requests.stream().filter(r -> r.startsWith("/update/resource.version")).count() == 2);
        Thread.sleep(300);
        Thread.setDefaultUncaughtExceptionHandler(handler);
        assertEquals(Collections.emptyList(), crashes);
        main.start().resume().pause().stop();
        // Now the server has version 6, newer than 5, so the next restart must go back to
        // LaunchActivity.
        LauncherRun.file("resource.version", "6");
        Thread.sleep(1100);
        main.restart();
        LauncherRun.settle(() -> shadowOf(main.get()).peekNextStartedActivity() != null);
        assertEquals(LaunchActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Drives the launcher end to end through LauncherRun. Each test writes the config and the update
 * files that LauncherApi serves, launches the app's launch activity and waits for the next
 * activity it starts. It then checks the downloaded and unpacked files, the alerts, and the values
 * handed on to MainActivity. The config's testMode picks the path: 1 downloads updates, 2 opens
 * tsUrl with no update requests, and 0 alerts. LauncherApi.requests logs every path the server
 * received.
 */
package com.lormeno.dragonball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import standin.LauncherApi;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    @Before
    public void setUp() throws Exception {
        LauncherRun.setUp();
    }

    @Test
    public void testMode1UnpacksUpdatesAndOpensTheGame() throws Exception {
        LauncherRun.config(1, ",\"checkTime\":60");
        LauncherRun.versions("2", "5");
        LaunchActivity launch = LauncherRun.launch();
        // next polls until LaunchActivity's background work starts MainActivity, then creates it.
        MainActivity main = (MainActivity) LauncherRun.next(launch).get();

        String preload = LauncherRun.preload(launch);
        assertTrue(new File(preload + "js/main.min.js").isFile());
        assertTrue(new File(preload + "resource/language/en.json").isFile());
        // base.zip is asked for with v=2 and all.zip with v=25, the base and resource versions
        // joined ("2" + "5").
        assertTrue(LauncherApi.requests.contains("/update/base.zip?v=2"));
        assertTrue(LauncherApi.requests.contains("/update/all.zip?v=25"));
        assertEquals(View.VISIBLE, launch.progressBar.getVisibility());
        assertEquals(100, launch.progressBar.getProgress());
        assertTrue(launch.isFinishing());

        assertEquals(LauncherRun.GAME_URL, main.gameUrl);
        assertEquals(launch._preloadPath, main.preloadPath);
        assertEquals(1, main.testMode);
        assertEquals(LauncherRun.UPDATE_URL, main.updateUrl);
        assertEquals(60, main.checkTime);
        assertNotNull(main.sdkParams);
        assertEquals(LauncherRun.GAME_URL, main.nativeAndroid.gameUrl);
        FrameLayout root = main.nativeAndroid.getRootFrameLayout();
        assertEquals(root, main.imageView.getParent());
        assertEquals(root, main.indicator.getParent());

        // a newer resource version comes as the patch that upgrade.json names for 5
        LauncherRun.file("resource.version", "6");
        // upgrade.json maps the installed resource version 5 to a patch path. size.json's key "5"
        // carries that zip's real size, so the download's size check can match it.
        LauncherRun.file("upgrade.json", "{\"5\":\"patch/5_6.zip\"}");
        long patch = LauncherRun.zip("patch/5_6.zip", "resource.version", "6");
        LauncherRun.file("size.json", "{\"base\":\"1\",\"5\":\"" + patch + "\"}");
        // The second launch uses the same preload folder, fetches the patch and unpacks
        // resource.version 6 into it.
        LauncherRun.next(LauncherRun.launch());
        assertTrue(LauncherApi.requests.contains("/update/patch/5_6.zip"));
        assertEquals("6", ReadUtils.readTxtWithoutLn(preload + "resource.version"));
    }

    @Test
    public void aFailedDownloadAlertsAndTheNextReplacesItsLeftover() throws Exception {
        LauncherRun.config(1, "");
        LauncherRun.versions("2", "5");
        // With base.zip gone from the server, the base download fails.
        new File(LauncherRun.updates, "base.zip").delete();
        LaunchActivity launch = LauncherRun.launch();
        LauncherRun.settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Please check your network"));
        // A failed download leaves LaunchActivity in place and starts nothing.
        assertNull(shadowOf(launch).peekNextStartedActivity());

        // the next launch finds the failed download's tmp.zip
        LauncherRun.versions("2", "5");
        // A partial tmp.zip is left where the failed download wrote it; the next launch must
        // overwrite it and still unpack base version 2.
        Files.write(new File(LauncherRun.preload(launch) + "tmp.zip").toPath(), "partial".getBytes());
        LauncherRun.next(LauncherRun.launch());
        assertEquals("2", ReadUtils.readTxtWithoutLn(LauncherRun.preload(launch) + "base.version"));
    }

    @Test
    public void aConfigThatComesInPartsOrChunkedIsReadWhole() throws Exception {
        LauncherRun.config(2, "");
        // slow and chunked switch the server's way of sending the config; the loop runs both with
        // chunked off and on.
        LauncherApi.slow = true;
        for (boolean chunked : new boolean[]{false, true}) {
            LauncherApi.chunked = chunked;
            assertEquals(LauncherRun.TS_URL, ((MainActivity) LauncherRun.next(LauncherRun.launch()).get()).nativeAndroid.gameUrl);
        }
    }

    @Test
    public void testMode0AlertsWithTryAgainAndQuit() throws Exception {
        LauncherRun.config(0, "");
        LaunchActivity launch = LauncherRun.launch();
        LauncherRun.settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(alert).getMessage().toString().startsWith("Please check your network connection"));
        // Only the first four characters of the negative button's text are compared.
        assertEquals("Quit", alert.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString().substring(0, 4));
        // The positive button relaunches LaunchActivity.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LaunchActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void testMode2OpensTheTestServerUrl() throws Exception {
        LauncherRun.config(2, "");
        MainActivity main = (MainActivity) LauncherRun.next(LauncherRun.launch()).get();
        assertEquals(LauncherRun.TS_URL, main.nativeAndroid.gameUrl);
        assertTrue(LauncherApi.requests.stream().noneMatch(r -> r.startsWith("/update/")));
    }

    @Test
    public void configServerDownAlerts() throws Exception {
        // No config was set after reset, and the launch must end in an alert titled "Alert".
        LauncherRun.launch();
        LauncherRun.settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Alert", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}

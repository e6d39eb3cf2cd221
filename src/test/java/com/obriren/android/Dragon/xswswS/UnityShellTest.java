/*
 * Tests the Unity shell's permission gate and its banner ads against the local ad server. setUp
 * resets the server, ad fills and log. It registers "home" under slot type 0 on position 2001,
 * filled once, and under type 10 with an empty position. game() opens UnityPlayerActivity the way
 * the RequestPermissions gate does, so every test starts after the same configuration fetch. Tests
 * then call ShowBanner and the flag methods, or build AdBanner and BannerAd directly, and advance
 * the looper with idle. They check the views found through AdViews, the listener callbacks logged
 * under the Banner tag, StandInAds.REQUESTS and the reports collected by AdApi.
 */
package com.obriren.android.Dragon.xswswS;

import static com.calvoria.ij.AdViews.all;
import static com.calvoria.ij.AdViews.bitmap;
import static com.calvoria.ij.AdViews.idle;
import static com.calvoria.ij.AdViews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calvoria.ij.ads.AdBanner;
import com.calvoria.ij.ads.BannerAd;
import com.calvoria.ij.h.ADError;
import com.calvoria.ij.h.ADListener;
import com.calvoria.ij.v.view.AdNativeBanner;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.comm.StandInAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.AdApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UnityShellTest {
    @Before
    public void setUp() throws Exception {
        StandInServer.start(new AdApi());
        AdApi.reset();
        StandInAds.clear();
        ShadowLog.clear();
        AdApi.slot(0, "home", 1, "1101", "2001", 1, -1);
        AdApi.slot(10, "home", 1, "1101", "", 1, -1);
        StandInAds.fill("2001", 1);
    }

    /** The game activity as the launcher opens it, permissions granted. */
    private static UnityPlayerActivity game() {
        // With both permissions granted, the gate starts the game at once. The intent it queued is
        // taken off its shadow and used to build a visible game activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RequestPermissions gate = Robolectric.buildActivity(RequestPermissions.class).setup().get();
        return Robolectric.buildActivity(UnityPlayerActivity.class, shadowOf(gate).getNextStartedActivity()).setup().visible().get();
    }

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Banner")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void grantedPermissionsOpenTheGameAlsoAfterTheChannelSplash() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RequestPermissions gate = Robolectric.buildActivity(RequestPermissions.class).setup().get();
        assertEquals(UnityPlayerActivity.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
        assertTrue(gate.isFinishing());
        // RequestPermissions.ChannelID is static. With 2900 the gate queues the game only after
        // two seconds of looper time, which is why nothing is counted at first. The finally block
        // puts 2200 back so later tests see the usual channel.
        RequestPermissions.ChannelID = "2900";
        try {
            gate = Robolectric.buildActivity(RequestPermissions.class).setup().get();
            assertEquals(0, opened(gate));
            idle(2000);
            assertEquals(1, opened(gate));
        } finally {
            RequestPermissions.ChannelID = "2200";
        }
    }

    @Test
    public void aDeniedPermissionStillOpensTheGame() {
        // Without granted permissions the gate asks for them and waits. Answering both with -1,
        // PackageManager.PERMISSION_DENIED, still starts the game exactly once and finishes the
        // gate.
        RequestPermissions gate = Robolectric.buildActivity(RequestPermissions.class).setup().get();
        assertNotNull(shadowOf(gate).getLastRequestedPermission());
        assertEquals(0, opened(gate));
        gate.onRequestPermissionsResult(shadowOf(gate).getLastRequestedPermission().requestCode,
                shadowOf(gate).getLastRequestedPermission().requestedPermissions, new int[]{-1, -1});
        assertEquals(1, opened(gate));
        assertTrue(gate.isFinishing());
    }

    /** How many times the gate opened the game (the permission requests are activities too). */
    private static int opened(RequestPermissions gate) {
        // Drains the whole queue of started intents, counting only those whose component is
        // UnityPlayerActivity. An intent without a component counts 0. Because the queue is
        // emptied, a later call counts only starts made since.
        int n = 0;
        for (Intent i; (i = shadowOf(gate).getNextStartedActivity()) != null; ) {
            n += UnityPlayerActivity.class.getName().equals(i.getComponent() == null ? null : i.getComponent().getClassName()) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void startFetchesConfigurationAndPostsDeviceInfo() throws Exception {
        game();
        // The configuration request and the device-info post run off the main thread, so await is
        // used before the recorded fields are read.
        assertTrue(AdApi.await(AdApi.MEDIUM, 1) && AdApi.await(AdApi.DEVICE_INFO, 1));
        assertEquals("M2200", AdApi.MEDIUM.get(0).get("MediumCode"));
        assertEquals("-1", AdApi.MEDIUM.get(0).get("PositionType"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), AdApi.DEVICE_INFO.get(0).get("package"));
    }

    @Test
    public void bannerShowsAndCloses() {
        UnityPlayerActivity game = game();
        game.ShowBanner("home", "bottom");
        // 200 ms of looper time lets the banner request and display finish before the view tree is
        // searched.
        idle(200);
        BannerView banner = all(game.getWindow().getDecorView(), BannerView.class).get(0);
        assertNotNull(text(banner, "Ad 2001"));
        assertTrue(banner.isShown());
        assertTrue(logged("onSuccess"));
        // Closing hides the banner with GONE rather than removing it, and onClose is logged.
        text(banner, "×").performClick();
        assertEquals(View.GONE, banner.getVisibility());
        assertTrue(logged("onClose"));
    }

    @Test
    public void nativeBannerShowsInTheGivenViewWithCloseButton() throws Exception {
        // reset drops setUp's slots, so type 10 now names 3001. The "layout" target puts an
        // AdNativeBanner, with its image and a visible close button, into the game's banner
        // layout, and closing removes it from that layout.
        AdApi.reset();
        AdApi.slot(10, "home", 1, "1101", "3001", 1, -1);
        StandInAds.fill("3001", 1);
        UnityPlayerActivity game = game();
        game.ShowBanner("home", "layout");
        idle(200);
        AdNativeBanner banner = all(UnityPlayerActivity.bannerLayout(game), AdNativeBanner.class).get(0);
        assertNotNull(text(banner, "Ad 3001#0"));
        assertNotNull(bitmap(banner));
        assertEquals(View.VISIBLE, banner.closeButton.getVisibility());
        banner.closeButton.performClick();
        assertTrue(all(UnityPlayerActivity.bannerLayout(game), AdNativeBanner.class).isEmpty());
        assertTrue(logged("onClose"));
    }

    @Test
    public void aNewStartTakesOnlyTheLatestSlots() {
        // The second game() fetches its configuration from the emptied server. The only request
        // recorded is "/11111111", so no 1101/2001 slot left from the first start was reused.
        game().ShowBanner("home", "layout");
        idle(200);
        AdApi.reset();
        StandInAds.clear();
        game().ShowBanner("home", "layout");
        idle(200);
        assertEquals("[/11111111]", StandInAds.REQUESTS.toString());
    }

    @Test
    public void adBannerShowsItsNativeAdRefreshesItAndTellsNoAdOnce() throws Exception {
        AdApi.reset();
        // The refresh round checks the process (see refreshRound), so the shadow ActivityManager
        // lists this app as the foreground process for that check to pass.
        AdApi.reports = true;
        AdApi.slot(10, "home", 1, "1101", "3001", 1, -1);
        AdApi.slot(10, "empty", 1, "1101", "3002", 0, -1);
        StandInAds.fill("3001", 1);
        UnityPlayerActivity game = game();
        ActivityManager.RunningAppProcessInfo app = new ActivityManager.RunningAppProcessInfo(game.getPackageName(), Process.myPid(), null);
        app.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(app));
        final List<String> heard = new ArrayList<>();
        ADListener listener = new ADListener() {
            public void onSuccess() {
                heard.add("success");
            }

            public void onError(ADError error) {
                heard.add("error " + error.getErrorCode());
            }

            public void onClose() {
                heard.add("close");
            }
        };
        FrameLayout layout = UnityPlayerActivity.bannerLayout(game);
        AdBanner banner = new AdBanner(game, layout, true, "home", listener);
        idle(200);
        assertNotNull(text(layout, "Ad 3001#0"));
        assertNotNull(bitmap(layout));
        // Showing the first native ad records exactly one exposure event.
        assertEquals("[exposed:3001#0]", NativeAD.EVENTS.toString());
        // Thirty-second refresh. The first round reloads 3001 while it is still filled. With the
        // fill at 0, the second round's request gets no ad, giving three requests in all.
        banner.setRefresh(30);
        refreshRound();
        StandInAds.fill("3001", 0);
        refreshRound();
        assertEquals(3, StandInAds.REQUESTS.size());
        // Click and close act on the same AdNativeBanner. After the close the layout is empty.
        all(layout, AdNativeBanner.class).get(0).performClick();
        all(layout, AdNativeBanner.class).get(0).closeButton.performClick();
        assertEquals(0, layout.getChildCount());

        // A second AdBanner on the same layout targets "empty", whose position 3002 has no fill.
        // The listener therefore ends with success twice (first load and first refresh), close,
        // and one NO_AD error. The failed second refresh of 3001 appears only in the reports.
        new AdBanner(game, layout, true, "empty", listener);
        idle(200);
        assertEquals("[success, success, close, error " + StandInAds.NO_AD + "]", heard.toString());
        // Reports arrive from a background sender, so seven are awaited. They are read from a copy
        // so that late additions cannot disturb the loop.
        assertTrue(AdApi.await(AdApi.REPORTS, 7));
        List<String> reports = new ArrayList<>();
        for (Map<String, String> r : new ArrayList<>(AdApi.REPORTS)) {
            reports.add(r.get("event") + " " + r.get("type") + " " + r.get("posId"));
        }
        assertTrue(reports.containsAll(Arrays.asList("show 10 3001", "click 10 3001", "error 10 3001", "error 10 3002")));
    }

    /** One tick of a native banner's refresh loop: its process check off the main thread, then the reload. */
    private static void refreshRound() throws InterruptedException {
        // The process check runs on another thread. After the 30 s jump, the loop polls up to 100
        // times at 20 ms, about two seconds, until a new request is counted, running posted tasks
        // each time. A last idle then delivers the reload's result.
        int asked = StandInAds.REQUESTS.size();
        idle(30000);
        for (int i = 0; i < 100 && StandInAds.REQUESTS.size() == asked; i++) {
            Thread.sleep(20);
            idle(0);
        }
        idle(0);
    }

    @Test
    public void unknownTargetReachesOnError() {
        UnityPlayerActivity game = game();
        // "nowhere" has no slot. The banner still issues the "/11111111" request, and the failure
        // reaches onError.
        game.ShowBanner("nowhere", "top");
        idle(200);
        assertTrue(logged("onError"));
        assertTrue(StandInAds.REQUESTS.contains("/11111111"));
    }

    @Test
    public void bannersSitInTheTwoLayoutsThatTheFlagsHideAndShow() {
        UnityPlayerActivity game = game();
        // "True" hides the layout a flag controls and "False" shows it again. Showing a bottom
        // banner empties the top layout. content still holds three children at the end, so these
        // calls add no further layouts to it.
        ViewGroup content = game.findViewById(android.R.id.content);
        game.ShowBanner("home", "top");
        idle(200);
        View top = all(UnityPlayerActivity.topLayout(game), BannerView.class).get(0);
        game.SetTopFlag("True");
        idle(0);
        assertFalse(top.isShown());
        game.SetTopFlag("False");
        idle(0);
        assertTrue(top.isShown());
        game.ShowBanner("home", "bottom");
        idle(200);
        assertEquals(0, UnityPlayerActivity.topLayout(game).getChildCount());
        View bottom = all(UnityPlayerActivity.bannerLayout(game), BannerView.class).get(0);
        game.SetBannerFlag("True");
        idle(31000);
        assertFalse(bottom.isShown());
        game.SetBannerFlag("False");
        idle(0);
        assertTrue(bottom.isShown());
        assertEquals(3, content.getChildCount());
    }

    @Test
    public void bannerRequestShowAndClickAreReported() throws Exception {
        // Every report for a "layout" banner carries setUp's position 2001 and type 0. containsAll
        // allows extra events and any order.
        AdApi.reports = true;
        UnityPlayerActivity game = game();
        game.ShowBanner("home", "layout");
        idle(200);
        text(game.getWindow().getDecorView(), "Ad 2001").performClick();
        assertTrue(AdApi.await(AdApi.REPORTS, 4));
        List<String> events = new ArrayList<>();
        for (Map<String, String> r : new ArrayList<>(AdApi.REPORTS)) {
            assertEquals("2001", r.get("posId"));
            assertEquals("0", r.get("type"));
            events.add(r.get("event"));
        }
        assertTrue(events.containsAll(Arrays.asList("request", "loaded", "show", "click")));
    }

    @Test
    public void bannerOnAStoppedActivityOrWithoutContainerFails() {
        UnityPlayerActivity game = game();
        final List<ADError> errors = new ArrayList<>();
        ADListener listener = new ADListener() {
            public void onSuccess() {
            }

            public void onError(ADError error) {
                errors.add(error);
            }

            public void onClose() {
            }
        };
        // Neither constructor is required to throw, but each attempt must reach the listener's
        // onError. After finish, the second error carries the not-running message.
        try {
            new BannerAd(game, (ViewGroup) null, true, "home", listener);
        } catch (Exception expected) {
            Log.i("test", "no container: " + expected);
        }
        game.finish();
        try {
            new BannerAd(game, UnityPlayerActivity.bannerLayout(game), true, "home", listener);
        } catch (Exception expected) {
            Log.i("test", "stopped: " + expected);
        }
        assertEquals(2, errors.size());
        assertEquals("Activity is not running", errors.get(1).getErrorMsg());
    }
}

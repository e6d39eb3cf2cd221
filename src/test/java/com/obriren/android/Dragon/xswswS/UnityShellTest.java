package com.obriren.android.Dragon.xswswS;

import static com.calvoria.ij.AdViews.all;
import static com.calvoria.ij.AdViews.bitmap;
import static com.calvoria.ij.AdViews.idle;
import static com.calvoria.ij.AdViews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calvoria.ij.ads.BannerAd;
import com.calvoria.ij.h.ADError;
import com.calvoria.ij.h.ADListener;
import com.calvoria.ij.v.view.AdNativeBanner;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.StandInAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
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
        AdApi.slot(0, "home", 1, "1101", "2001", 0, -1);
        AdApi.slot(10, "home", 1, "1101", "", 1, -1);
        StandInAds.fill("2001", 1);
    }

    private static UnityPlayerActivity game() {
        return Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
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
    public void grantedPermissionsOpenTheGame() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RequestPermissions gate = Robolectric.buildActivity(RequestPermissions.class).setup().get();
        assertEquals(UnityPlayerActivity.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
        assertTrue(gate.isFinishing());
    }

    @Test
    public void missingPermissionsAreAskedUntilGranted() {
        RequestPermissions gate = Robolectric.buildActivity(RequestPermissions.class).setup().get();
        assertNotNull(shadowOf(gate).getLastRequestedPermission());
        assertEquals(0, opened(gate));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        idle(2000);
        assertEquals(1, opened(gate));
        assertTrue(gate.isFinishing());
    }

    /** How many times the gate opened the game (the permission requests are activities too). */
    private static int opened(RequestPermissions gate) {
        int n = 0;
        for (Intent i; (i = shadowOf(gate).getNextStartedActivity()) != null; ) {
            n += UnityPlayerActivity.class.getName().equals(i.getComponent() == null ? null : i.getComponent().getClassName()) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void startFetchesConfigurationAndPostsDeviceInfo() throws Exception {
        game();
        assertTrue(AdApi.await(AdApi.MEDIUM, 1) && AdApi.await(AdApi.DEVICE_INFO, 1));
        assertEquals("M2200", AdApi.MEDIUM.get(0).get("MediumCode"));
        assertEquals("-1", AdApi.MEDIUM.get(0).get("PositionType"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), AdApi.DEVICE_INFO.get(0).get("package"));
    }

    @Test
    public void bannerShowsRefreshesAndCloses() {
        UnityPlayerActivity game = game();
        game.ShowBanner("home", "bottom");
        idle(200);
        BannerView banner = all(game.getWindow().getDecorView(), BannerView.class).get(0);
        assertNotNull(text(banner, "Ad 2001"));
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) ((View) banner.getParent()).getLayoutParams()).gravity);
        assertTrue(logged("onSuccess"));
        game.SetBannerRefresh(30);
        idle(30000);
        assertEquals(2, StandInAds.REQUESTS.size());
        text(banner, "×").performClick();
        assertEquals(View.GONE, banner.getVisibility());
        assertTrue(logged("onClose"));
    }

    @Test
    public void nativeBannerShowsInTheGivenViewWithCloseButton() throws Exception {
        AdApi.reset();
        AdApi.slot(10, "home", 1, "1101", "3001", 1, -1);
        StandInAds.fill("3001", 1);
        UnityPlayerActivity game = game();
        game.ShowBanner("home", "layout");
        idle(200);
        AdNativeBanner banner = all(UnityPlayerActivity._access$200(game), AdNativeBanner.class).get(0);
        assertNotNull(text(banner, "Ad 3001#0"));
        assertNotNull(bitmap(banner));
        assertEquals(View.VISIBLE, banner.closeButton.getVisibility());
        banner.closeButton.performClick();
        assertEquals(0, UnityPlayerActivity._access$200(game).getChildCount());
        assertTrue(logged("onClose"));
    }

    @Test
    public void unknownTargetReachesOnError() {
        UnityPlayerActivity game = game();
        game.ShowBanner("nowhere", "top");
        idle(200);
        assertTrue(logged("onError"));
        assertTrue(StandInAds.REQUESTS.contains("/11111111"));
    }

    @Test
    public void flagsHideAndShowTheirLayouts() {
        UnityPlayerActivity game = game();
        game.SetBannerFlag("True");
        game.SetTopFlag("True");
        idle(0);
        assertEquals(View.GONE, UnityPlayerActivity._access$200(game).getVisibility());
        assertEquals(View.GONE, UnityPlayerActivity._access$400(game).getVisibility());
        game.SetBannerFlag("False");
        idle(0);
        assertEquals(View.VISIBLE, UnityPlayerActivity._access$200(game).getVisibility());
    }

    @Test
    public void bannerRequestShowAndClickAreReported() throws Exception {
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
        assertTrue(events.containsAll(java.util.Arrays.asList("request", "loaded", "show", "click")));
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
        try {
            new BannerAd(game, (ViewGroup) null, true, "home", listener);
        } catch (Exception expected) {
            Log.i("test", "no container: " + expected);
        }
        game.finish();
        try {
            new BannerAd(game, UnityPlayerActivity._access$200(game), true, "home", listener);
        } catch (Exception expected) {
            Log.i("test", "stopped: " + expected);
        }
        assertEquals(2, errors.size());
        assertEquals("Activity is not running", errors.get(1).getErrorMsg());
    }
}

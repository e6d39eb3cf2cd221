/*
 * Tests the splash-ad flow under Robolectric: AdApi defines ad slots on the StandInServer, and
 * StandInAds chooses which ad ids fill. The tests then drive either the Unity shell's
 * SplashActivity or an ADShow.ADSplash wrapper. They assert which ad requests went out, what the
 * screen shows and how the splash ends. Slots, fills and the request log are static, so setUp
 * wipes them before every test. Time is stepped with idle, so the countdown text and the automatic
 * finish can be checked second by second.
 */
package com.calvoria.ij.h.splash;

import static com.calvoria.ij.AdViews.all;
import static com.calvoria.ij.AdViews.bitmap;
import static com.calvoria.ij.AdViews.idle;
import static com.calvoria.ij.AdViews.textStarting;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calvoria.ij.h.ADError;
import com.calvoria.ij.h.ADShow;
import com.calvoria.ij.h.ADSplashListener;
import com.calvoria.ij.v.view.AdNativeSplash;
import com.obriren.android.Dragon.xswswS.UnityPlayerActivity;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.StandInAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import standin.AdApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * Listener callbacks are recorded in arrival order as "success", "error:<code>" or
     * "dismissed"; tests with several phases clear it between them.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The server starts before reset and clear, which wipe the slots, fills and REQUESTS left
        // by an earlier test.
        StandInServer.start(new AdApi());
        AdApi.reset();
        StandInAds.clear();
    }

    /** The Unity shell's splash screen, as the game activity starts it, with the configuration fetched. */
    private static Activity splashScreen() {
        // Setting up the game activity makes it start the splash for a result; replaying that same
        // intent keeps whatever extras the game put on it.
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        Intent intent = shadowOf(game).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(com.obriren.android.Dragon.xswswS.SplashActivity.class, intent).setup().get();
    }

    @Test
    public void shellShowsTheNativeSplashFirstAndGoesOnAt666() throws Exception {
        // Slots 9 and 2 both serve the splash, but only 3009 is filled, so the first logged
        // request proves the native slot 9 is tried first.
        AdApi.slot(9, "splash", 1, "1101", "3009", 0, -1);
        AdApi.slot(2, "splash", 1, "1101", "3002", 0, -1);
        StandInAds.fill("3009", 1);
        ActivityController<UnityPlayerActivity> game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        Intent intent = shadowOf(game.get()).getNextStartedActivityForResult().intent;
        assertEquals(com.obriren.android.Dragon.xswswS.SplashActivity.class.getName(), intent.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(com.obriren.android.Dragon.xswswS.SplashActivity.class, intent).setup().get();
        // idle(0) runs the pending work without moving the clock, so the configuration fetch and
        // ad load finish before the asserts.
        idle(0);
        assertNotNull(bitmap(all(splash.getWindow().getDecorView(), AdNativeSplash.class).get(0)));
        assertEquals("1101/3009", StandInAds.REQUESTS.get(0));
        TextView skip = textStarting(splash.getWindow().getDecorView(), "Skip");
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertEquals("Skip 5", skip.getText().toString());
        // The countdown drops one per second, from "Skip 5" to "Skip 4" after 1000 ms; another
        // 5000 ms (6 s in all) passes its end.
        idle(1000);
        assertEquals("Skip 4", skip.getText().toString());
        idle(5000);
        assertTrue(splash.isFinishing());
        // Both the timed end and the skip end report result code 666 with "splashFinish" in the
        // result extra.
        assertEquals(666, shadowOf(splash).getResultCode());
        assertEquals("splashFinish", shadowOf(splash).getResultIntent().getStringExtra("result"));
        // The result goes back to the game activity, which must stay open after it.
        shadowOf(game.get()).receiveResult(intent, 666, shadowOf(splash).getResultIntent());
        assertFalse(game.get().isFinishing());
    }

    @Test
    public void unifiedSplashAtVersion2EndsOnSkip() {
        // At version "2.0" the ad is bound inside a NativeAdContainer whose first child is the
        // AdNativeSplash; a click on Skip ends at once with 666, with no waiting for the
        // countdown.
        AdApi.version = "2.0";
        AdApi.slot(9, "splash", 1, "1101", "3019", 0, -1);
        AdApi.slot(2, "splash", 1, "1101", "3002", 0, -1);
        StandInAds.fill("3019", 1);
        Activity splash = splashScreen();
        idle(0);
        NativeAdContainer bound = all(splash.getWindow().getDecorView(), NativeAdContainer.class).get(0);
        assertTrue(bound.getChildAt(0) instanceof AdNativeSplash);
        textStarting(splash.getWindow().getDecorView(), "Skip").performClick();
        assertEquals(666, shadowOf(splash).getResultCode());
    }

    @Test
    public void withoutNativeIdTheSdkSplashShowsAndAnErrorAlsoEnds() {
        // An empty native id for slot 9 means only the SDK splash id 3102 is requested, as the
        // one-entry request log shows.
        AdApi.slot(9, "splash", 1, "1101", "", 0, -1);
        AdApi.slot(2, "splash", 1, "1101", "3102", 0, -1);
        StandInAds.fill("3102", 1);
        Activity splash = splashScreen();
        idle(0);
        assertEquals("[1101/3102]", StandInAds.REQUESTS.toString());
        assertNotNull(textStarting(splash.getWindow().getDecorView(), "Splash ad 3102"));
        TextView skip = textStarting(splash.getWindow().getDecorView(), "Skip");
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertEquals("Skip 5", skip.getText().toString());
        idle(6000);
        assertEquals(666, shadowOf(splash).getResultCode());

        // With the fills cleared, the second splash gets no ad, and this error path must also end
        // with 666.
        StandInAds.clear();
        Activity failed = splashScreen();
        idle(0);
        assertEquals(666, shadowOf(failed).getResultCode());
    }

    /** A splash wrapper for the target in a plain activity, as the game makes it. */
    private FrameLayout wrapper(Activity activity, String target) {
        // The container becomes the content view, and ADShow is initialised before the ADSplash is
        // built on it; the 3000 and false are passed through unchanged.
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        ADShow.getInstance().init(activity);
        new ADShow.ADSplash(activity, container, new TextView(activity), 3000, false, target, new ADSplashListener() {
            public void onSuccess() {
                events.add("success");
            }

            public void onError(ADError error) {
                events.add("error:" + error.getErrorCode());
            }

            public void onDismissed() {
                events.add("dismissed");
            }

            public void onClicked() {
            }

            public void onTick(long ms) {
            }
        });
        return container;
    }

    @Test
    public void aFailedTypeHandsOverToTheNextConfiguredType() {
        // Target "rotate" has three types: 1 and 2 share the unfilled id 3202, and 4 has the
        // filled 4202. The log shows 1101/3202 and then 1104/4202, so type 2's 1102 request never
        // went out, and only one success is reported.
        AdApi.slot(2, "rotate", 1, "1101", "3202", 0, -1);
        AdApi.slot(2, "rotate", 2, "1102", "3202", 0, -1);
        AdApi.slot(2, "rotate", 4, "1104", "4202", 0, -1);
        StandInAds.fill("4202", 1);
        FrameLayout container = wrapper(Robolectric.buildActivity(Activity.class).setup().get(), "rotate");
        idle(0);
        assertEquals("[1101/3202, 1104/4202]", StandInAds.REQUESTS.toString());
        assertTrue(container.getChildAt(0) instanceof AdNativeSplash);
        assertEquals("[success]", events.toString());
    }

    @Test
    public void rotationStopsWhenAllFailedWhenTheActivityIsGoneOrNothingIsConfigured() {
        // Both "allfail" types use the unfilled 3302. Only one request goes out before error -1.
        AdApi.slot(2, "allfail", 1, "1101", "3302", 0, -1);
        AdApi.slot(2, "allfail", 2, "1102", "3302", 0, -1);
        AdApi.slot(2, "gone", 1, "1101", "3402", 0, -1);
        AdApi.slot(2, "gone", 4, "1104", "4402", 0, -1);
        StandInAds.fill("4402", 1);
        wrapper(Robolectric.buildActivity(Activity.class).setup().get(), "allfail");
        idle(0);
        assertEquals("[1101/3302]", StandInAds.REQUESTS.toString());
        assertEquals("[error:-1]", events.toString());

        events.clear();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        wrapper(activity, "gone");
        // The activity finishes before the looper runs. After type 1 finds no ad, rotation stops
        // with error NO_AD and type 4's 4402 is never requested. REQUESTS was not cleared, so it
        // still holds the earlier 3302.
        activity.finish();
        idle(0);
        assertEquals("[error:" + StandInAds.NO_AD + "]", events.toString());
        assertEquals("[1101/3302, 1101/3402]", StandInAds.REQUESTS.toString());

        events.clear();
        // A target with no slots fails with error -1 at construction, before any idle.
        wrapper(Robolectric.buildActivity(Activity.class).setup().get(), "unknown");
        assertEquals("[error:-1]", events.toString());
    }
}

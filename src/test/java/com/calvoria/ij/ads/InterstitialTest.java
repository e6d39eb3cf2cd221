/*
 * Each test restarts StandInServer with a fresh AdApi, clears AdApi and StandInAds, then loops
 * over both versions. In each pass it declares slots for a target with AdApi.slot, gives some
 * positions ads with StandInAds.fill, and builds an interstitial through interstitial(). Results
 * are checked through three channels: the listener calls collected in events, the views of the
 * latest shown dialog found by popup(), and the requests and reports recorded in
 * StandInAds.REQUESTS and AdApi.REPORTS.
 */
package com.calvoria.ij.ads;

import static com.calvoria.ij.AdViews.bitmap;
import static com.calvoria.ij.AdViews.idle;
import static com.calvoria.ij.AdViews.textStarting;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.calvoria.ij.h.ADError;
import com.calvoria.ij.h.ADListener;
import com.calvoria.ij.h.ADShow;
import com.qq.e.comm.StandInAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.AdApi;
import standin.StandInServer;

/** The interstitial as the game makes it (ADShow.ADInterstitial), for each generation (version 1.0 and 2.0). */
@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
    private static final String[] VERSIONS = {"1.0", "2.0"};
    /**
     * Cleared inside interstitial() after init, so each version's assertions see only the calls
     * for its own interstitial.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StandInServer.start(new AdApi());
        AdApi.reset();
        StandInAds.clear();
    }

    /** Fetches the configuration and makes an auto-showing interstitial for the target. */
    private void interstitial(String version, String target) {
        // Set before init so that the configuration fetched there is the one for this version.
        AdApi.version = version;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ADShow.getInstance().init(activity);
        events.clear();
        new ADShow.ADInterstitial(activity, target, true, new ADListener() {
            public void onSuccess() {
                events.add("success");
            }

            public void onError(ADError error) {
                events.add("error:" + error.getErrorCode());
            }

            public void onClose() {
                events.add("close");
            }
        });
        // Advances the main looper 100 ms so the load and its listener call land before the
        // assertions run.
        idle(100);
    }

    private static View popup() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog was shown or the latest one has been dismissed; returning the decor
        // view lets the AdViews searches cover the whole dialog.
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
    }

    @Test
    public void theNativeAdShowsInAPopupClosesAndItsClickIsReported() throws Exception {
        AdApi.reports = true;
        for (String version : VERSIONS) {
            String target = "native" + version;
            // Two slots for the same target; only position 5012 plus version receives an ad, so
            // the popup comes from the first-declared slot, and the click report names that slot.
            AdApi.slot(12, target, 1, "1101", "5012" + version, 0, -1);
            AdApi.slot(1, target, 1, "1101", "5001" + version, 0, -1);
            StandInAds.fill("5012" + version, 1);
            interstitial(version, target);
            assertEquals("[success]", events.toString());
            assertNotNull(bitmap(popup()));
            ((View) textStarting(popup(), "Ad 5012" + version).getParent()).performClick();
            assertTrue(AdApi.await(AdApi.REPORTS, 3));
            Map<String, String> click = AdApi.REPORTS.get(AdApi.REPORTS.size() - 1);
            // For version 1.0 the expected string is click/12/50121.0, because the version is
            // appended to the position id.
            assertEquals("click/12/5012" + version, click.get("event") + "/" + click.get("type") + "/" + click.get("posId"));
            textStarting(popup(), "\u00d7").performClick();
            assertEquals("[success, close]", events.toString());
            // The same dialog is still the latest but no longer shows, so the close dismissed it
            // rather than replacing it.
            assertNotNull(ShadowDialog.getLatestDialog());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // Emptied so the next version's wait and last-entry read see only its own reports.
            AdApi.REPORTS.clear();
        }
    }

    @Test
    public void withoutNativeTheTemplateThenTheSdkPopupThenAnError() {
        for (String version : VERSIONS) {
            AdApi.slot(12, "express" + version, 1, "1101", "6012", 0, -1);
            AdApi.slot(11, "express" + version, 1, "1101", "6011", 0, -1);
            AdApi.slot(1, "express" + version, 1, "1101", "6001", 0, -1);
            AdApi.slot(1, "popup" + version, 1, "1101", "6101", 0, -1);
            AdApi.slot(1, "nothing" + version, 1, "1101", "6201", 0, -1);
            StandInAds.fill("6011", 1);
            StandInAds.fill("6101", 1);
            interstitial(version, "express" + version);
            assertEquals("[success]", events.toString());
            // Position 6012 has no ad, so the popup shows the first ad of 6011, from the next
            // declared slot.
            assertNotNull(textStarting(popup(), "Ad 6011#0"));
            interstitial(version, "popup" + version);
            assertEquals("[success]", events.toString());
            assertNotNull(textStarting(popup(), "Interstitial ad 6101"));
            interstitial(version, "nothing" + version);
            // Only the error appears because events is cleared before this interstitial; its code
            // must equal StandInAds.NO_AD.
            assertEquals("[error:" + StandInAds.NO_AD + "]", events.toString());
        }
    }

    @Test
    public void aFailedTypeHandsOverToTheNextConfiguredType() {
        for (String version : VERSIONS) {
            String target = "rotate" + version;
            AdApi.slot(1, target, 4, "1104", "7401", 0, -1);
            AdApi.slot(12, target, 1, "1101", "7012", 0, -1);
            AdApi.slot(1, target, 1, "1101", "7001", 0, -1);
            StandInAds.fill("7012", 1);
            // Cleared for each version so the comparison below lists only this interstitial's
            // requests.
            StandInAds.REQUESTS.clear();
            interstitial(version, target);
            // Each entry pairs a slot's fourth and fifth arguments: 7401 has no ad and fails, 7012
            // succeeds, and 7001 is never requested.
            assertEquals("[1104/7401, 1101/7012]", StandInAds.REQUESTS.toString());
            assertEquals("[success]", events.toString());
            assertNotNull(textStarting(popup(), "Ad 7012#0"));
        }
    }
}

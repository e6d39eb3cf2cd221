/*
 * Tests ADShow.ADNativeCustom and ADNativeCustomList; configure() runs init and getVersion after
 * the slots are declared so they take effect. Each ad is placed either in box, the activity's
 * content view, or, with the width-and-height constructor, in a window that becomes the content
 * view's second child. As the tests use them, the fourth constructor argument picks the layout (1
 * gives AdNative1Image2Text, 2 gives AdNative2Image2Text), the boolean decides whether a ╳ close
 * control appears, and the last number is how many ads are shown. Listener calls go to events,
 * while NativeAD.EVENTS and AdApi.REPORTS record exposure and click.
 */
package com.calvoria.ij.h;

import static com.calvoria.ij.AdViews.all;
import static com.calvoria.ij.AdViews.bitmap;
import static com.calvoria.ij.AdViews.idle;
import static com.calvoria.ij.AdViews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calvoria.ij.v.view.AdNative1Image2Text;
import com.calvoria.ij.v.view.AdNative2Image2Text;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.StandInAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.AdApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NativeCustomTest {
    private final List<String> events = new ArrayList<>();
    private final ADNativeCustomListener listener = new ADNativeCustomListener() {
        public void onSuccess() {
            events.add("success");
        }

        public void onError(ADError error) {
            events.add("error " + error.getErrorCode());
        }

        public void onClose(int index, View view) {
            events.add("close " + index);
        }
    };
    private Activity activity;
    private FrameLayout box;

    @Before
    public void setUp() throws Exception {
        StandInServer.start(new AdApi());
        AdApi.reset();
        StandInAds.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        box = new FrameLayout(activity);
        activity.setContentView(box);
    }

    private void configure() {
        ADShow.getInstance().init(activity);
        ADShow.getInstance().getVersion(activity);
    }

    @Test
    public void platform4ShowsInContainerAndWindowWithClose() throws Exception {
        AdApi.slot(5, "feed", 4, "a4", "p4", 0, -1);
        StandInAds.fill("p4", 2);
        configure();
        new ADShow.ADNativeCustom(activity, "feed", box, 2, true, 2, listener);
        // 300 ms of looper time lets the load and the listener call finish before the assertions
        // run.
        idle(300);
        assertEquals("[success]", events.toString());
        // Two views, because two ads were filled and two were asked for; their titles are Ad p4#0
        // and Ad p4#1.
        assertEquals(2, all(box, AdNative2Image2Text.class).size());
        assertNotNull(bitmap(box));
        assertNotNull(text(box, "Ad p4#1"));
        assertNotNull(text(box, "Text of ad p4#1"));
        assertTrue(NativeAD.EVENTS.contains("exposed:p4#1"));
        text(box, "Ad p4#0").performClick();
        all(box, AdNative2Image2Text.class).get(0).performClick();
        // This checks only that a click on p4#0 was recorded, not which of the two clicks above
        // produced it.
        assertTrue(NativeAD.EVENTS.contains("clicked:p4#0"));
        // Closing the first item reports its index 0 and removes only that item.
        text(box, "╳").performClick();
        assertEquals("[success, close 0]", events.toString());
        assertEquals(1, all(box, AdNative2Image2Text.class).size());

        ViewGroup content = activity.findViewById(android.R.id.content);
        new ADShow.ADNativeCustom(activity, "feed", 300, 120, 2, false, 1, listener);
        idle(300);
        // box stays child 0, and the window is added as child 1.
        assertEquals(2, content.getChildCount());
        assertNotNull(text(content.getChildAt(1), "Ad p4#0"));
        // Created with false, so the window has no close control.
        assertEquals(null, text(content.getChildAt(1), "╳"));
    }

    @Test
    public void platform1BothGenerationsReportExposureAndClick() throws Exception {
        AdApi.slot(5, "p1", 1, "a1", "p1", 0, -1);
        AdApi.reports = true;
        StandInAds.fill("p1", 1);
        configure();
        new ADShow.ADNativeCustom(activity, "p1", box, 1, true, 1, listener);
        idle(300);
        AdNative1Image2Text item = all(box, AdNative1Image2Text.class).get(0);
        assertNotNull(text(item, "Ad p1#0"));
        item.performClick();
        // Exactly one exposure and one click, in that order, for the first generation.
        assertEquals("[exposed:p1#0, clicked:p1#0]", NativeAD.EVENTS.toString());
        assertTrue(AdApi.await(AdApi.REPORTS, 3));
        // The first three reports, in order, are the request, the exposure and the click.
        assertEquals("request exposure click", AdApi.REPORTS.get(0).get("event") + " "
                + AdApi.REPORTS.get(1).get("event") + " " + AdApi.REPORTS.get(2).get("event"));
        item.closeButton.performClick();
        assertEquals("[success, close 0]", events.toString());
        // The close removes the item from box entirely rather than just hiding it.
        assertEquals(0, box.getChildCount());

        // Switching to 2.0 and configuring again makes the same target show its ad wrapped in a
        // NativeAdContainer.
        AdApi.version = "2.0";
        configure();
        new ADShow.ADNativeCustom(activity, "p1", box, 2, false, 1, listener);
        idle(300);
        NativeAdContainer bound = all(box, NativeAdContainer.class).get(0);
        assertNotNull(text(bound, "Text of ad p1#0"));
        bound.getChildAt(0).performClick();
        // EVENTS is not cleared between the generations, so a size of 4 means the first
        // generation's two events plus exactly two more.
        assertTrue(NativeAD.EVENTS.contains("clicked:p1#0") && NativeAD.EVENTS.size() == 4);
    }

    @Test
    public void bothStylesShowTheAdImageAndA404LeavesNone() throws Exception {
        AdApi.slot(5, "img", 1, "a1", "i1", 0, -1);
        StandInAds.fill("i1", 1);
        configure();
        for (int style = 1; style <= 2; style++) {
            new ADShow.ADNativeCustom(activity, "img", box, style, false, 1, listener);
            idle(300);
            assertNotNull(bitmap(box));
        }
        // Points the style 2 view at an image the server does not serve, then polls for 1 s; null
        // means no image view under box ends up with a bitmap.
        all(box, AdNative2Image2Text.class).get(0).setBigImage(StandInServer.BASE + "/ad/none.png");
        assertNull(bitmap(box, 1000));
    }

    @Test
    public void failedTypeHandsOverAndNoAdReachesOnError() {
        // The rot slots are tried in the order declared; the first never appears in
        // StandInAds.REQUESTS, and r1 gives the success.
        AdApi.slot(5, "rot", 2, "a2", "p2", 0, -1);
        AdApi.slot(5, "rot", 1, "a1", "r1", 0, -1);
        // Both none slots lack ads, so a4/n4 and then a1/n1 are asked before the error arrives.
        AdApi.slot(5, "none", 4, "a4", "n4", 0, -1);
        AdApi.slot(5, "none", 1, "a1", "n1", 0, -1);
        StandInAds.fill("r1", 1);
        configure();
        new ADShow.ADNativeCustom(activity, "rot", box, 2, false, 1, listener);
        idle(300);
        assertEquals("[success]", events.toString());
        assertNotNull(text(box, "Ad r1#0"));

        new ADShow.ADNativeCustom(activity, "none", box, 2, false, 1, listener);
        idle(300);
        assertEquals("[success, error " + StandInAds.NO_AD + "]", events.toString());
        // One list covers both ads, in request order.
        assertEquals("[a1/r1, a4/n4, a1/n1]", StandInAds.REQUESTS.toString());
    }

    @Test
    public void failedFirstTypeInAWindowLeavesTheRotationsAdToDestroy() {
        // The first slot has an empty position id, so its type fails in both versions and the
        // a1/w1 slot supplies the ad.
        AdApi.slot(5, "win", 4, "a4", "", 0, -1);
        AdApi.slot(5, "win", 1, "a1", "w1", 0, -1);
        StandInAds.fill("w1", 1);
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (String version : new String[] {"1.0", "2.0"}) {
            AdApi.version = version;
            configure();
            events.clear();
            ADShow.ADNativeCustom custom = new ADShow.ADNativeCustom(activity, "win", 300, 120, 2, false, 1, listener);
            idle(300);
            // version is passed as the assertion message, so a failure names its generation.
            assertEquals(version, "[success]", events.toString());
            assertNotNull(text(content, "Ad w1#0"));
            custom.destroy();
            // destroy removes the ad that the second slot supplied, not only the failed first one.
            assertNull(version, text(content, "Ad w1#0"));
        }
    }

    @Test
    public void listLoadsAskedNumber() {
        AdApi.slot(5, "", 1, "aL", "pL", 0, -1);
        StandInAds.fill("pL", 5);
        configure();
        final List<NativeUnifiedADData> got = new ArrayList<>();
        new ADShow.ADNativeCustomList(ADShow.getInstance()).loadAdList(activity, new ADNativeCustomListListener() {
            public void onSuccess(List<NativeUnifiedADData> ads) {
                got.addAll(ads);
            }

            public void onError(ADError error) {
                events.add("error");
            }
        }).loadAd(3);
        // Five ads are filled, but only the three asked for by loadAd(3) reach onSuccess.
        idle(300);
        assertEquals(3, got.size());
    }
}

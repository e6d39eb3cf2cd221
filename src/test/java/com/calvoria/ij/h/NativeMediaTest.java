/*
 * Tests ADShow.ADNativeMedia, ADNativeMediaList and ADNativeMediaPaster with one slot for position
 * m4, declared in setUp with an empty target. screen reads what a layout shows about its video,
 * and listener calls collect in events. As the tests use it, the number before the listener picks
 * the layout: 1 gives AdNative2I2T, 2 gives AdNative3I and 3 gives AdNative2Image2Text2.
 */
package com.calvoria.ij.h;

import static com.calvoria.ij.AdViews.all;
import static com.calvoria.ij.AdViews.bitmap;
import static com.calvoria.ij.AdViews.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calvoria.ij.v.view.AdNative2I2T;
import com.calvoria.ij.v.view.AdNative3I;
import com.calvoria.ij.v.view.AdNative2Image2Text2;
import com.qq.e.ads.nativ.NativeMediaAD;
import com.qq.e.ads.nativ.NativeMediaADData;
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
public class NativeMediaTest {
    private final List<String> events = new ArrayList<>();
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
        AdApi.slot(4, "", 1, "a4", "m4", 0, -1);
        // init follows the slot so that the fetched configuration includes it.
        ADShow.getInstance().init(activity);
    }

    /**
     * Joins in tree order every shown text containing "ideo", which catches both Video and video,
     * each followed by ';'; for example "Video ad m4#0;Text of video ad m4#0;".
     */
    private static String screen(View root) {
        StringBuilder sb = new StringBuilder();
        for (TextView t : all(root, TextView.class)) {
            // isShown skips text views that are hidden or that sit under a hidden parent.
            if (t.getText().toString().contains("ideo") && t.isShown()) {
                sb.append(t.getText()).append(';');
            }
        }
        return sb.toString();
    }

    private ADNativeMediaListener mediaListener() {
        return new ADNativeMediaListener() {
            public void onSuccess() {
                events.add("success");
            }

            public void onError(ADError error) {
                events.add("error " + error.getErrorCode());
            }

            public void onClose() {
                events.add("close");
            }
        };
    }

    @Test
    public void mediaPlaysMutedPausesResumesHidesAndDestroys() throws Exception {
        StandInAds.fill("m4", 1);
        ADShow.ADNativeMedia ad = new ADShow.ADNativeMedia(ADShow.getInstance())
                .createAdInGroup(activity, box, true, true, true, 1, mediaListener());
        ad.loadAd(1);
        idle(100);
        assertEquals("[success]", events.toString());
        AdNative2I2T view = all(box, AdNative2I2T.class).get(0);
        assertNotNull(bitmap(view));
        // The first ad starts playing muted, as the leading line shows.
        assertEquals("Playing video m4#0 (muted);Video ad m4#0;Text of video ad m4#0;", screen(view));
        assertEquals(View.VISIBLE, view.closeButton.getVisibility());
        ad.onStop();
        ad.setVolumeOn(true);
        ad.onResume();
        // After stop, unmute and resume, the line loses "(muted)" and shows playback again.
        assertTrue(screen(view).startsWith("Playing video m4#0;"));
        ad.setVisible(false);
        assertEquals(View.GONE, ((View) view.getParent()).getVisibility());
        // The close control still reports close while the ad is hidden.
        view.closeButton.performClick();
        assertEquals("[success, close]", events.toString());
        ad.destroy();
        assertEquals(0, box.getChildCount());

        new ADShow.ADNativeMedia(ADShow.getInstance()).createAdWithSize(activity, 320, 200, false, false, false, 2, mediaListener()).loadAd(1);
        idle(100);
        FrameLayout content = activity.findViewById(android.R.id.content);
        AdNative3I window = all(content.getChildAt(1), AdNative3I.class).get(0);
        assertNotNull(bitmap(window));
        // With all three flags false, no playing line appears, and the close button is gone.
        assertEquals("Video ad m4#0;Text of video ad m4#0;", screen(window));
        assertEquals(View.GONE, window.closeButton.getVisibility());
        new ADShow.ADNativeMedia(ADShow.getInstance()).createAdInGroup(activity, box, true, false, false, 3, mediaListener()).loadAd(1);
        idle(100);
        // Layout 3 also receives the downloaded image.
        assertNotNull(bitmap(all(box, AdNative2Image2Text2.class).get(0)));
    }

    @Test
    public void mediaListHandsOverAskedNumber() {
        StandInAds.fill("m4", 5);
        final List<NativeMediaADData> got = new ArrayList<>();
        new ADShow.ADNativeMediaList(ADShow.getInstance()).loadAdList(activity, new ADNativeMediaListListener() {
            public void onSuccess(List<NativeMediaADData> ads) {
                got.addAll(ads);
            }

            public void onError(ADError error) {
                events.add("error");
            }
        }).loadAd(2);
        idle(100);
        // Only the two ads asked for are handed over, out of five filled.
        assertEquals(2, got.size());
    }

    @Test
    public void pasterPlaysOnceReportsEndAndHides() {
        StandInAds.fill("m4", 1);
        ADShow.ADNativeMediaPaster paster = new ADShow.ADNativeMediaPaster(ADShow.getInstance())
                .createAdInGroup(activity, box, true, false, 1, new ADNativeMediaPasterListener() {
                    public void onSuccess() {
                        events.add("success");
                    }

                    public void onError(ADError error) {
                        events.add("error " + error.getErrorCode());
                    }

                    public void onComplete() {
                        events.add("complete");
                    }
                });
        paster.loadAd();
        idle(100);
        AdNative2I2T view = all(box, AdNative2I2T.class).get(0);
        // While the paster is stopped, a full VIDEO_MS of looper time passes without completion,
        // so playback time does not advance.
        paster.onStop();
        idle(NativeMediaAD.VIDEO_MS);
        assertEquals("[success]", events.toString());
        paster.onResume();
        // After resume, another VIDEO_MS completes the video; completion is reported once and the
        // view is hidden.
        idle(NativeMediaAD.VIDEO_MS);
        assertEquals("[success, complete]", events.toString());
        assertEquals(false, view.isShown());
    }

    @Test
    public void noAdReachesOnError() {
        new ADShow.ADNativeMedia(ADShow.getInstance()).createAdInGroup(activity, box, true, false, false, 1, mediaListener()).loadAd(1);
        idle(100);
        // No ad was filled for m4, so the only event is error 5004, with no success before it.
        assertEquals("[error 5004]", events.toString());
    }
}

/*
 * RewardNativeVideo is checked for three things: its fallback from position 8001 to position 4001,
 * the player activity it starts according to the slot's orientation, and, together with
 * RewardVideo, showAd answering false before a load and after 31 minutes. Each listener call is
 * appended to events. Because the looper is driven by idle, every timed step runs in simulated
 * time.
 */
package com.calvoria.ij.ads;

import static com.calvoria.ij.AdViews.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import com.calvoria.ij.h.ADError;
import com.calvoria.ij.h.ADRewardListener;
import com.calvoria.ij.v.view.AdNativeVideoLayout;
import com.calvoria.ij.v.view.AdVideoActivity;
import com.calvoria.ij.v.view.AdVideoLandscapeActivity;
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
public class RewardNativeVideoTest {
    private final List<String> events = new ArrayList<>();
    private final ADRewardListener listener = new ADRewardListener() {
        public void onSuccess() {
            events.add("success");
        }

        public void onReward() {
            events.add("reward");
        }

        public void onError(ADError error) {
            events.add("error " + error.getErrorCode());
        }

        public void onClose() {
            events.add("close");
        }
    };
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        StandInServer.start(new AdApi());
        AdApi.reset();
        StandInAds.clear();
        // Target video has two slots, 8001, which gets no ad in setUp, and 4001 marked portrait;
        // target wide uses 4001 marked landscape, and 4001 holds three ads.
        AdApi.slot(8, "video", 1, "1101", "8001", 0, -1);
        AdApi.slot(4, "video", 1, "1101", "4001", 0, Configuration.ORIENTATION_PORTRAIT);
        AdApi.slot(4, "wide", 1, "1101", "4001", 0, Configuration.ORIENTATION_LANDSCAPE);
        StandInAds.fill("4001", 3);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        com.calvoria.ij.h.ADShow.getInstance().init(activity);
    }

    @Test
    public void noRewardVideoRetriesThenPlaysTheNativeVideoForTheReward() {
        RewardNativeVideo video = new RewardNativeVideo(activity, "video", listener);
        video.loadAd();
        idle(0);
        // No success or error yet, which shows that the first empty answer for 8001 is not passed
        // to the listener.
        assertTrue(events.isEmpty());
        idle(40000);
        assertEquals(List.of("success"), events);
        // 8001 is asked three times before the single request to 4001 that brings the success.
        assertEquals(List.of("1101/8001", "1101/8001", "1101/8001", "1101/4001"), StandInAds.REQUESTS);
        assertTrue(video.showAd());
        // showAd starts a player activity instead of showing in place, and the shadow returns the
        // intent it sent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdVideoActivity.class.getName(), intent.getComponent().getClassName());
        // Built from that same intent so the player gets whatever extras showAd put into it.
        ActivityController<AdVideoActivity> player = Robolectric.buildActivity(AdVideoActivity.class, intent).setup();
        idle(15000);
        assertEquals(List.of("success", "reward"), events);
        // The player's content view holds an AdNativeVideoLayout as its first child, and that
        // layout's closeButton is visible after the 15 s of playback.
        View close = ((AdNativeVideoLayout) ((android.view.ViewGroup) player.get().findViewById(android.R.id.content)).getChildAt(0)).closeButton;
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertTrue(player.get().isFinishing());
        player.pause().stop().destroy();
        // close is checked only after the player is destroyed, so it may come from the click or
        // from the destruction.
        assertEquals(List.of("success", "reward", "close"), events);
    }

    @Test
    public void landscapeSlotPlaysInTheLandscapePlayer() {
        RewardNativeVideo video = new RewardNativeVideo(activity, "wide", listener);
        video.loadAd();
        // Target wide has no 8001 slot and so nothing to retry, so idle(0) is enough before
        // showAd.
        idle(0);
        assertTrue(video.showAd());
        assertEquals(AdVideoLandscapeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void showBeforeLoadingAndAfterExpiryAnswerFalse() {
        RewardNativeVideo nativeVideo = new RewardNativeVideo(activity, "video", listener);
        assertFalse(nativeVideo.showAd());
        assertNull(nativeVideo.getExpireTimestamp());
        StandInAds.fill("8001", 1);
        RewardVideo video = new RewardVideo(activity, false, "video", listener);
        assertFalse(video.showAd());
        video.loadAd();
        idle(0);
        assertEquals(List.of("success"), events);
        // 31 minutes of looper time pass, after which the loaded RewardVideo no longer shows.
        idle(31 * 60 * 1000);
        assertFalse(video.showAd());
    }
}

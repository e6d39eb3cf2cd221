/*
 * Tests UnityPlayerActivity's reward video call. Four tags are mapped to positions 8001 to 8004
 * under slot type 8, only 8002 is filled, and a fresh game activity is built for each test.
 * Outcomes are read from the RewardVideoAD log tag, the views on screen, StandInAds.REQUESTS, and
 * the messages that UnityPlayer records for the game.
 */
package com.obriren.android.Dragon.xswswS;

import static com.calvoria.ij.AdViews.idle;
import static com.calvoria.ij.AdViews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.qq.e.comm.StandInAds;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

import standin.AdApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UnityRewardTest {
    private UnityPlayerActivity game;

    @Before
    public void setUp() throws Exception {
        StandInServer.start(new AdApi());
        // Server, ad fills, log and UnityPlayer messages are all cleared, so no test sees an
        // earlier test's requests or callbacks.
        AdApi.reset();
        StandInAds.clear();
        ShadowLog.clear();
        UnityPlayer.MESSAGES.clear();
        AdApi.slot(8, "shangncheng", 1, "1101", "8001", 0, -1);
        AdApi.slot(8, "shuaxin", 1, "1101", "8002", 0, -1);
        AdApi.slot(8, "yuanbao", 1, "1101", "8003", 0, -1);
        AdApi.slot(8, "shuangbei", 1, "1101", "8004", 0, -1);
        StandInAds.fill("8002", 1);
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RewardVideoAD")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void rewardVideoPlaysAndTheGameGetsOnReward() {
        game.ShowRewardVideo("shuaxin");
        // idle(0) runs the tasks already posted, which is enough for the filled 8002 ad to load
        // and show.
        idle(0);
        assertTrue(logged("onSuccess"));
        assertTrue(text(game.getWindow().getDecorView(), "Reward video 8002").isShown());
        // Fifteen seconds of looper time lets the video play to its end, after which exactly one
        // OnReward message has gone to GameManager/iOSCallBack.
        idle(15000);
        assertEquals(Arrays.asList("GameManager/iOSCallBack/OnReward"), UnityPlayer.MESSAGES);
        text(game.getWindow().getDecorView(), "×").performClick();
        assertTrue(logged("onClose"));
    }

    @Test
    public void eachTagAsksForItsTargetAndNoAdReachesOnError() {
        for (String tag : new String[]{"shangncheng", "shuaxin", "shuangbei", "yuanbao", "other"}) {
            game.ShowRewardVideo(tag);
        }
        idle(0);
        // Requests keep call order, and "other" has no slot so it makes none. The unfilled
        // positions produce the logged onError, and no reward message reaches the game.
        assertEquals(Arrays.asList("1101/8001", "1101/8002", "1101/8004", "1101/8003"), StandInAds.REQUESTS);
        assertTrue(logged("onError"));
        assertTrue(UnityPlayer.MESSAGES.isEmpty());
    }
}

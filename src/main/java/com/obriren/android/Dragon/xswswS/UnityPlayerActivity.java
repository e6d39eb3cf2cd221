/*
 * Puts the Unity player in as the content view, with two full-width frame layouts pinned to the
 * top and bottom edges above it to hold ads. onCreate starts the ad layer and opens the splash
 * activity for a result. The player is resumed only after the splash returns result code 666, and
 * onResume checks the same flag. Each public method the game calls stores its argument in a field
 * and posts a Runnable through runOnUiThread. That Runnable reads the field when it runs, not when
 * it was posted. A granted reward goes back to the game through UnitySendMessage, while banner
 * events are only logged.
 */
package com.obriren.android.Dragon.xswswS;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.calvoria.ij.ads.BannerAd;
import com.calvoria.ij.ads.RewardVideo;
import com.calvoria.ij.h.ADError;
import com.calvoria.ij.h.ADListener;
import com.calvoria.ij.h.ADRewardListener;
import com.calvoria.ij.h.ADShow;
import com.unity3d.player.UnityPlayer;

/**
 * Hosts the Unity game. The game's scripts call the public methods below to show or hide the two
 * layouts over the game, and to ask for a banner or a reward video from the ad layer.
 */
public class UnityPlayerActivity extends Activity {
    /**
     * Created in onCreate and used as the whole content view. It is resumed only once mSplashDone
     * is true.
     */
    protected UnityPlayer mUnityPlayer;
    /** "True" hides, "False" shows the banner layout. */
    private String mBannerFlag = "";
    private FrameLayout mBannerLayout;
    /** "True" hides, "False" shows the top layout. */
    private String mTopFlag = "";
    private FrameLayout mTopLayout;
    /**
     * Set by ShowRewardVideo and read later by RequestRewardVideo on the UI thread. It is empty
     * until the first call, which matches none of the four tags.
     */
    private String mRewardTag = "";
    /**
     * The current banner. It is replaced on every ShowBanner and removed in onDestroy, and it
     * stays null until the game first asks for a banner.
     */
    private BannerAd mBannerAd;
    /** The splash screen has answered 666: the game runs. */
    private boolean mSplashDone;

    /**
     * Returns the layout created in onCreate. Both accessors return null before onCreate has run.
     */
    static FrameLayout bannerLayout(UnityPlayerActivity activity) {
        return activity.mBannerLayout;
    }

    static FrameLayout topLayout(UnityPlayerActivity activity) {
        return activity.mTopLayout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is added, so this call has to stay
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // The player is the base content view, so the two layouts added after it are drawn on top
        // of the game.
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mTopLayout = new FrameLayout(this);
        // WRAP_CONTENT height with Gravity.TOP keeps the layout only as tall as its children, so
        // while it is empty it covers none of the game.
        addContentView(mTopLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        mBannerLayout = new FrameLayout(this);
        addContentView(mBannerLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // The ad layer is set up here, before the splash opens and before any banner or reward
        // video is built.
        ADShow.getInstance().init(this);
        // The request code is 666, but onActivityResult tests only the result code. The splash
        // must therefore finish with setResult(666) for the game to start.
        startActivityForResult(new Intent(this, SplashActivity.class), 666);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as RESULT_CANCELED (0) after a back press, leaves mSplashDone
        // false. Then neither this method nor onResume resumes the player.
        if (resultCode == 666) {
            mSplashDone = true;
            mUnityPlayer.resume();
        }
    }

    /** Called by the game: "True" hides the banner layout, "False" shows it. */
    public void SetBannerFlag(String flag) {
        // ApplyBannerFlag reads the field when it runs, so it applies whatever value was stored
        // last by then.
        mBannerFlag = flag;
        runOnUiThread(new ApplyBannerFlag(this));
    }

    /** Called by the game: "True" hides the top layout, "False" shows it. */
    public void SetTopFlag(String flag) {
        mTopFlag = flag;
        runOnUiThread(new ApplyTopFlag(this));
    }

    /** Called by the game with a scene tag (shangncheng, shuaxin, shuangbei, yuanbao). */
    public void ShowRewardVideo(String tag) {
        // The tag is checked later, on the UI thread, by RequestRewardVideo.
        mRewardTag = tag;
        runOnUiThread(new RequestRewardVideo(this));
    }

    /** Called by the game: a banner for the target, in the top layout for "top", else in the banner layout. */
    public void ShowBanner(final String target, final String position) {
        runOnUiThread(new Runnable() {
            public void run() {
                // The old banner is removed before a new one is built, so at most one BannerAd is
                // held at a time.
                if (mBannerAd != null) {
                    mBannerAd.removeBanner();
                }
                // The banner shows and hides a slot of its own, so its reloads leave the flags' layouts as they are.
                mTopLayout.removeAllViews();
                mBannerLayout.removeAllViews();
                // Every call gets a fresh slot. Only the exact string "top" picks the top layout,
                // so any other position, including null, goes to the bottom layout.
                FrameLayout slot = new FrameLayout(UnityPlayerActivity.this);
                ("top".equals(position) ? mTopLayout : mBannerLayout).addView(slot);
                // The new banner draws into the slot. Its listener only writes to the log.
                mBannerAd = new BannerAd(UnityPlayerActivity.this, slot, true, target, new BannerListener(UnityPlayerActivity.this));
            }
        });
    }

    /**
     * ApplyBannerFlag and ApplyTopFlag call this while already on the UI thread, so the change is
     * posted again and applied one step later. The layout and value are captured when the call is
     * made.
     */
    public void SetViewDisplay(FrameLayout frameLayout, int visibilityValue) {
        runOnUiThread(new ApplyVisibility(this, frameLayout, visibilityValue));
    }

    public void createRewardVideo(String target) {
        // Each call builds a new RewardVideo and keeps no reference to it. Its results come only
        // through the RewardListener made here.
        new RewardVideo(this, true, target, new RewardListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Until the splash has returned 666, resuming the activity does not resume the player.
        if (mSplashDone) {
            mUnityPlayer.resume();
        }
    }

    @Override
    protected void onDestroy() {
        // mBannerAd is null if the game never called ShowBanner, so this check is needed.
        if (mBannerAd != null) {
            mBannerAd.removeBanner();
        }
        super.onDestroy();
    }

    /**
     * Posted by SetBannerFlag. It turns the stored flag into a visibility change on the bottom
     * layout.
     */
    private static class ApplyBannerFlag implements Runnable {
        final UnityPlayerActivity activity;

        ApplyBannerFlag(UnityPlayerActivity activity) {
            this.activity = activity;
        }

        public void run() {
            // "True" passes 8 (View.GONE) and "False" passes 0 (View.VISIBLE). The match is
            // case-sensitive, and any other value leaves the view as it is.
            if (this.activity.mBannerFlag.equals("True")) {
                this.activity.SetViewDisplay(this.activity.mBannerLayout, View.GONE);
            } else if (this.activity.mBannerFlag.equals("False")) {
                this.activity.SetViewDisplay(this.activity.mBannerLayout, View.VISIBLE);
            }
        }
    }

    /**
     * Posted by SetTopFlag. It turns the stored flag into a visibility change on the top layout.
     */
    private static class ApplyTopFlag implements Runnable {
        final UnityPlayerActivity activity;

        ApplyTopFlag(UnityPlayerActivity activity) {
            this.activity = activity;
        }

        public void run() {
            // Same rule as ApplyBannerFlag, applied to the second flag and view: "True" gives 8
            // and "False" gives 0.
            if (this.activity.mTopFlag.equals("True")) {
                this.activity.SetViewDisplay(this.activity.mTopLayout, View.GONE);
            } else if (this.activity.mTopFlag.equals("False")) {
                this.activity.SetViewDisplay(this.activity.mTopLayout, View.VISIBLE);
            }
        }
    }

    /**
     * Posted by ShowRewardVideo. It passes one of four fixed tags on to createRewardVideo.
     */
    private static class RequestRewardVideo implements Runnable {
        final UnityPlayerActivity activity;

        RequestRewardVideo(UnityPlayerActivity activity) {
            this.activity = activity;
        }

        public void run() {
            // The match is exact and case-sensitive. A value outside these four requests no reward
            // video.
            if (this.activity.mRewardTag.equals("shangncheng")) {
                this.activity.createRewardVideo("shangncheng");
            } else if (this.activity.mRewardTag.equals("shuaxin")) {
                this.activity.createRewardVideo("shuaxin");
            } else if (this.activity.mRewardTag.equals("shuangbei")) {
                this.activity.createRewardVideo("shuangbei");
            } else if (this.activity.mRewardTag.equals("yuanbao")) {
                this.activity.createRewardVideo("yuanbao");
            }
        }
    }

    /**
     * The banner events are only logged, and the game is told nothing about errors or closing.
     */
    private static class BannerListener implements ADListener {
        final UnityPlayerActivity activity;

        BannerListener(UnityPlayerActivity activity) {
            this.activity = activity;
        }

        public void onError(ADError error) {
            Log.w("Banner", "BannerAD onError=============" + error);
        }

        public void onSuccess() {
            Log.w("Banner", "BannerAD onSuccess=============");
        }

        public void onClose() {
            Log.w("Banner", "BannerAD onClose=============");
        }
    }

    /**
     * createRewardVideo builds a new one for every reward video request.
     */
    private static class RewardListener implements ADRewardListener {
        final UnityPlayerActivity activity;

        RewardListener(UnityPlayerActivity activity) {
            this.activity = activity;
        }

        public void onSuccess() {
            Log.w("RewardVideoAD", "onSuccess================");
        }

        public void onReward() {
            Log.w("RewardVideoAD", "onReward================");
            // Only a granted reward reaches Unity. The names "GameManager" and "iOSCallBack" must
            // match an object and method in the running scene. Errors and closes are only logged.
            UnityPlayer.UnitySendMessage("GameManager", "iOSCallBack", "OnReward");
        }

        public void onError(ADError error) {
            Log.w("RewardVideoAD", "onError================" + error);
        }

        public void onClose() {
            Log.w("RewardVideoAD", "onClose================");
        }
    }

    private static class ApplyVisibility implements Runnable {
        final UnityPlayerActivity activity;
        final FrameLayout frameLayout;
        final int visibility;

        /**
         * The layout and visibility are fixed here at construction, and run() applies those captured
         * values later.
         */
        ApplyVisibility(UnityPlayerActivity activity, FrameLayout frameLayout, int visibility) {
            this.activity = activity;
            this.frameLayout = frameLayout;
            this.visibility = visibility;
        }

        public void run() {
            // GONE (8) also removes the layout's space, and VISIBLE (0) restores it.
            this.frameLayout.setVisibility(this.visibility);
        }
    }
}

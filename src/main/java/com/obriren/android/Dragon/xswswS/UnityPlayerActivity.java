package com.obriren.android.Dragon.xswswS;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.FrameLayout;

import com.calvoria.ij.ads.BannerAd;
import com.calvoria.ij.ads.RewardVideo;
import com.calvoria.ij.h.ADShow;
import com.unity3d.player.UnityPlayer;

/**
 * Hosts the Unity game. The game's scripts call the public methods below to show or hide the two
 * layouts over the game, and to ask for a banner or a reward video from the ad layer.
 */
public class UnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;
    /** "True" hides, "False" shows the banner layout. */
    private String mBannerFlag = "";
    private FrameLayout mBannerLayout;
    /** "True" hides, "False" shows the top layout. */
    private String mTopFlag = "";
    private FrameLayout mTopLayout;
    private String mRewardTag = "";
    private BannerAd mBannerAd;
    /** The splash screen has answered 666: the game runs. */
    private boolean mSplashDone;

    static String _access$100(UnityPlayerActivity a) {
        return a.mBannerFlag;
    }

    static FrameLayout _access$200(UnityPlayerActivity a) {
        return a.mBannerLayout;
    }

    static String _access$300(UnityPlayerActivity a) {
        return a.mTopFlag;
    }

    static FrameLayout _access$400(UnityPlayerActivity a) {
        return a.mTopLayout;
    }

    static String _access$500(UnityPlayerActivity a) {
        return a.mRewardTag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mTopLayout = new FrameLayout(this);
        addContentView(mTopLayout, new FrameLayout.LayoutParams(-1, -2, Gravity.TOP));
        mBannerLayout = new FrameLayout(this);
        addContentView(mBannerLayout, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
        ADShow.getInstance().init(this);
        startActivityForResult(new Intent(this, SplashActivity.class), 666);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 666) {
            mSplashDone = true;
            mUnityPlayer.resume();
        }
    }

    /** Called by the game: "True" hides the banner layout, "False" shows it. */
    public void SetBannerFlag(String flag) {
        mBannerFlag = flag;
        runOnUiThread(new UnityPlayerActivity$2(this));
    }

    /** Called by the game: "True" hides the top layout, "False" shows it. */
    public void SetTopFlag(String flag) {
        mTopFlag = flag;
        runOnUiThread(new UnityPlayerActivity$3(this));
    }

    /** Called by the game with a scene tag (shangncheng, shuaxin, shuangbei, yuanbao). */
    public void ShowRewardVideo(String tag) {
        mRewardTag = tag;
        runOnUiThread(new UnityPlayerActivity$4(this));
    }

    /** Called by the game: a banner for the target, in the top layout for "top", else in the banner layout. */
    public void ShowBanner(final String target, final String position) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (mBannerAd != null) {
                    mBannerAd.removeBanner();
                }
                // The banner shows and hides a slot of its own, so its reloads leave the flags' layouts as they are.
                mTopLayout.removeAllViews();
                mBannerLayout.removeAllViews();
                FrameLayout slot = new FrameLayout(UnityPlayerActivity.this);
                ("top".equals(position) ? mTopLayout : mBannerLayout).addView(slot);
                mBannerAd = new BannerAd(UnityPlayerActivity.this, slot, true, target, new UnityPlayerActivity$5(UnityPlayerActivity.this));
            }
        });
    }

    public void SetViewDisplay(FrameLayout mFrameLayout, int visibilityValue) {
        runOnUiThread(new UnityPlayerActivity$7(this, mFrameLayout, visibilityValue));
    }

    public void createRewardVideo(String target) {
        new RewardVideo(this, true, target, new UnityPlayerActivity$6(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mSplashDone) {
            mUnityPlayer.resume();
        }
    }

    @Override
    protected void onDestroy() {
        if (mBannerAd != null) {
            mBannerAd.removeBanner();
        }
        super.onDestroy();
    }
}

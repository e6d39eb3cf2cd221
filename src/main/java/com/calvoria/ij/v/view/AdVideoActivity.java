/*
 * Runs a reward video full screen around an AdSession taken from ADShow by the key extra. onCreate
 * builds the layout and wires its listener to the session's listener. It then binds the ad without
 * autoplay and starts playback either at once or when the broadcast arrives. onDestroy unregisters
 * the receiver, stops the countdown and playback, and reports the close.
 */
package com.calvoria.ij.v.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.calvoria.ij.h.ADError;
import com.calvoria.ij.h.ADShow;
import com.calvoria.ij.util.AdLog;
import com.calvoria.ij.util.AdSession;

/**
 * Plays a reward's native video full screen. It takes the AdSession kept under the "key" extra,
 * plays the video once it is loaded (the broadcast on that key without extras), grants the reward
 * when the video ends and reports the close to the session's listener.
 */
public class AdVideoActivity extends Activity {
    private AdSession session;
    private AdNativeVideoLayout layout;
    /**
     * Guards play so that the loaded check in onCreate and the broadcast cannot both start the
     * video.
     */
    private boolean started;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts carrying appstatus are only logged; any other broadcast on the key counts
            // as the video being loaded.
            if (intent.hasExtra("appstatus")) {
                AdLog.info("ad", "video ad app status " + intent.getIntExtra("appstatus", 0));
            } else {
                play();
            }
        }
    };

    /** The layout the video plays in. */
    AdNativeVideoLayout newLayout() {
        // AdVideoLandscapeActivity overrides this to choose a different layout.
        return new AdNative2I2T(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before any content is set, which is why this runs
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        String key = getIntent().getStringExtra("key");
        // takeSession is called only when a key is present; a missing or unknown key leaves
        // session null.
        session = key == null ? null : ADShow.getInstance().takeSession(key);
        if (session == null || session.adData == null) {
            // layout stays null on this path, and onDestroy uses that to skip cleanup of things
            // never set up.
            finish();
            return;
        }
        layout = newLayout();
        // -1 leaves the close button to the media listener once the video's length has passed,
        // rather than after a fixed delay.
        layout.closeDelay = -1;
        layout.videoListener = new AdVideoListener() {
            public void onPlayStart() {
            }

            public void onPlayStop() {
            }

            public void onPlayComplete() {
                if (session.listener != null) {
                    // The reward is granted only on completion; an error reports onError instead
                    // and grants nothing.
                    session.listener.onReward();
                }
            }

            public void onPlayError(ADError error) {
                if (session.listener != null) {
                    session.listener.onError(error);
                }
            }
        };
        layout.closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(layout);
        // Volume on and autoPlay off; playback starts through play below or from the broadcast.
        layout.bindAdData(session.adData, true, false);
        layout.onAdExposed();
        // From Android 13 a runtime receiver must declare whether it is exported;
        // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, new IntentFilter(key), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, new IntentFilter(key));
        }
        // If the video loaded before the receiver was registered, its broadcast may already have
        // passed, so the state is checked here as well.
        if (session.adData.isVideoLoaded()) {
            play();
        }
    }

    private void play() {
        if (!started && session != null) {
            started = true;
            session.adData.play();
        }
    }

    @Override
    protected void onDestroy() {
        // A non-null layout means onCreate got past the early finish, so the receiver was
        // registered and session holds ad data.
        if (layout != null) {
            unregisterReceiver(receiver);
            layout.stopProgress();
            // Playback stops before the session listener hears onClose.
            session.adData.stop();
            if (session.listener != null) {
                session.listener.onClose();
            }
        }
        super.onDestroy();
    }
}

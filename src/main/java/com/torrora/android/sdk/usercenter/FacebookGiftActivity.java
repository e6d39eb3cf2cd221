/*
 * Shows the Facebook gift tasks and forwards the player's clicks to the Facebook service. onCreate
 * adds the like and invite list fragments, listens for the service's result broadcasts and binds
 * the service; once the binder arrives, the activity calls fbActInit. A broadcast carrying a task
 * list goes through onResult to showRows, which splits it into the two lists. A click on a row
 * either claims the row's gift or starts its like, share or invite. A share first opens a preview,
 * and the preview's post button sends the share. likeRows and inviteRows stay in the same order as
 * the fragments' adapters, so a click position indexes straight into them.
 */
package com.torrora.android.sdk.usercenter;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.lormeno.dragonball.R;
import com.torrora.android.sdk.facebook.ui.data.GiftConfig;
import com.torrora.android.sdk.facebook.ui.fragment.InviteGiftFragment;
import com.torrora.android.sdk.facebook.ui.fragment.LikeGiftFragment;
import com.torrora.android.sdk.facebook.ui.fragment.PreviewFragment;
import com.torrora.android.sdk.facebook.ui.fragment.TipDialogFragment;
import com.torrora.android.sdk.service.QuickGameSdkService;
import com.torrora.android.sdk.service.account.FacebookBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the Facebook gift screens: the like list (like and share tasks), the invite list, the
 * share preview and the tip dialog with the server's message.
 */
public class FacebookGiftActivity extends FragmentActivity
        implements LikeGiftFragment.OnLikeItemClickListener, InviteGiftFragment.OnInviteItemClickListener {
    /**
     * Bare action names. onCreate prefixes each one for the filter, and onResult handles every one
     * of them the same way, without looking at the action.
     */
    static final String[] ACTIONS = {"FB_ACT_INIT", "FB_INVITE_EVENT", "FB_LIKE_EVENT", "FB_SHARE_EVENT", "FB_USER_CLAIM_EVENT"};

    /**
     * Null until onServiceConnected sets it.
     */
    public FacebookBinder binder;
    public LikeGiftFragment likeFragment;
    public InviteGiftFragment inviteFragment;
    public PreviewFragment previewFragment;
    /**
     * Filled in the same order as the like fragment's adapter by showRows, so a click's position
     * is also an index into this list.
     */
    public final List<GiftConfig> likeRows = new ArrayList<>();
    public final List<GiftConfig> inviteRows = new ArrayList<>();
    /**
     * The like row whose share is being previewed. The post button shares its Facebook url.
     */
    GiftConfig sharing;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = (FacebookBinder) service;
            // The first call made on the binder, sent as soon as the binder arrives.
            binder.fbActInit("", "");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onResult(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.facebook_gift_activity);
        likeFragment = LikeGiftFragment.newInstance();
        inviteFragment = InviteGiftFragment.newInstance();
        // commitNow applies the transaction at once, so both fragments are attached before the
        // receiver is registered and the service is bound.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fb_like_container, likeFragment)
                .add(R.id.fb_invite_container, inviteFragment)
                .commitNow();
        findViewById(R.id.fb_share_post).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the share for the row saved by openPreview, then removes the preview.
                binder.fbShareEvent("", "", sharing.getFburl(), "1");
                closePreview();
            }
        });
        findViewById(R.id.fb_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        IntentFilter filter = new IntentFilter();
        // Prefixes each name, so FB_LIKE_EVENT is matched as
        // com.torrora.android.sdk.FB_LIKE_EVENT.
        for (String action : ACTIONS) {
            filter.addAction("com.torrora.android.sdk." + action);
        }
        // Listening starts before the bind, so a broadcast sent after the binder arrives is not
        // missed.
        QuickGameSdkService.listen(this, receiver, filter);
        bindService(new Intent(this, QuickGameSdkService.class).setAction("com.torrora.android.sdk.FACEBOOK_SERVICE"),
                connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        // Undoes the listen and the bind made in onCreate, so neither outlives the activity.
        unregisterReceiver(receiver);
        unbindService(connection);
        super.onDestroy();
    }

    /** Both lists call this; the row's parent tells which list was clicked. */
    @Override
    public void onItemClick(View view, int position) {
        // A row whose parent is the like fragment's list view comes from the like list. Any other
        // row is treated as an invite row.
        if (view.getParent() == likeFragment.listView) {
            GiftConfig row = likeRows.get(position);
            // Order of choice in the like list: a finished task claims its gift, an unfinished
            // share opens the preview, and anything else likes the page at the row's url.
            if (row.isLikeFinished()) {
                binder.fbUserClaimEvent("", "", row.getActId(), "1");
            } else if (GiftConfig.TYPE_SHARE.equals(row.getActType())) {
                openPreview(row);
            } else {
                binder.fbLikeEvent("", "", "page", row.getFburl());
            }
        } else {
            GiftConfig row = inviteRows.get(position);
            // A finished invite task claims its gift. Otherwise an invite is sent with the count
            // typed into the text field, as typed.
            if (row.isInviteFinished()) {
                binder.fbUserClaimEvent("", "", row.getActId(), "1");
            } else {
                binder.fbInviteEvent("", "", ((EditText) findViewById(R.id.fb_invite_count)).getText().toString());
            }
        }
    }

    void openPreview(GiftConfig row) {
        // Remembered for the post button, which shares this row while the preview is shown.
        sharing = row;
        previewFragment = PreviewFragment.newInstance();
        findViewById(R.id.fb_preview_container).setVisibility(View.VISIBLE);
        findViewById(R.id.fb_share_post).setVisibility(View.VISIBLE);
        // commitNow applies the add before the next line, so the fragment is already in its
        // container when loadUrl asks it to show the row's url.
        getSupportFragmentManager().beginTransaction().add(R.id.fb_preview_container, previewFragment).commitNow();
        previewFragment.loadUrl(row.getFburl());
    }

    void closePreview() {
        // Removes the fragment that openPreview added and hides its container and the post button
        // again. It relies on openPreview having run first.
        getSupportFragmentManager().beginTransaction().remove(previewFragment).commitNow();
        findViewById(R.id.fb_preview_container).setVisibility(View.GONE);
        findViewById(R.id.fb_share_post).setVisibility(View.GONE);
    }

    void onResult(Intent intent) {
        String data = intent.getStringExtra("data");
        try {
            // A true result carries the task list. Otherwise the tip dialog shows the message from
            // data. For example, {"message":"Try later"} shows "Try later", while data that is not
            // JSON is shown whole by UserCenterActivity.optString.
            if (intent.getBooleanExtra("result", false)) {
                showRows(GiftConfig.parseList(data));
            } else {
                TipDialogFragment.newInstance(UserCenterActivity.optString(data, "message"))
                        .show(getSupportFragmentManager(), "tip");
            }
        } catch (Exception e) {
            // A list that fails to parse, or a dialog that cannot be shown, is only logged.
            // showRows does not run, so the lists keep what they showed before.
            e.printStackTrace();
        }
    }

    /**
     * Clears both row lists and both adapters before refilling them, so a second reply replaces
     * the rows instead of adding to them.
     */
    void showRows(List<GiftConfig> rows) {
        likeRows.clear();
        inviteRows.clear();
        likeFragment.adapter.clear();
        inviteFragment.adapter.clear();
        for (GiftConfig row : rows) {
            // Only invite-type rows go to the invite list. Every other type, shares included, goes
            // to the like list, which is why onItemClick checks for share there.
            if (GiftConfig.TYPE_INVITE.equals(row.getActType())) {
                inviteRows.add(row);
                inviteFragment.addItem(row);
            } else {
                likeRows.add(row);
                likeFragment.addItem(row);
            }
        }
        // Each list refreshes once, after all rows are added, not once per row.
        likeFragment.refresh();
        inviteFragment.refresh();
    }
}

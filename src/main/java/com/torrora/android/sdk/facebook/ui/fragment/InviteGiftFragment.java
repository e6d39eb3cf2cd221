/*
 * Shows a list of invite rows built from GiftConfig objects and passes row clicks to the hosting
 * context. onCreateView inflates the layout and keeps it in rootView. onActivityCreated then finds
 * the ListView in it and attaches a new InviteGiftAdapter, so addItem and refresh work only after
 * that step has run. Each config goes through createItem, which pairs its texts and counts with
 * the mail icon and the award icon chosen by resolveAward. The click listener is taken from the
 * context in onAttach and dropped in onDetach.
 */
package com.torrora.android.sdk.facebook.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.torrora.android.sdk.facebook.adapter.InviteGiftAdapter;
import com.torrora.android.sdk.facebook.ui.data.GiftConfig;
import com.torrora.android.sdk.facebook.ui.item.InviteItem;
import com.torrora.android.sdk.fragment.BaseFragment;
import com.torrora.android.sdk.res.AppResources.DrawableRes;
import com.torrora.android.sdk.res.AppResources.IdRes;
import com.torrora.android.sdk.res.AppResources.LayoutRes;

/**
 * Invite fragment support
 */
public class InviteGiftFragment extends BaseFragment {
    public InviteGiftAdapter adapter;
    public ListView listView;
    /**
     * Host callback, set in onAttach and cleared in onDetach, so clicks that arrive while detached
     * are ignored.
     */
    public InviteGiftFragment.OnInviteItemClickListener listener;
    /**
     * Kept from onCreateView because onActivityCreated gets no view argument and needs this one to
     * find the list.
     */
    public View rootView;

    public static InviteGiftFragment newInstance() {
        Bundle bundle = new Bundle();
        InviteGiftFragment fragment = new InviteGiftFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    // Picks the award icon for the config's state, none when neither applies
    private Integer resolveAward(GiftConfig inviteConfig) {
        Integer award = null;
        // Received is checked first, so a config that is both received and finished gets
        // award_received.
        if (inviteConfig.isAwardReceived()) {
            award = Integer.valueOf(DrawableRes.award_received);
        } else if (inviteConfig.isInviteFinished()) {
            award = Integer.valueOf(DrawableRes.award_available);
        }
        // Stays null when neither state holds, and is stored unchanged in the Integer award field
        // of InviteItem.
        return award;
    }

    private InviteItem createItem(GiftConfig inviteConfig) {
        Log.d("InviteGiftFragment", inviteConfig.getInviteInfo());
        // The current and total counts are passed on as strings, as InviteItem stores them.
        return new InviteItem(inviteConfig.getMainText(), inviteConfig.getSubText(), Integer.valueOf(DrawableRes.mail), resolveAward(inviteConfig), inviteConfig.getCurrentNum(), inviteConfig.getTotalNum());
    }

    private void initListView(View view) {
        this.listView = (ListView) view.findViewById(IdRes.invite_gift_list);
        this.listView.setVisibility(View.VISIBLE);
        // A new adapter is made on each call, so rows added to an earlier adapter are not carried
        // over.
        this.adapter = new InviteGiftAdapter(getContext());
        this.adapter.setOnItemClickListener(new InviteGiftAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view, InviteGiftAdapter.ViewHolder holder) {
                if (InviteGiftFragment.this.listener != null) {
                    // The adapter's (position, view, holder) is reordered to (view, position), and
                    // the holder is not passed on.
                    InviteGiftFragment.this.listener.onItemClick(view, position);
                }
            }
        });
        this.listView.setAdapter(this.adapter);
    }

    @Override
    public void initView(View view) {
    }

    /**
     * Needs onActivityCreated to have run, because adapter is null before then; adds one row per
     * call and does not filter duplicates.
     */
    public void addItem(GiftConfig inviteItem) {
        this.adapter.addItem(createItem(inviteItem));
    }

    @Override
    public boolean isLazyLoad() {
        return false;
    }

    public void refresh() {
        this.adapter.refresh();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        initListView(this.rootView);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement OnInviteItemClickListener, or this cast throws
        // ClassCastException during attach.
        this.listener = (InviteGiftFragment.OnInviteItemClickListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        this.rootView = layoutInflater.inflate(LayoutRes.fragment_invite_gift, viewGroup, false);
        return this.rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    public interface OnInviteItemClickListener {
        void onItemClick(View view, int position);
    }
}

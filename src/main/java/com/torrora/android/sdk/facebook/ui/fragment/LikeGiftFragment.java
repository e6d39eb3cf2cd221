/*
 * Shows a list of like rows built from GiftConfig objects and passes row clicks to the hosting
 * context. The layout inflated in onCreateView is kept in rootView. onActivityCreated uses it to
 * find the ListView and attach a fresh LikeGiftAdapter, so addItem and refresh need that step
 * first. createItem turns each config into a LikeItem holding its texts, the praise drawable and a
 * three-state award icon. The host listener exists only between onAttach and onDetach.
 */
package com.torrora.android.sdk.facebook.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.torrora.android.sdk.facebook.adapter.LikeGiftAdapter;
import com.torrora.android.sdk.facebook.ui.data.GiftConfig;
import com.torrora.android.sdk.facebook.ui.item.LikeItem;
import com.torrora.android.sdk.fragment.BaseFragment;
import com.torrora.android.sdk.res.AppResources.DrawableRes;
import com.torrora.android.sdk.res.AppResources.IdRes;
import com.torrora.android.sdk.res.AppResources.LayoutRes;

/**
 * likeFragment support
 */
public class LikeGiftFragment extends BaseFragment {
    public LikeGiftAdapter adapter;
    public ListView listView;
    /**
     * Null outside the attach–detach window, which the click handler checks for before forwarding.
     */
    public LikeGiftFragment.OnLikeItemClickListener listener;
    public View rootView;

    public static LikeGiftFragment newInstance() {
        Bundle bundle = new Bundle();
        LikeGiftFragment fragment = new LikeGiftFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    // Picks the award icon for the config's state
    private Integer resolveAward(GiftConfig likeConfig) {
        Integer award = null;
        // Received wins over finished, so a received and finished config shows award_received.
        if (likeConfig.isAwardReceived()) {
            award = Integer.valueOf(DrawableRes.award_received);
        } else if (likeConfig.isLikeFinished()) {
            award = Integer.valueOf(DrawableRes.award_available);
        } else {
            // Unlike the invite list, every branch sets an icon, so the award passed to LikeItem
            // is never null here.
            award = Integer.valueOf(DrawableRes.award_unavailable);
        }
        return award;
    }

    /**
     * Unlike the invite row, this row carries no current or total counts.
     */
    private LikeItem createItem(GiftConfig likeConfig) {
        Log.d("LikeGiftFragment", likeConfig.getLikeInfo());
        // The argument order follows LikeItem(main, sub, praise, award): the praise icon goes
        // to praise and the award icon to award.
        return new LikeItem(likeConfig.getMainText(), likeConfig.getSubText(), DrawableRes.praise, resolveAward(likeConfig));
    }

    private void initListView(View view) {
        this.listView = (ListView) view.findViewById(IdRes.like_gift_list);
        this.listView.setVisibility(View.VISIBLE);
        // Replaces any earlier adapter, so rows added before a repeated onActivityCreated are
        // lost.
        this.adapter = new LikeGiftAdapter(getContext());
        this.adapter.setOnItemClickListener(new LikeGiftAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view, LikeGiftAdapter.ViewHolder holder) {
                if (LikeGiftFragment.this.listener != null) {
                    // Reorders the adapter's (position, view, holder) into the host's (view,
                    // position) signature.
                    LikeGiftFragment.this.listener.onItemClick(view, position);
                }
            }
        });
        this.listView.setAdapter(this.adapter);
    }

    @Override
    public void initView(View view) {
    }

    public void addItem(GiftConfig likeItem) {
        // Throws NullPointerException if called before onActivityCreated has created the adapter.
        this.adapter.addItem(createItem(likeItem));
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
        // The host context must implement OnLikeItemClickListener; otherwise attaching fails with
        // ClassCastException.
        this.listener = (LikeGiftFragment.OnLikeItemClickListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated without attaching, because the fragment framework places the returned view
        // itself.
        this.rootView = layoutInflater.inflate(LayoutRes.fragment_like_gift, viewGroup, false);
        return this.rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    public interface OnLikeItemClickListener {
        void onItemClick(View view, int position);
    }
}

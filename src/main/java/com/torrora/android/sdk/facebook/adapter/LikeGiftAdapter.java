/*
 * Fills like rows from LikeItem. createHolder finds the four views of facebook_like_gift_item once
 * per row view, and bind sets all four on every getView, so a recycled row keeps nothing from the
 * item it showed before.
 */
package com.torrora.android.sdk.facebook.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormeno.dragonball.R;
import com.torrora.android.sdk.facebook.ui.item.LikeItem;

/**
 * Rows of the like list: praise icon, main and sub text, award icon.
 */
public class LikeGiftAdapter extends GiftAdapter<LikeItem, LikeGiftAdapter.ViewHolder> {
    /**
     * Lets callers listen without naming the generic holder type; the holder they receive is this
     * class's ViewHolder.
     */
    public interface OnItemClickListener extends GiftAdapter.OnItemClickListener<ViewHolder> {
    }

    public static class ViewHolder {
        public ImageView praise;
        public TextView main;
        public TextView sub;
        public ImageView award;
    }

    public LikeGiftAdapter(Context context) {
        super(context, R.layout.facebook_like_gift_item);
    }

    @Override
    ViewHolder createHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.praise = view.findViewById(R.id.gift_praise);
        holder.main = view.findViewById(R.id.gift_main);
        holder.sub = view.findViewById(R.id.gift_sub);
        holder.award = view.findViewById(R.id.gift_award);
        return holder;
    }

    @Override
    void bind(ViewHolder holder, LikeItem item) {
        // The item's praise value is used as a drawable resource id.
        holder.praise.setImageResource(item.getPraise());
        holder.main.setText(item.getMain());
        holder.sub.setText(item.getSub());
        holder.award.setImageResource(item.getAward());
    }
}

/*
 * Fills invite rows from InviteItem through the holder pattern of GiftAdapter. createHolder looks
 * up the five views of facebook_invite_gift_item once per row view, and bind copies one item into
 * them on every getView.
 */
package com.torrora.android.sdk.facebook.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormeno.dragonball.R;
import com.torrora.android.sdk.facebook.ui.item.InviteItem;

/**
 * Rows of the invite list: mail icon, main and sub text, progress "current/total", award icon
 * (hidden when the row has none).
 */
public class InviteGiftAdapter extends GiftAdapter<InviteItem, InviteGiftAdapter.ViewHolder> {
    /**
     * A named listener type, so callers can implement it without writing the generic parameter.
     */
    public interface OnItemClickListener extends GiftAdapter.OnItemClickListener<ViewHolder> {
    }

    public static class ViewHolder {
        public ImageView mail;
        public TextView main;
        public TextView sub;
        public TextView progress;
        public ImageView award;
    }

    public InviteGiftAdapter(Context context) {
        super(context, R.layout.facebook_invite_gift_item);
    }

    @Override
    ViewHolder createHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.mail = view.findViewById(R.id.gift_mail);
        holder.main = view.findViewById(R.id.gift_main);
        holder.sub = view.findViewById(R.id.gift_sub);
        holder.progress = view.findViewById(R.id.gift_progress);
        holder.award = view.findViewById(R.id.gift_award);
        return holder;
    }

    @Override
    void bind(ViewHolder holder, InviteItem item) {
        holder.mail.setImageResource(item.getMail());
        holder.main.setText(item.getMain());
        holder.sub.setText(item.getSub());
        // Joins the two counts with a slash, e.g. 3 and 5 show as "3/5".
        holder.progress.setText(item.getCurNum() + "/" + item.getTotalNum());
        // Visibility is set in both branches because a recycled row may have been hidden by an
        // earlier item that had no award.
        if (item.getAward() == null) {
            holder.award.setVisibility(View.GONE);
        } else {
            holder.award.setVisibility(View.VISIBLE);
            holder.award.setImageResource(item.getAward());
        }
    }
}

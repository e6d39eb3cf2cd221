package com.torrora.android.sdk.facebook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormeno.dragonball.R;
import com.torrora.android.sdk.facebook.ui.item.InviteItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the invite list: mail icon, main and sub text, progress "current/total", award icon
 * (hidden when the row has none).
 */
public class InviteGiftAdapter extends BaseAdapter {
    private final Context context;
    private final List<InviteItem> items = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position, View view, ViewHolder holder);
    }

    public static class ViewHolder {
        public ImageView mail;
        public TextView main;
        public TextView sub;
        public TextView progress;
        public ImageView award;
    }

    public InviteGiftAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void addItem(InviteItem item) {
        items.add(item);
    }

    public void clear() {
        items.clear();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public InviteItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.facebook_invite_gift_item, parent, false);
            holder = new ViewHolder();
            holder.mail = convertView.findViewById(R.id.gift_mail);
            holder.main = convertView.findViewById(R.id.gift_main);
            holder.sub = convertView.findViewById(R.id.gift_sub);
            holder.progress = convertView.findViewById(R.id.gift_progress);
            holder.award = convertView.findViewById(R.id.gift_award);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        InviteItem item = items.get(position);
        holder.mail.setImageResource(item.getMail());
        holder.main.setText(item.getMain());
        holder.sub.setText(item.getSub());
        holder.progress.setText(item.getCurNum() + "/" + item.getTotalNum());
        if (item.getAward() == null) {
            holder.award.setVisibility(View.GONE);
        } else {
            holder.award.setVisibility(View.VISIBLE);
            holder.award.setImageResource(item.getAward());
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, view, holder);
                }
            }
        });
        return convertView;
    }
}

package com.torrora.android.sdk.facebook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormeno.dragonball.R;
import com.torrora.android.sdk.facebook.ui.item.LikeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the like list: praise icon, main and sub text, award icon.
 */
public class LikeGiftAdapter extends BaseAdapter {
    private final Context context;
    private final List<LikeItem> items = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position, View view, ViewHolder holder);
    }

    public static class ViewHolder {
        public ImageView praise;
        public TextView main;
        public TextView sub;
        public ImageView award;
    }

    public LikeGiftAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void addItem(LikeItem item) {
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
    public LikeItem getItem(int position) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.facebook_like_gift_item, parent, false);
            holder = new ViewHolder();
            holder.praise = convertView.findViewById(R.id.gift_praise);
            holder.main = convertView.findViewById(R.id.gift_main);
            holder.sub = convertView.findViewById(R.id.gift_sub);
            holder.award = convertView.findViewById(R.id.gift_award);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LikeItem item = items.get(position);
        holder.praise.setImageResource(item.getPraise());
        holder.main.setText(item.getMain());
        holder.sub.setText(item.getSub());
        holder.award.setImageResource(item.getUnfinished());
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

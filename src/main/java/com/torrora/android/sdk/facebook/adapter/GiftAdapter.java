/*
 * Keeps the rows in an ArrayList in the order added and serves them by position to the AdapterView
 * that uses it. addItem and clear change only the list; the view shows the change only after
 * refresh, which calls notifyDataSetChanged.
 */
package com.torrora.android.sdk.facebook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a gift list: each row's view is inflated once from the list's layout, keeps its holder
 * in its tag and passes a click on to the listener. Subclasses find and fill the row's views.
 */
public abstract class GiftAdapter<T, H> extends BaseAdapter {
    private final Context context;
    private final int layout;
    private final List<T> items = new ArrayList<>();
    private OnItemClickListener<H> onItemClickListener;

    public interface OnItemClickListener<H> {
        void onItemClick(int position, View view, H holder);
    }

    /**
     * Package-private, so only adapters in this package extend it; layout is the row resource that
     * each new row view inflates.
     */
    GiftAdapter(Context context, int layout) {
        this.context = context;
        this.layout = layout;
    }

    abstract H createHolder(View view);

    abstract void bind(H holder, T item);

    public void setOnItemClickListener(OnItemClickListener<H> listener) {
        this.onItemClickListener = listener;
    }

    public void addItem(T item) {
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
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final H holder;
        // Only a fresh row view gets a holder; a recycled one reuses the holder kept in its tag.
        // So createHolder runs once per row view, and bind must set every view it touches.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
            holder = createHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (H) convertView.getTag();
        }
        bind(holder, items.get(position));
        // A new listener is attached on every call because a recycled row now shows another
        // position. The listener field is read at click time, so a listener set after binding
        // still applies.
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

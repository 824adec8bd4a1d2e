/*
 * Base adapter for a list of items sharing one row layout. ItemHolder.create inflates or reuses
 * the row for each position, and subclasses fill it in through bindView. A null list counts as
 * empty.
 */
package com.zalbenix.jkyssocial.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class SimpleListAdapter<T> extends BaseAdapter {

    protected LayoutInflater inflater;
    protected Context context;
    protected List<T> items;
    private int layoutRes;

    public SimpleListAdapter(Context context, List<T> items, int layoutRes) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.layoutRes = layoutRes;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder returns the row view to show, which may be a recycled convertView.
        ItemHolder holder = ItemHolder.create(context, convertView, parent, layoutRes, position);
        bindView(holder, getItem(position));
        return holder.getRootView();
    }

    public abstract void bindView(ItemHolder holder, T t);
}

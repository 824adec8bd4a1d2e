/*
 * Lets a SimpleListAdapter show several row layouts by asking an ItemTypeDelegate for the type
 * count, each row's view type and each row's layout id. With a null delegate, each of these calls
 * falls back to the parent's single-layout behaviour.
 */
package com.zalbenix.jkyssocial.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class MultiTypeListAdapter<T> extends SimpleListAdapter<T> {
    protected ItemTypeDelegate<T> delegate;
    public MultiTypeListAdapter(Context context, List<T> list, ItemTypeDelegate<T> delegate) {
        // Passes -1 as the parent's layout id because the layouts come from the delegate, row by
        // row.
        super(context, list, -1);
        this.delegate = delegate;
    }

    @Override
    public int getViewTypeCount() {
        return delegate == null ? super.getViewTypeCount() : delegate.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return delegate == null ? super.getItemViewType(position) : delegate.getItemViewType(position, this.items.get(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (delegate == null)
            return super.getView(position, convertView, parent);
        int layoutId = delegate.getLayoutType(position, this.getItem(position));
        // Android only hands back a convertView of the same view type, so getItemViewType and
        // getLayoutType must agree for a reused view to fit its layout.
        ItemHolder holder = ItemHolder.create(context, convertView, parent, layoutId, position);
        bindView(holder, getItem(position));
        return holder.getRootView();
    }
}

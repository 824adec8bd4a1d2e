package com.zalbenix.jkyssocial.adapter;

/**
 * Decides each item's view type and layout id, plus the number of view types.
 */
public interface ItemTypeDelegate<T> {
    int getViewTypeCount();
    int getItemViewType(int position, T item);
    int getLayoutType(int position, T item);
}

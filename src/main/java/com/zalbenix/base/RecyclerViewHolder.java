/*
 * Caches each child view in a sparse array keyed by id the first time it is asked for, so later
 * lookups of the same id skip findViewById. All the typed helpers go through that cache.
 */
package com.zalbenix.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder of a row that finds its views by id once and keeps them.
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {

	private final SparseArray<View> views = new SparseArray<View>();
	protected final Context mContext;

	public RecyclerViewHolder(Context context, View itemView) {
		super(itemView);
		mContext = context;
	}

	@SuppressWarnings("unchecked")
	public <V extends View> V getView(int id) {
		View view = views.get(id);
		if (view == null) {
			view = itemView.findViewById(id);
			// An id that is not found stores null, so the next call for it searches again.
			views.put(id, view);
		}
		// The cast is unchecked: asking for the wrong view type fails with a ClassCastException at
		// the caller.
		return (V) view;
	}

	public ImageView getImageView(int id) {
		return getView(id);
	}

	public Button getButton(int id) {
		return getView(id);
	}

	public void setText(int id, String text) {
		TextView view = getView(id);
		view.setText(text);
	}

	public void setClickListener(int id, View.OnClickListener listener) {
		getView(id).setOnClickListener(listener);
	}
}

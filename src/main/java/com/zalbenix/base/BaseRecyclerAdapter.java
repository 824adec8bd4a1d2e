package com.zalbenix.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView adapter over a list, each row inflated from layoutId into a RecyclerViewHolder.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	protected List<T> mData;
	protected Context mContext;
	protected LayoutInflater layoutInflater;
	protected int layoutId;
	/** Whether a header row comes before the data; subclasses set it, nothing here reads it. */
	protected boolean hasHead = true;
	/** Status of the items shown (a list tab), for subclasses that draw by it. */
	protected String status;
	/** A load-more footer follows the data. */
	public boolean isCanLoadMore;

	public BaseRecyclerAdapter(List<T> data, Context context) {
		mData = data;
		mContext = context;
		layoutInflater = LayoutInflater.from(context);
	}

	public BaseRecyclerAdapter(List<T> data, Context context, int layoutId) {
		this(data, context);
		this.layoutId = layoutId;
	}

	public void setData(List<T> data) {
		mData = data;
		notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerViewHolder holder = new RecyclerViewHolder(mContext,
				layoutInflater.inflate(layoutId, parent, false));
		setListener(parent, holder, viewType);
		return holder;
	}

	/** Makes the row clickable; a tap on it does nothing. */
	protected void setListener(ViewGroup parent, RecyclerViewHolder holder, int viewType) {
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}
}

/*
 * A SimpleAdapter with no added behavior: each row's views in to are filled from the row map's
 * values under the matching keys in from.
 */
package com.zalbenix.adapter;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

public class MyDiarySimpleAdapter extends SimpleAdapter {
	
	public MyDiarySimpleAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
	}
}

package com.zalbenix.diary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class StationaryGridview extends GridView {

	public StationaryGridview(Context context) {
		super(context);
	}

	public StationaryGridview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// Measures with an unbounded height so all rows are laid out inside a scrolling parent
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		// MeasureSpec keeps the mode in the top two bits, so the maximum size is shifted right by
		// two to fit.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}

package com.zalbenix.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zalbenix.diary.StationaryGridview;

/**
 * The full-height grid of diary.StationaryGridview, for use inside a ScrollView.
 */
public class MyGridView extends StationaryGridview {

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

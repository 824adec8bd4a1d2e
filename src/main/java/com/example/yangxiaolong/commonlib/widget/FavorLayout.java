package com.example.yangxiaolong.commonlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The layer over a screen where the like button's floating hearts rise; its screens only look it up.
 */
public class FavorLayout extends RelativeLayout {

    public FavorLayout(Context context) {
        super(context);
    }

    public FavorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

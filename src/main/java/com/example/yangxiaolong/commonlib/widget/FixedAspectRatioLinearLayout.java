/*
 * LinearLayout whose height follows its width at a fixed ratio: Init reads the width and height
 * ratio parts from XML attributes, defaulting to 3:2, and onMeasure hands LinearLayout an exact
 * width and a height derived from it.
 */
package com.example.yangxiaolong.commonlib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.example.yangxiaolong.commonlib.ResourceIds;

/**
 * 固定宽高比例的控件(LinearLayout)
 */
public class FixedAspectRatioLinearLayout extends LinearLayout {
    private int mAspectRatioWidth;
    private int mAspectRatioHeight;

    public FixedAspectRatioLinearLayout(Context context) {
        super(context);
        Init(context, null);
    }

    public FixedAspectRatioLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        Init(context, attrs);
    }

    public FixedAspectRatioLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Init(context, attrs);
    }

    @SuppressWarnings("ResourceType")
    private void Init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.fixedaspectratio);
        mAspectRatioWidth = a.getInt(ResourceIds.Styleable.fixedaspectratio_aspectRatioWidth, 3);
        mAspectRatioHeight = a.getInt(ResourceIds.Styleable.fixedaspectratio_aspectRatioHeight, 2);
        // Recycling returns the TypedArray for reuse, so it must not be read afterwards.
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int originalWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Integer math with the multiply first: width 1000 at 3:2 gives 2000/3 = 666, truncated; a
        // width part of 0 throws ArithmeticException.
        int originalHeight = mAspectRatioHeight * originalWidth / mAspectRatioWidth;
        // Both specs are EXACTLY, so the children are laid out in a box whose height ignores the
        // parent's height constraint.
        super.onMeasure(MeasureSpec.makeMeasureSpec(originalWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((int) originalHeight, MeasureSpec.EXACTLY));
    }

}

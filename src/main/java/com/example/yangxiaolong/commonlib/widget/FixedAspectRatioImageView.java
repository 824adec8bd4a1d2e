/*
 * ImageView whose height follows its width: Init reads width and height parts (default 4:3) and
 * clamp bounds (default 0.5 to 1.5) from XML and stores height/width as mRate, onMeasure sets the
 * height to width times mRate, and setmRate replaces the ratio within the bounds.
 */
package com.example.yangxiaolong.commonlib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.example.yangxiaolong.commonlib.ResourceIds;

/**
 * 固定宽高比例的控件(ImageView)
 */
public class FixedAspectRatioImageView extends ImageView {
    private int mAspectRatioWidth;
    private int mAspectRatioHeight;
    private float minRate;
    private float maxRate;
    /**
     * Height divided by width; the value read from attributes is not clamped, only setmRate clamps
     * it.
     */
    private float mRate;

    public FixedAspectRatioImageView(Context context) {
        super(context);
        Init(context, null);
    }

    public FixedAspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Init(context, attrs);
    }

    public FixedAspectRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Init(context, attrs);
    }

    @SuppressWarnings("ResourceType")
    private void Init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.fixedaspectratio);
        mAspectRatioWidth = a.getInt(ResourceIds.Styleable.fixedaspectratio_aspectRatioWidth, 4);
        mAspectRatioHeight = a.getInt(ResourceIds.Styleable.fixedaspectratio_aspectRatioHeight, 3);
        minRate = a.getFloat(ResourceIds.Styleable.fixedaspectratio_minRate, 0.5f);
        maxRate = a.getFloat(ResourceIds.Styleable.fixedaspectratio_maxRate, 1.5f);
        // The float cast avoids integer division, so 3/4 gives 0.75 rather than 0.
        mRate = (float) mAspectRatioHeight / mAspectRatioWidth;
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int originalWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Truncated to int, so width 800 at rate 0.75 gives 600.
        int originalHeight = (int) (originalWidth * mRate);
        super.onMeasure(MeasureSpec.makeMeasureSpec(originalWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(originalHeight, MeasureSpec.EXACTLY));
    }

    public float getmRate() {
        return mRate;
    }

    /**
     * Values outside minRate to maxRate are clamped, so with the defaults 2.0 becomes 1.5 and 0.2
     * becomes 0.5; onMeasure reads the stored rate on its next pass.
     */
    public void setmRate(float mRate) {
        if (mRate > maxRate)
            this.mRate = maxRate;
        else if (mRate < minRate)
            this.mRate = minRate;
        else
            this.mRate = mRate;
    }
}

package com.example.yangxiaolong.commonlib.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.yangxiaolong.commonlib.R;

import java.util.Random;

/**
 * Lets hearts rise from the bottom middle of the layout along random curves and fade out.
 */
public class FavorLayout extends RelativeLayout {

    private final Random random = new Random();

    public FavorLayout(Context context) {
        super(context);
    }

    public FavorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sends up one heart. */
    public void addFavor() {
        final ImageView heart = new ImageView(getContext());
        heart.setImageResource(R.drawable.widget_favor_heart);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_HORIZONTAL);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(heart, lp);

        AnimatorSet enter = new AnimatorSet();
        enter.playTogether(ObjectAnimator.ofFloat(heart, View.ALPHA, 0.2f, 1f),
                ObjectAnimator.ofFloat(heart, View.SCALE_X, 0.2f, 1f),
                ObjectAnimator.ofFloat(heart, View.SCALE_Y, 0.2f, 1f));
        enter.setDuration(300);

        int w = getWidth();
        int h = getHeight();
        int size = heart.getDrawable().getIntrinsicWidth();
        PointF start = new PointF((w - size) / 2f, h - size);
        PointF end = new PointF(random.nextInt(Math.max(1, w - size)), 0);
        BezierEvaluator evaluator = new BezierEvaluator(
                new PointF(random.nextInt(Math.max(1, w)), random.nextInt(Math.max(1, h / 2)) + h / 2f),
                new PointF(random.nextInt(Math.max(1, w)), random.nextInt(Math.max(1, h / 2))));
        ValueAnimator rise = ValueAnimator.ofObject(evaluator, start, end);
        rise.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF p = (PointF) animation.getAnimatedValue();
                heart.setX(p.x);
                heart.setY(p.y);
                heart.setAlpha(1 - animation.getAnimatedFraction());
            }
        });
        rise.setDuration(3000);

        AnimatorSet all = new AnimatorSet();
        all.playSequentially(enter, rise);
        all.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(heart);
            }
        });
        all.start();
    }
}

/*
 * A pull-to-refresh layout that lets the swipe start only when a chosen child view, named by a
 * styled attribute, cannot scroll further up. It also stops intercepting once a finger moves far
 * vertically. The child is looked up in the constructor and again lazily from canChildScrollUp,
 * and onInterceptTouchEvent stores the touch-down y that later moves are measured from.
 */
package com.zalbenix.diary;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.zalbenix.SwipeStyleables;

public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {
    private static final String className = VerticalSwipeRefreshLayout.class.getCanonicalName();
    private int touchSlop;
    private View childView;
    private int viewId;
    private float downY;

    public VerticalSwipeRefreshLayout(Context context){
        this(context,null);
    }

    public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs){
        super(context,attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, SwipeStyleables.Attrs.ImprovedSwipeLayoutAttrs);
        this.viewId = typedArray.getResourceId(0,0);
        // Children are usually not attached yet while the constructor runs, so this can be null,
        // and ensureChildView retries the lookup later.
        this.childView = findViewById(viewId);
        typedArray.recycle();
    }

    @Override
    public boolean canChildScrollUp() {
        boolean isTop = true;
        if (childView == null){
            ensureChildView();
        }
        if (Build.VERSION.SDK_INT < 14) {//14以下版本处理
            if (childView instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) childView;
                if (absListView.getChildCount() > 0){
                    // With the first item at position 0, a child top of 10 and a top padding of
                    // 10, this gives false, so the pull may start; an empty list also gives false.
                    if (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0).getTop() < absListView.getPaddingTop()){
                        isTop = true;
                    }
                    else{
                        isTop = false;
                    }
                }else{
                    isTop = false;
                }
            }
            else{
                if (childView.getScrollY() > 0){
                    isTop = true;
                }
                else{
                    isTop = false;
                }
            }
        }
        else{
            isTop = ViewCompat.canScrollVertically(childView, -1);
        }
        return isTop;
    }

    private void ensureChildView() {
        if (childView == null) {
            childView = findViewById(viewId);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                // With a touchSlop of 8, a move of 100 px returns false so the child keeps the
                // gesture, while a move of 50 px falls through to the parent's logic.
                if(Math.abs(dy) > touchSlop+80) return false;
                break;
        }
        return super.onInterceptTouchEvent(event);
    }
}

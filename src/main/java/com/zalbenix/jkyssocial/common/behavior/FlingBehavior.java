/*
 * Reworks nested fling events before the standard app bar handling. The vertical velocity's sign
 * is flipped whenever it disagrees with the direction of the last pre-scroll. For upward flings on
 * a RecyclerView, the fling is reported as consumed only once the first attached child sits past
 * adapter position 3. Because onNestedPreScroll records the direction, onNestedFling depends on a
 * pre-scroll having come first.
 */
package com.zalbenix.jkyssocial.common.behavior;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public final class FlingBehavior extends AppBarLayout.Behavior {

    /**
     * Written by onNestedPreScroll and read by onNestedFling; it stays false until the first
     * pre-scroll, so an early positive velocity is flipped to upward.
     */
    private boolean scrollingDown;

    public FlingBehavior() {
        super();
    }

    public FlingBehavior(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onNestedFling(final CoordinatorLayout coordinatorLayout,
                                 final AppBarLayout child, final View target, final float velocityX,
                                 float velocityY, final boolean consumed) {
        // Example: the last dy was 12 (downward) and velocityY is -800, so the velocity becomes
        // 800.
        if (velocityY > 0 && !scrollingDown || velocityY < 0 && scrollingDown) {
            velocityY = velocityY * -1;
        }
        boolean n = consumed;
        if (target instanceof RecyclerView && velocityY < 0) {
            final RecyclerView recyclerView = (RecyclerView) target;
            // The adapter position of the first attached child: with position 5 showing, n becomes
            // true; with positions 0 to 3, n becomes false, whatever the caller passed.
            final int i = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0));
            n = i > 3;
        }
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, n);

    }

    @Override
    public void onNestedPreScroll(final CoordinatorLayout coordinatorLayout, final AppBarLayout child, final View target, final int dx, final int dy, final int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        scrollingDown = dy > 0;
    }
}

package com.zalbenix;

/**
 * The styleables that diary.SearchView and diary.VerticalSwipeRefreshLayout read (declared in
 * res/values/widget_attrs.xml).
 */
public final class SwipeStyleables {

    private SwipeStyleables() {
    }

    public static final class Attrs {

        private Attrs() {
        }

        /** textSize, textColor, iconSize. */
        public static final int[] searchedit = R.styleable.searchedit;
        /** scrollableChildId: the id of the child whose scroll position decides a pull. */
        public static final int[] ImprovedSwipeLayoutAttrs = R.styleable.ImprovedSwipeLayoutAttrs;
    }
}

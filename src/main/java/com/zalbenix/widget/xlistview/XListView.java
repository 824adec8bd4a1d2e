/*
 * Grows a header as the list is pulled down at the top. Releasing past the header's full height
 * starts a refresh and holds the header open until stopRefresh. A footer row starts loading when
 * tapped, or when scrolling stops with the footer visible, and stays busy until stopLoadMore.
 * Header height is set through layout params, both by the finger and by a Scroller driven from
 * computeScroll. Load-more is off until setPullLoadEnable(true).
 */
package com.zalbenix.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import com.zalbenix.R;

/**
 * A ListView with pull-down refresh (a header that grows as the list is pulled down at the top)
 * and load-more (a footer that loads when tapped or when the list is scrolled to the end).
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * The header grows by finger distance over 1.8, so a 90 px pull opens it 50 px.
     */
    private static final float PULL_RATIO = 1.8f;

    private IXListViewListener listener;
    private final Scroller scroller;
    /**
     * -1 means no gesture is tracked; it is seeded from the first event in case no down was seen.
     */
    private float lastY = -1;

    private final View headerView;
    private final View headerContent;
    private final TextView headerHint;
    private final TextView headerTime;
    /**
     * The height the header must pass to arm a refresh, and the height held while refreshing.
     */
    private final int headerHeight;
    private boolean enablePullRefresh = true;
    private boolean pullRefreshing;

    private final View footerView;
    private final View footerContent;
    private final TextView footerHint;
    private boolean enablePullLoad;
    private boolean pullLoading;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        // Registered as its own scroll listener to see scrolling stop at the end.
        super.setOnScrollListener(this);
        LayoutInflater inflater = LayoutInflater.from(context);

        headerView = inflater.inflate(R.layout.widget_xlistview_header, this, false);
        headerContent = headerView.findViewById(R.id.xlistview_header_content);
        headerHint = (TextView) headerView.findViewById(R.id.xlistview_header_hint);
        headerTime = (TextView) headerView.findViewById(R.id.xlistview_header_time);
        headerHeight = context.getResources().getDimensionPixelSize(R.dimen.widget_xlistview_header_height);
        // Starts collapsed, then is added as a header row that cannot be selected.
        setHeaderVisibleHeight(0);
        addHeaderView(headerView, null, false);

        footerView = inflater.inflate(R.layout.widget_xlistview_footer, this, false);
        footerContent = footerView.findViewById(R.id.xlistview_footer_content);
        footerHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint);
        addFooterView(footerView, null, false);
        setPullLoadEnable(false);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    /** Hides the pull-down header and turns pull-to-refresh off. */
    public void setHeaderGone() {
        enablePullRefresh = false;
        // Content is made invisible, not removed; the header row keeps whatever height it has.
        headerContent.setVisibility(View.INVISIBLE);
    }

    /**
     * Only visibility changes. enablePullLoad stays as it was, so reaching the end can still call
     * onLoadMore.
     */
    public void setFooterGone() {
        footerContent.setVisibility(View.GONE);
    }

    public void setFooterVisable() {
        footerContent.setVisibility(View.VISIBLE);
    }

    public void setPullLoadEnable(boolean enable) {
        enablePullLoad = enable;
        if (enable) {
            pullLoading = false;
            footerContent.setVisibility(View.VISIBLE);
            footerHint.setText(R.string.widget_xlistview_footer_normal);
            footerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        } else {
            footerContent.setVisibility(View.GONE);
            footerView.setOnClickListener(null);
        }
    }

    public void stopRefresh() {
        if (pullRefreshing) {
            // Cleared before resetHeaderHeight, so the header rolls fully shut rather than to its
            // full height.
            pullRefreshing = false;
            headerHint.setText(R.string.widget_xlistview_header_normal);
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        if (pullLoading) {
            pullLoading = false;
            footerHint.setText(R.string.widget_xlistview_footer_normal);
        }
    }

    public void setRefreshTime(String time) {
        headerTime.setText(time);
    }

    private void startLoadMore() {
        // One load at a time: further triggers are ignored until stopLoadMore or
        // setPullLoadEnable(true).
        if (!enablePullLoad || pullLoading) {
            return;
        }
        pullLoading = true;
        footerHint.setText(R.string.widget_xlistview_loading);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private int getHeaderVisibleHeight() {
        return headerView.getLayoutParams().height;
    }

    private void setHeaderVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = headerView.getLayoutParams();
        if (lp == null) {
            lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        }
        // Negative heights from upward pulls are floored at 0.
        lp.height = Math.max(0, height);
        headerView.setLayoutParams(lp);
    }

    private void updateHeaderHeight(float delta) {
        setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
        if (!pullRefreshing) {
            // Text is left alone during a refresh. Otherwise the hint shows ready once the header
            // passes headerHeight.
            headerHint.setText(getHeaderVisibleHeight() > headerHeight
                    ? R.string.widget_xlistview_header_ready : R.string.widget_xlistview_header_normal);
        }
        // Keeps the list pinned to its top row while the header changes size.
        setSelection(0);
    }

    /** Rolls the header back: to its full height while refreshing, otherwise out of sight. */
    private void resetHeaderHeight() {
        int height = getHeaderVisibleHeight();
        // Nothing to animate when already shut, or when a refresh holds it at or below full
        // height.
        if (height == 0 || (pullRefreshing && height <= headerHeight)) {
            return;
        }
        int finalHeight = pullRefreshing ? headerHeight : 0;
        // Released at 150 px during a refresh with a 60 px full height, the header rolls over 400
        // ms back to 60.
        scroller.startScroll(0, height, 0, finalHeight - height, 400);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // The Scroller's y is used directly as the header height.
            setHeaderVisibleHeight(scroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Only at the top, and only once the header is open or the finger moves down. An
                // upward drag shrinks an open header but otherwise scrolls the list.
                if (enablePullRefresh && getFirstVisiblePosition() == 0
                        && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / PULL_RATIO);
                }
                break;
            // Up, cancel and every other action not matched above end the gesture.
            default:
                lastY = -1;
                if (enablePullRefresh && getFirstVisiblePosition() == 0) {
                    // A release past full height starts a refresh once; later releases during it
                    // only reset the header.
                    if (!pullRefreshing && getHeaderVisibleHeight() > headerHeight) {
                        pullRefreshing = true;
                        headerHint.setText(R.string.widget_xlistview_loading);
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    }
                    resetHeaderHeight();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount() includes the header and footer rows, so the last position is the footer.
        if (scrollState == SCROLL_STATE_IDLE && getCount() > 0
                && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}

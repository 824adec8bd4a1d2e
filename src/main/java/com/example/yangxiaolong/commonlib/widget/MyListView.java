/*
 * A ListView that loads more items when the user scrolls to the end. It registers itself as its
 * own scroll listener and passes every event on to a listener set by the caller. On each
 * scroll-state change it checks whether the last visible row has reached the end, less loadOffset
 * items. It also checks that the last scroll moved downward. If so, it shows the "loading" footer
 * and calls OnLoadListener.onLoad. The caller then ends the cycle with endLoad or loadError, which
 * remove the footer, or with forbidLoad, which stops further loads until resumeLoad.
 */
package com.example.yangxiaolong.commonlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.yangxiaolong.commonlib.R;
import com.jpardogo.android.googleprogressbar.library.FoldingCirclesDrawable;

public class MyListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * 正在加载标识
     */
    private boolean isLoading = false;
    /**
     * 页面首行position
     */
    private int mLastFirstVisibleItem;
    /**
     * 滑动方向标识，0：向上
     */
    private int scrollDirection = 1;
    /**
     * 底部刷新
     */
    private View mFootView;
    private TextView mTip;
    private ProgressBar mProgressBar;
    /**
     * 其他用户定义的view数目
     */
    private int otherViewCount;
    /**
     * 距离倒数第几条加载，0：底部
     */
    private int loadOffset = 0;
    /**
     * 是否禁止加载更多
     */
    private boolean forbidLoad = false;

    /**
     * Caller's scroll listener. It is kept here because the view has already taken the real
     * scroll-listener slot for itself.
     */
    private OnScrollListener mScrollListener;
    private OnLoadListener onLoadListener;

    /**
     * 底部按钮点击触发监听
     */
    private OnFooterClickListener onFooterViewClickListener;

    public MyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);

    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public MyListView(Context context) {
        super(context);
        initWithContext(context);

    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        this.mScrollListener = listener;
    }

    public int getLoadOffset() {
        return loadOffset;
    }

    /**
     * 设置距离倒数第几条加载
     *
     * @param loadOffset 距离底部列表的条目数，默认为0
     */
    public void setLoadOffset(int loadOffset) {
        // Negative offsets are clamped to 0, which means loading starts only at the very last
        // item.
        this.loadOffset = loadOffset < 0 ? 0 : loadOffset;
    }

    public OnLoadListener getOnLoadListener() {
        return onLoadListener;
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    /**
     * Shared by all three constructors. It inflates the footer, gives it a four-colour spinner and
     * registers this view for scroll events.
     */
    private void initWithContext(Context context) {

        mFootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.foot_load, this, false);

        // 底部刷新View点击事件触发
        onFooterViewClickListener = new OnFooterClickListener();
        mFootView.setOnClickListener(onFooterViewClickListener);

        mProgressBar = (ProgressBar) mFootView.findViewById(R.id.google_progress);
        mProgressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(context)
                .colors(getProgressDrawableColors())
                .build());
        mTip = (TextView) mFootView.findViewById(R.id.foot_tip);
        mTip.setText("努力加载中...");
        // Calls super directly, because the override here would only store the view as the
        // forwarded listener and never register it.
        super.setOnScrollListener(this);
        // Goes through the override, so otherViewCount starts at 1 for this footer.
        addFooterView(mFootView);
    }

    @Override
    public void addFooterView(View v) {
        super.addFooterView(v);
        // Every header or footer added through these single-argument overrides is counted, so item
        // counts can exclude them.
        otherViewCount++;
    }

    @Override
    public void addHeaderView(View v) {
        super.addHeaderView(v);
        otherViewCount++;
    }

    @Override
    public boolean removeHeaderView(View v) {
        boolean rst = super.removeHeaderView(v);
        if (rst) {
            otherViewCount--;
        }
        return rst;
    }

    @Override
    public boolean removeFooterView(View v) {
        boolean rst = false;
        try {
            // An exception is printed and reported as false, so otherViewCount is not decremented
            // for it.
            rst = super.removeFooterView(v);
            if (rst) {
                otherViewCount--;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rst;
    }

    /**
     * 展开尾部刷新
     */
    public void startLoad() {
        // isLoading is set first so that further scroll events cannot trigger a second load while
        // this one runs.
        isLoading = true;
        mTip.setText("努力加载中...");
        mFootView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        // The footer is removed and then added, so it sits last among the footers. It also returns
        // after endLoad has taken it away. When the footer is absent, remove returns false and the
        // count stays balanced.
        removeFooterView(mFootView);
        addFooterView(mFootView);
    }


    /**
     * 完成加载
     */
    public void endLoad() {
        isLoading = false;

        mFootView.setVisibility(View.GONE);
        removeFooterView(mFootView);
    }

    /**
     * 加载更多失败时调用
     */
    public void loadError(String msg) {
        // Does the same as endLoad: it clears the loading flag and removes the footer.
        isLoading = false;
        mFootView.setVisibility(View.GONE);
        removeFooterView(mFootView);
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // Example: with 23 rows, 3 headers/footers and loadOffset 2, lastPosition is 23 - 3 - 2 -
        // 1 = 17, so a load starts once the last visible position is 17 or more.
        final int lastPosition = view.getCount() - otherViewCount - loadOffset - 1;
        // The first term blocks loading when the list holds only headers and footers.
        if (view.getCount() - otherViewCount > 0 && !isLoading && !forbidLoad
                && view.getLastVisiblePosition() >= lastPosition) {
            // Loads only when the last move went downward. scrollDirection starts at 1, so a list
            // that has not moved yet also counts as downward.
            if (scrollDirection == 1) {
                startLoad();
                if (onLoadListener != null) {
                    onLoadListener.onLoad();
                }
            }
        }

        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // An unchanged first visible item leaves the direction as it was.
        if (mLastFirstVisibleItem < firstVisibleItem) {
            scrollDirection = 1;
            Log.i("SCROLLING DOWN", "TRUE");
        }
        if (mLastFirstVisibleItem > firstVisibleItem) {
            scrollDirection = 0;
            Log.i("SCROLLING UP", "TRUE");
        }
        mLastFirstVisibleItem = firstVisibleItem;

        if (mScrollListener != null) {
            mScrollListener
                    .onScroll(view, firstVisibleItem, visibleItemCount,
                            totalItemCount);
        }
    }

    /**
     * 中止加载更多
     *
     * @param msg    底部的提示信息
     * @param forbid 是否显示提示信息并移除底部view
     */
    public void forbidLoad(String msg, boolean forbid) {
        // Always sets the forbid flag, clears loading and hides the footer. Only when forbid is
        // true does it also hide the spinner, set the tip to msg and detach the footer.
        mFootView.setVisibility(View.GONE);
        forbidLoad = true;
        isLoading = false;
        if (forbid) {
            mFootView.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
            mTip.setText("");
            mTip.setText(msg);
            removeFooterView(mFootView);
        }
    }

    /**
     * 恢复加载更多
     */
    public void resumeLoad() {
        // Only clears the flag. The footer is shown again by the next startLoad.
        forbidLoad = false;
    }

    public interface OnLoadListener {
        public void onLoad();
    }

    public class OnFooterClickListener implements OnClickListener {

        @Override
        public void onClick(View arg0) {

            if (onLoadListener != null) {
                onLoadListener.onLoad();
            }

        }

    }


    private int[] getProgressDrawableColors() {
        return new int[]{
                getResources().getColor(android.R.color.holo_blue_bright),
                getResources().getColor(android.R.color.holo_green_light),
                getResources().getColor(android.R.color.holo_orange_light),
                getResources().getColor(android.R.color.holo_red_light)
        };
    }

}

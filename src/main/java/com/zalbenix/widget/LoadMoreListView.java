package com.zalbenix.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.example.yangxiaolong.commonlib.widget.MyListView;

/**
 * The load-more list of commonlib under the names its callers here use.
 */
public class LoadMoreListView extends MyListView {

    public LoadMoreListView(Context context) {
        super(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoadMoreListener(final OnLoadMoreListener listener) {
        setOnLoadListener(new OnLoadListener() {
            @Override
            public void onLoad() {
                listener.onLoadMore();
            }
        });
    }

    /** Ends the running load and stops further loads. */
    public void setStateNoMoreData() {
        forbidLoad("没有更多了", true);
    }

    /** Ends the running load; the next scroll to the bottom loads again. */
    public void setStateOriginal() {
        endLoad();
        resumeLoad();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}

/*
 * Requests dynamics 20 at a time via ApiClient.listDynamic with this adapter as callback: request
 * type 1 refreshes, 2 loads the newest and 3 pages onward.
 */
package com.zalbenix.jkyssocial.adapter;

import android.content.Context;

import com.zalbenix.jkyssocial.listener.DataLoadListener;
import com.zalbenix.jkyssocial.common.callback.ApiClient;

public class AllDynamicAdapter extends NewDynamicListAdapter {

    /**
     * @param listener 加载数据错误的一些处理
     */
    public AllDynamicAdapter(Context context, DataLoadListener listener) {
        super(context, listener);
    }

    @Override
    public void refresh() {
        ApiClient.listDynamic(this, 1, context, (Long) null, 20);
    }

    Long lastCreatedTime;

    @Override
    public void loadMore() {
        // On an empty list lastCreatedTime keeps its previous value, which is null before any
        // paging, so the request then carries no cursor.
        if (dynamicList.size() > 0) {
            lastCreatedTime = dynamicList.get(dynamicList.size() - 1).getCreatedTime();
        }
        ApiClient.listDynamic(this, 3, context, lastCreatedTime, 20);
    }

    @Override
    public void loadNew() {
        ApiClient.listDynamic(this, 2, context, (Long) null, 20);
    }
}

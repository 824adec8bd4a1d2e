/*
 * Shows the popularity-ranked dynamic feed. Requests go through ApiClient.listRenqiDynamic with
 * this adapter as callback, and results return through processResult into handleResult, which
 * branches on request type 1, 2 or 3. Refresh and paging send the server-supplied baseLine cursor,
 * while loading new sends null and takes the cursor from the response. Results of refresh and
 * loading new are cached as JSON under create_dynamicList. When loading new rebuilds the list,
 * posts still queued in PublishDynamicTask.pendingDynamics stay at the top.
 */
package com.zalbenix.jkyssocial.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.zalbenix.cache.CacheManager;
import com.zalbenix.jkyssocial.listener.DataLoadListener;
import com.zalbenix.jkyssocial.common.callback.ApiClient;
import com.zalbenix.jkyssocial.data.Dynamic;
import com.zalbenix.jkyssocial.data.DynamicListResult;
import com.zalbenix.jkyssocial.publish.PublishDynamicTask;
import com.zalbenix.util.Const;

import java.util.ArrayList;

/**
 * 人气动态
 */
public class RenqiDynamicAdapter extends NewDynamicListAdapter {

    public RenqiDynamicAdapter(Context context, DataLoadListener listener) {
        super(context, listener);
    }

    @Override
    public void bindTextViewHolder(DynamicTextViewHolder holder, int position) {
        super.bindTextViewHolder(holder, position);
        Dynamic dynamic = dynamicList.get(position);
        //人气
        if (dynamic.getViewCount() >= 10000) {
            float f = (float) dynamic.getViewCount() / 10000;
            holder.renqiTV.setText("人气 " + String.format("%.1f", f) + "万");
        } else {
            holder.renqiTV.setText("人气 " + dynamic.getViewCount());
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every row is bound as a text holder, so the adapter must only create
        // DynamicTextViewHolder rows.
        DynamicTextViewHolder dynamicHolder = (DynamicTextViewHolder) holder;
        bindTextViewHolder(dynamicHolder, position);
    }

    @Override
    public void refresh() {

        ApiClient.listRenqiDynamic(this, 1, context, baseLine, 20);

    }


    @Override
    public void loadMore() {
        ApiClient.listRenqiDynamic(this, 3, context, baseLine, 20);
    }

    @Override
    public void loadNew() {
        ApiClient.listRenqiDynamic(this, 2, context, null, 20);
    }

    @Override
    public void processResult(int requestType, int stateCode, Object obj) {
        DynamicListResult result = (DynamicListResult)obj;
        handleResult(requestType, stateCode, result);
    }

    @Override
    public void handleResult(int requestType, int stateCode, DynamicListResult result) {
        switch (requestType) {
            case 1:
                // Refresh only fills an empty list; if items are already shown, the result is
                // appended like a page.
                if (dynamicList == null || dynamicList.size() == 0) {
                    fillDynamicList(result);
                    if (isValidResult(result)) { //缓存数据
                        CacheManager.getInstance(context).put("create_dynamicList", Const.GSON.toJson(result));
                        listener.onRefreshFinished(0);
                    } else {
                        // An invalid result clears the cache entry and reports -2 to the listener.
                        CacheManager.getInstance(context).put("create_dynamicList", "");
                        listener.onRefreshFinished(-2);
                    }
                } else {
                    appendResult(result);
                }
                notifyDataSetChanged();
                break;
            case 2:
                //缓存数据
                CacheManager.getInstance(context).put("create_dynamicList", Const.GSON.toJson(result));

                if (isValidResult(result)) {
                    baseLine = result.getBaseLine();
                    dynamicList = new ArrayList<>();
                    dynamicList.addAll(PublishDynamicTask.pendingDynamics);
                    dynamicList.addAll(result.getDynamicList());
                    listener.onLoadNewFinished(0);
                    notifyDataSetChanged();
                } else {
                    dynamicList = new ArrayList<>();
                    dynamicList.addAll(PublishDynamicTask.pendingDynamics);
                    // Without a valid result, -2 is reported only when no pending posts are left
                    // to show; otherwise -1 is reported.
                    if (dynamicList.isEmpty()) {
                        listener.onLoadNewFinished(-2);
                    } else {
                        listener.onLoadNewFinished(-1);
                    }
                }
                notifyDataSetChanged();
                break;
            case 3:
                appendResult(result);
                break;
        }
    }

    /**
     * Adds a valid page and advances baseLine so the next loadMore continues after it. Success and
     * failure both go through onLoadMoreFinished, which refresh also reaches when it appends.
     */
    private void appendResult(DynamicListResult result) {
        if (isValidResult(result)) {
            baseLine = result.getBaseLine();
            dynamicList.addAll(result.getDynamicList());
            notifyDataSetChanged();
            listener.onLoadMoreFinished(0);
            afterLoadMore(result);
        } else {
            listener.onLoadMoreFinished(-2);
        }
    }
}

/*
 * Follows the same three request types as the other dynamic feeds, but scopes every request to one
 * buddy's id via ApiClient.listBuddyDynamic, 20 items each.
 */
package com.zalbenix.jkyssocial.adapter;

import android.content.Context;

import com.zalbenix.jkyssocial.listener.DataLoadListener;
import com.zalbenix.jkyssocial.common.callback.ApiClient;
import com.zalbenix.jkyssocial.data.Buddy;

/**
 * 好友动态
 */
public class BuddyDynamicAdapter extends NewDynamicListAdapter {

    Buddy buddy;
    /**
     * @param listener 加载数据错误的一些处理
     */
    public BuddyDynamicAdapter(Context context, DataLoadListener listener, Buddy buddy) {
        super(context, listener);
        this.buddy = buddy;
    }

    @Override
    public void refresh() {
        ApiClient.listBuddyDynamic(this, 1, context, buddy.getBuddyId(), null, 20);
    }


    @Override
    public void loadMore() {
        // The last loaded item's created time is the paging cursor, so the list must hold at least
        // one item before this is called.
        ApiClient.listBuddyDynamic(this, 3, context, buddy.getBuddyId(), dynamicList.get(dynamicList.size() - 1).getCreatedTime(), 20);
    }

    @Override
    public void loadNew() {
        ApiClient.listBuddyDynamic(this, 2, context, buddy.getBuddyId(), null, 20);
    }


}

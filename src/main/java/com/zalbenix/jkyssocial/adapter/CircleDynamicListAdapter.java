/*
 * Shows one circle's feed of dynamics in a RecyclerView, reusing the parent adapter's row binding
 * and adding circle-specific tags and a pin/unpin button. When the signed-in buddy owns the
 * circle, the button on the owner's own posts calls ApiClient.setDynamicTop, and a success code
 * triggers loadNew to reload the list. refresh, loadNew and loadMore each ask ApiClient for 20 of
 * this circle's dynamics, passing this adapter as the callback. The circle given to the
 * constructor is dereferenced on every bind and load, so it must not be null.
 */
package com.zalbenix.jkyssocial.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.zalbenix.chat.chatuidemo.ChatSession;
import com.zalbenix.jkyssocial.listener.DataLoadListener;
import com.zalbenix.jkyssocial.common.callback.ApiCallbacks;
import com.zalbenix.jkyssocial.common.callback.ApiClient;
import com.zalbenix.jkyssocial.common.callback.UserInfoCache;
import com.zalbenix.jkyssocial.data.Buddy;
import com.zalbenix.jkyssocial.data.Circle;
import com.zalbenix.jkyssocial.data.Dynamic;
import com.zalbenix.jkyssocial.data.GetDynamicResult;

public class CircleDynamicListAdapter extends NewDynamicListAdapter {

    Circle circle;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast means every holder this adapter creates must be a DynamicTextViewHolder, or
        // binding throws ClassCastException.
        bindTextViewHolder((DynamicTextViewHolder) holder, position);
    }

    public CircleDynamicListAdapter(Context context, DataLoadListener dataLoadListener, Circle circle) {
        super(context, dataLoadListener);
        this.circle = circle;
    }


    @Override
    public void bindTextViewHolder(DynamicTextViewHolder holder, final int position) {

        // The parent binds first, so the visibility settings below override whatever it set on
        // these shared views.
        super.bindTextViewHolder(holder, position);
        holder.comeVG.setVisibility(View.GONE);
        final Dynamic dynamic = dynamicList.get(position);
        // The recommend tag shows only for a level above zero.
        if(dynamic.getRecForCircleLevel()>0){
            holder.circleRecommendTag.setVisibility(View.VISIBLE);
        }else {
            holder.circleRecommendTag.setVisibility(View.GONE);
        }
        // The null checks guard the equals call, so a dynamic with no owner or no buddy id falls
        // to the else branch.
        if (dynamic.getOwner() != null && dynamic.getOwner().getBuddyId() != null && dynamic.getOwner().getBuddyId().equals(this.circle.getOwnerId())) {
            holder.circleOwnerTag.setVisibility(View.VISIBLE);
            final Buddy buddy = UserInfoCache.getInstance().getMyBuddy(context);
            // Only the logged-in circle owner can pin or unpin the owner's dynamics
            if (buddy != null && buddy.getBuddyId().equals(this.circle.getOwnerId()) &&
                    ChatSession.uid.equals("" + buddy.getUserId())) {
                holder.tvTop.setVisibility(View.VISIBLE);
                // A top value that is empty or "0" counts as unpinned, so the label offers
                // pinning; any other value offers unpinning.
                if (!TextUtils.isEmpty(dynamic.getTop()) && !dynamic.getTop().equals("0")) {
                    holder.tvTop.setText("取消置顶");
                } else {
                    holder.tvTop.setText("置顶");
                }

                // The listener is replaced on each bind, so a recycled holder acts on the dynamic
                // captured for its current position.
                holder.tvTop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ApiCallbacks.ResultCallback callback = new ApiCallbacks.ResultCallback() {
                            @Override
                            public void processResult(int requestCode, int resultCode, Object result) {

                                handleTopResult(requestCode, resultCode, (GetDynamicResult) result);
                            }

                            public void handleTopResult(int requestCode, int resultCode, GetDynamicResult result) {
                                if (result != null && !TextUtils.isEmpty(result.getReturnCode())) {
                                    // After "0000" the whole list reloads, so the new pin state
                                    // and label come from the server. A null result, an empty code
                                    // or any other code is ignored without feedback.
                                    if (result.getReturnCode().equals("0000")) {
                                        loadNew();
                                    } else if (result.getReturnCode().equals("0122")) {
                                        Toast.makeText(context, "置顶动态已达上限", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        };
                        ApiClient.setDynamicTop(callback, 1, context, dynamic.getDynamicId());
                    }
                });
            } else {
                // Holders are recycled, so the button must be hidden explicitly for viewers who
                // are not the owner.
                holder.tvTop.setVisibility(View.GONE);
            }

        } else {
            holder.circleOwnerTag.setVisibility(View.GONE);
            // Both views are reset because a recycled holder may still show them from an owner's
            // post.
            holder.tvTop.setVisibility(View.GONE);
        }
    }

    @Override
    public void refresh() {
        // Request codes 1, 2 and 3 tell the three loads apart when results return to this adapter.
        // refresh and loadNew both pass a null cursor.
        ApiClient.getCircleDynamicList(this, 1, context, circle.getId(), null, 20);
    }

    @Override
    public void loadMore() {
        // The inherited lastCreatedTime serves as the paging cursor for older items.
        ApiClient.getCircleDynamicList(this, 3, context, circle.getId(), lastCreatedTime, 20);
    }

    @Override
    public void loadNew() {
        ApiClient.getCircleDynamicList(this, 2, context, circle.getId(), null, 20);
    }
}

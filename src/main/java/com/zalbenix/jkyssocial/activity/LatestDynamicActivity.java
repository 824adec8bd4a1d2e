/*
 * Recent-posts feed screen. A `LatestDynamicListAdapter` drives both pull-to-refresh and load-more
 * for a `MyListView`, and reports back through `onResultHandled`, which stops the refresh spinner.
 * The activity registers with `EventBus` in `onCreate` and unregisters in `onDestroy`; publish
 * events first prepend a pending post, then replace it with the published one. Results from a
 * detail screen (request code 1) remove or update a single post. Likes are toggled locally on the
 * post and its row.
 */
package com.zalbenix.jkyssocial.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.example.yangxiaolong.commonlib.widget.FavorLayout;
import com.example.yangxiaolong.commonlib.widget.MyListView;
import com.zalbenix.R;
import com.zalbenix.jkyssocial.adapter.DynamicListAdapter;
import com.zalbenix.jkyssocial.common.callback.ApiClient;
import com.zalbenix.jkyssocial.common.callback.UserInfoCache;
import com.zalbenix.jkyssocial.data.Buddy;
import com.zalbenix.jkyssocial.data.Dynamic;
import com.zalbenix.jkyssocial.event.ChangSocialLatestDynamicEvent;
import com.zalbenix.jkyssocial.event.PrePublishDynamicEvent;
import com.zalbenix.jkyssocial.event.PublishDynamicEvent;
import com.zalbenix.util.LogUtil;
import com.zalbenix.util.MIUIUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * describe : 最新动态
 */
public class LatestDynamicActivity extends SocialBaseActivity implements DynamicListAdapter.OnResultHandledListener {

    SwipeRefreshLayout refreshLayout;
    FavorLayout        favorLayout;
    MyListView         listView;
    View               emptyView;
    LatestDynamicListAdapter adapter;
    /**
     * The logged-in user's `Buddy` from `UserInfoCache`; it may be null, so the like handler
     * fetches it again before use.
     */
    Buddy              currentBuddy;
    private boolean dynamicsLoaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.social_activity_latest_dynamic);
        setTitleText("最新动态");
        if (MIUIUtil.isMIUIV6())
            MIUIUtil.setBarBlackText(LatestDynamicActivity.this);
        // Enables the two `onEventMainThread` handlers; the matching `unregister` in `onDestroy`
        // is required so a destroyed activity no longer receives events.
        EventBus.getDefault().register(this);
        currentBuddy = UserInfoCache.getInstance().getMyBuddy(this);
        addRightButton(R.drawable.social_public_btn_new_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkLogin()) {
                    // Request code 2 has no case in `onActivityResult`, so this screen's result is
                    // ignored here.
                    startActivityForResult(new Intent(LatestDynamicActivity.this, NewPublishDynamicActivity.class), 2);
                }
            }
        });
        addLeftButton(R.drawable.social_personal_space_btn_new_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkLogin()) {
                    // Without a known buddy id there is no space to open, so the tap does nothing.
                    if (currentBuddy == null || TextUtils.isEmpty(currentBuddy.getBuddyId())) {
                        return;
                    }
                    Intent intent = new Intent(LatestDynamicActivity.this, PersonalSpaceActivity.class);
                    intent.putExtra("otherBuddy", currentBuddy);
                    startActivity(intent);
                }
            }
        });

        listView = (MyListView) findViewById(R.id.listView);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                                              android.R.color.holo_green_light,
                                              android.R.color.holo_orange_light,
                                              android.R.color.holo_red_light);
        emptyView = findViewById(R.id.empty);
        // The activity is passed as the `OnResultHandledListener`, so the adapter can call
        // `onResultHandled` once a load finishes.
        adapter = new LatestDynamicListAdapter(this, listView, this, emptyView);
        listView.setAdapter(adapter);
        listView.setOnLoadListener(adapter);// 触底事件，并作出响应

        // The same adapter is both the bottom-reached listener and the refresh listener, so both
        // gestures end in its `loadDynamics`.
        refreshLayout.setOnRefreshListener(adapter);
        // Posted so the spinner is shown once the layout is attached; it stays visible until
        // `onResultHandled` clears it.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });

        LogUtil.addLog(this, "page-forum-recent-topic");

        favorLayout = (FavorLayout) findViewById(R.id.favorLayout);
    }

    @Override
    public void onResultHandled() {
        // Posted through the same view queue as the initial `setRefreshing(true)`, so it runs
        // after that call.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request code 1 is handled; a non-empty "delDynamicId" wins over a returned
        // "dynamic", so a deleted post is removed rather than updated.
        switch (requestCode) {
            case 1:
                if (data != null) {
                    String delDynamicId = data.getStringExtra("delDynamicId");
                    if (!TextUtils.isEmpty(delDynamicId)) {
                        adapter.removeDynamic(delDynamicId);
                    } else {
                        Dynamic dynamic = (Dynamic) data.getSerializableExtra("dynamic");
                        if (dynamic != null) {
                            adapter.updateDynamic(dynamic);
                        }
                    }
                }
                break;
        }

    }

    public void onEventMainThread(PublishDynamicEvent event) {
        // Swaps the locally shown sending post for the confirmed one.
        adapter.replaceDynamic(event.getDynamic(), event.getSendingDynamic());
    }

    public void onEventMainThread(PrePublishDynamicEvent event) {
        Dynamic dynamic = event.getDynamic();
        // Inserts the post at the top before the server has confirmed it.
        adapter.prependDynamic(dynamic);
    }

    public class LatestDynamicListAdapter extends DynamicListAdapter {


        private PersonalSpaceClickListener personalSpaceClickListener = new PersonalSpaceClickListener();
        private LikeClickListener likeClickListener = new LikeClickListener();

        public LatestDynamicListAdapter(Activity activity,
                                        MyListView listView,
                                        OnResultHandledListener onDynamicsLoadedListener,
                                        View emptyView) {
            super(activity, listView, onDynamicsLoadedListener, emptyView);
        }

        @Override
        protected void loadDynamics(Long lastTimestamp) {
            int LOAD_TYPE = lastTimestamp == null ? 1 : 2;
            if (LOAD_TYPE == 1) {
                // Only on a fresh load is `forbidLoad("", true)` applied to the list before the
                // request.
                LatestDynamicActivity.this.listView.forbidLoad("", true);
            }
            ApiClient.listRecentDynamics(this, LOAD_TYPE, activity, lastTimestamp, 20);
            dynamicsLoaded = true;
            // Posted after every load request, fresh or older, with the value -1.
            EventBus.getDefault().post(new ChangSocialLatestDynamicEvent(-1));
        }

        @Override
        protected void bindCommon(int position, DynamicViewHolder viewHolder, Dynamic dynamic) {
            super.bindCommon(position, viewHolder, dynamic);
            // The row's post is stored as the tag, because one shared listener serves every row
            // and reads the post back from the clicked view.
            viewHolder.headerView.setTag(dynamic);
            viewHolder.headerView.setOnClickListener(personalSpaceClickListener);

            // Posts with `statusAndroid` 0 get the `title_prompt_text` nickname color; any other
            // value gets `dark_black`. Only status 0 posts respond to header and like clicks.
            int color = dynamic.getStatusAndroid() == 0 ? getResources().getColor(R.color.title_prompt_text) : getResources().getColor(R.color.dark_black);
            viewHolder.nicknameView.setTextColor(color);
            if (dynamic.getLikeFlag() == 1) {
                viewHolder.likeView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.social_zan_new_selected), null, null, null);
            } else {
                viewHolder.likeView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.social_zan_new), null, null, null);
            }

            // The holder, not the post, is tagged, so the click reads the holder's current
            // position after the row view has been recycled.
            viewHolder.likeView.setTag(viewHolder);
            viewHolder.likeView.setOnClickListener(likeClickListener);
        }

        class PersonalSpaceClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                if (LatestDynamicActivity.this.checkLogin()) {
                    Dynamic dynamic = (Dynamic) v.getTag();
                    if (dynamic.getStatusAndroid() == 0) {
                        Intent intent = new Intent(activity, PersonalSpaceActivity.class);
                        intent.putExtra("otherBuddy", dynamic.getOwner());
                        activity.startActivity(intent);
                    }
                }
            }
        }

        class LikeClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                int position = ((DynamicViewHolder) v.getTag()).position;
                Dynamic dynamic = dynamics.get(position);
                if (dynamic.getStatusAndroid() == 0 && LatestDynamicActivity.this.checkLogin()) {
                    // Looks the user up again in case the cache was filled after `onCreate`; with
                    // no user the like is dropped.
                    if (currentBuddy == null) {
                        currentBuddy = UserInfoCache.getInstance().getMyBuddy(LatestDynamicActivity.this);
                        if (currentBuddy == null) {
                            return;
                        }
                    }
                    // Records the pending like change before the local flag flips.
                    adapter.togglePendingLike(dynamic);
                    // Unliking clears the flag, removes the first liker whose buddy id matches the
                    // current user, decrements the count and shows the plain icon.
                    if (dynamic.getLikeFlag() == 1) {
                        dynamic.setLikeFlag(0);
                        List<Buddy> likerList = dynamic.getLikerList();
                        if (likerList != null) {
                            for (int i = 0; i < likerList.size(); i++) {
                                if (likerList.get(i).getBuddyId().equals(currentBuddy.getBuddyId())) {
                                    dynamic.getLikerList().remove(i);
                                    break;
                                }
                            }
                        }
                        ((TextView) v).setText(String.valueOf(dynamic.decrLikeCount()));
                        ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.social_zan_new), null, null, null);
                    } else {
                        ((TextView) v).setText(String.valueOf(dynamic.incrLikeCount()));
                        ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.social_zan_new_selected), null, null, null);
                        // Liking sets the flag, creates the liker list if absent, and inserts the
                        // current user at index 0. For example, likers [B, C] become [me, B, C].
                        dynamic.setLikeFlag(1);
                        if (dynamic.getLikerList() == null) {
                            dynamic.setLikerList(new ArrayList<Buddy>());
                        }
                        dynamic.getLikerList().add(0, currentBuddy);
                    }

                }
            }
        }
    }
}

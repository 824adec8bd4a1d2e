/*
 * Shows one circle's feed in a RecyclerView backed by CircleDynamicListAdapter, which loads the
 * pages and reports back through the DataLoadListener callbacks. Swipe-to-refresh calls loadNew
 * and scrolling near the end calls loadMore. Each finished load resets the scroll listener so that
 * the next page can be requested. The activity registers on EventBus in onCreate and unregisters
 * in onDestroy. While it is registered, it mirrors posts that are published into or deleted from
 * the feed, so the list updates without a reload.
 */
package com.zalbenix.jkyssocial.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalbenix.R;
import com.zalbenix.jkyssocial.adapter.CircleDynamicListAdapter;
import com.zalbenix.jkyssocial.data.Circle;
import com.zalbenix.jkyssocial.data.Dynamic;
import com.zalbenix.jkyssocial.event.DeleteDynamicEvent;
import com.zalbenix.jkyssocial.event.PrePublishDynamicEvent;
import com.zalbenix.jkyssocial.event.PublishDynamicEvent;
import com.zalbenix.jkyssocial.listener.DataLoadListener;
import com.zalbenix.jkyssocial.listener.LoadMoreScrollListener;

import de.greenrobot.event.EventBus;

/**
 * A circle's feed, for the extra "circle" (a Circle) or "circleid" (its id). The right button
 * publishes into the circle.
 */
public class CircleMainActivity extends SocialBaseActivity implements DataLoadListener, SwipeRefreshLayout.OnRefreshListener {
    private Circle circle;
    private SwipeRefreshLayout refreshLayout;
    private View emptyView;
    private CircleDynamicListAdapter adapter;
    private LoadMoreScrollListener scrollListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.social_activity_circle_main);
        setTitleText("圈子");
        // A whole Circle passed in takes priority. Otherwise a Circle is built from the id alone,
        // so only the id is available for filtering and loading.
        circle = (Circle) getIntent().getSerializableExtra("circle");
        if (circle == null) {
            circle = new Circle(getIntent().getStringExtra("circleid"));
        }
        // This registration is paired with unregister in onDestroy; the onEventMainThread methods
        // below are the subscribers it enables.
        EventBus.getDefault().register(this);
        setRightButton(R.drawable.social_public_btn_new_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Publishing opens only when checkLogin allows it.
                if (checkLogin()) {
                    Intent intent = new Intent(CircleMainActivity.this, NewPublishDynamicActivity.class);
                    intent.putExtra("circle", circle);
                    startActivity(intent);
                }
            }
        });
        emptyView = findViewById(R.id.empty);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        refreshLayout.setOnRefreshListener(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CircleDynamicListAdapter(this, this, circle);
        recyclerView.setAdapter(adapter);
        scrollListener = new LoadMoreScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                adapter.loadMore();
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
        // The spinner is shown before the first load; onRefreshFinished hides it again through
        // onLoadNewFinished.
        refreshLayout.setRefreshing(true);
        adapter.refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh() {
        adapter.loadNew();
    }

    @Override
    public void onRefreshFinished(int code) {
        onLoadNewFinished(code);
    }

    @Override
    public void onLoadNewFinished(int code) {
        refreshLayout.setRefreshing(false);
        // Reset lets the scroll listener ask for another page, since every finished load, new or
        // more, passes through here or onLoadMoreFinished.
        scrollListener.reset();
        // The empty view follows the item count after a refresh: zero items shows it, and one or
        // more hides it.
        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoadMoreFinished(int code) {
        scrollListener.reset();
    }

    private boolean inThisCircle(Dynamic dynamic) {
        // Both ids must be present and equal. A post with no circle, or this circle without an id,
        // never matches.
        return dynamic.getCircle() != null && circle.getId() != null && circle.getId().equals(dynamic.getCircle().getId());
    }

    public void onEventMainThread(PrePublishDynamicEvent event) {
        // Only posts for this circle are prepended, and adding one hides the empty view; posts for
        // other circles are ignored.
        if (inThisCircle(event.getDynamic())) {
            adapter.prependDynamic(event.getDynamic());
            emptyView.setVisibility(View.GONE);
        }
    }

    public void onEventMainThread(PublishDynamicEvent event) {
        // Hands the published post and its sending copy to the adapter to swap; unlike the
        // prepend, this step has no circle filter.
        adapter.replaceDynamic(event.getDynamic(), event.getSendingDynamic());
    }

    public void onEventMainThread(DeleteDynamicEvent event) {
        adapter.removeDynamic(event.getDynamic().getDynamicId());
    }
}

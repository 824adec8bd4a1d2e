/*
 * Shows a header of entry buttons above a three-tab feed that shares one RecyclerView, one
 * SwipeRefreshLayout and one LoadMoreScrollListener. Switching tabs swaps in the adapter kept in
 * adapters. A tab's adapter is built and given its first loadNew only when the tab is shown
 * without one. The DataLoadListener callbacks report each load's end: they stop the spinner, reset
 * paging and set the empty text. Between onCreate and onDestroy the fragment listens on EventBus,
 * so publish, delete and profile events update every built adapter.
 */
package com.zalbenix.jkyssocial.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalbenix.App;
import com.zalbenix.R;
import com.zalbenix.jkyssocial.activity.LatestDynamicActivity;
import com.zalbenix.jkyssocial.activity.ListExpDoctorActivity;
import com.zalbenix.jkyssocial.activity.ListExpPatientActivity;
import com.zalbenix.jkyssocial.activity.NewPublishDynamicActivity;
import com.zalbenix.jkyssocial.activity.PersonalSpaceActivity;
import com.zalbenix.jkyssocial.activity.SugarControlStarActivity;
import com.zalbenix.jkyssocial.adapter.AllDynamicAdapter;
import com.zalbenix.jkyssocial.adapter.BuddyDynamicAdapter;
import com.zalbenix.jkyssocial.adapter.NewDynamicListAdapter;
import com.zalbenix.jkyssocial.adapter.RenqiDynamicAdapter;
import com.zalbenix.jkyssocial.common.callback.UserInfoCache;
import com.zalbenix.jkyssocial.data.Buddy;
import com.zalbenix.jkyssocial.data.Dynamic;
import com.zalbenix.jkyssocial.event.ChangeUserInfoEvent;
import com.zalbenix.jkyssocial.event.DeleteDynamicEvent;
import com.zalbenix.jkyssocial.event.PrePublishDynamicEvent;
import com.zalbenix.jkyssocial.event.PublishDynamicEvent;
import com.zalbenix.jkyssocial.listener.DataLoadListener;
import com.zalbenix.jkyssocial.listener.LoadMoreScrollListener;
import com.zalbenix.util.ImageManager;

import de.greenrobot.event.EventBus;

/**
 * MainActivity's community tab: the user's avatar (own space), publishing, the entries to the
 * latest posts and the member lists, and the feed in three tabs (all, popular, followed).
 */
public class SocialMainFragment extends Fragment implements DataLoadListener, SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener {
    private ImageView avatarView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private LoadMoreScrollListener scrollListener;
    /**
     * The feeds of the three tabs, each made when its tab is first shown. Every load asks for the
     * newest page (loadNew), which always reports back to onLoadNewFinished.
     */
    private NewDynamicListAdapter[] adapters = new NewDynamicListAdapter[3];
    /**
     * Index into adapters of the shown tab: 0 all, 1 popular, 2 followed, the order in which the
     * tabs are added.
     */
    private int currentTab = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; this is what lets the onEventMainThread
        // handlers receive events.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.social_fragment_main, container, false);
        avatarView = (ImageView) view.findViewById(R.id.avatar);
        avatarView.setOnClickListener(this);
        view.findViewById(R.id.publishBtn).setOnClickListener(this);
        view.findViewById(R.id.latest).setOnClickListener(this);
        view.findViewById(R.id.stars).setOnClickListener(this);
        view.findViewById(R.id.doctors).setOnClickListener(this);
        view.findViewById(R.id.patients).setOnClickListener(this);
        emptyView = (TextView) view.findViewById(R.id.empty);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        scrollListener = new LoadMoreScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                // One scroll listener serves all tabs, so it pages whichever tab is current. A
                // feed that is empty or not built is skipped, which leaves first loads to loadNew.
                if (adapters[currentTab] != null && adapters[currentTab].getItemCount() > 0) {
                    adapters[currentTab].loadMore();
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
        TabLayout tabs = (TabLayout) view.findViewById(R.id.tabs);
        tabs.addTab(tabs.newTab().setText(R.string.social_tab_all));
        tabs.addTab(tabs.newTab().setText(R.string.social_tab_renqi));
        tabs.addTab(tabs.newTab().setText(R.string.social_tab_buddy));
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // A hidden fragment builds no tab here; onHiddenChanged builds the first one when it is
        // shown, so no load starts for an unseen tab.
        refreshAvatar();
        if (!isHidden()) {
            showTab(currentTab);
        }
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Builds only when the view exists and the current tab has no adapter. A tab already built
        // keeps its rows and is not reloaded.
        if (!hidden && recyclerView != null && adapters[currentTab] == null) {
            showTab(currentTab);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Resetting the scroll listener first keeps the previous tab's row count and loading flag from
     * gating this tab's paging. A tab without an adapter gets a new one, the spinner and loadNew.
     * A built tab is just reattached, with the empty text shown if it has no rows.
     */
    private void showTab(int tab) {
        currentTab = tab;
        scrollListener.reset();
        if (adapters[tab] == null) {
            if (tab == 0) {
                adapters[tab] = new AllDynamicAdapter(getActivity(), this);
            } else if (tab == 1) {
                adapters[tab] = new RenqiDynamicAdapter(getActivity(), this);
            } else {
                // checkLogin runs before the cache lookup. Without a user, adapters[2] stays null
                // and the empty text shows. The tab is tried again on the next show or pull to
                // refresh.
                Buddy myBuddy = checkLogin() ? UserInfoCache.getInstance().getMyBuddy(getActivity()) : null;
                if (myBuddy == null) {
                    recyclerView.setAdapter(null);
                    emptyView.setVisibility(View.VISIBLE);
                    return;
                }
                adapters[tab] = new BuddyDynamicAdapter(getActivity(), this, myBuddy);
            }
            recyclerView.setAdapter(adapters[tab]);
            emptyView.setVisibility(View.GONE);
            refreshLayout.setRefreshing(true);
            adapters[tab].loadNew();
        } else {
            recyclerView.setAdapter(adapters[tab]);
            emptyView.setVisibility(adapters[tab].getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows the logged-in user's avatar, or the default one for a guest.
     */
    public void refreshAvatar() {
        // A ChangeUserInfoEvent can arrive before onCreateView has bound the views; then there is
        // nothing to draw.
        if (avatarView == null) {
            return;
        }
        Buddy myBuddy = UserInfoCache.getInstance().getMyBuddy(getActivity());
        if (myBuddy == null) {
            avatarView.setImageResource(R.drawable.social_avatar);
        } else {
            ImageManager.loadImageByDefaultImage("http://static.social-app.example/" + myBuddy.getImgUrl(), null,
                    avatarView, R.drawable.social_avatar);
        }
        // The followed feed belongs to the logged-in user, so every avatar refresh discards it. It
        // is rebuilt at once only if that tab is showing; the other two tabs keep their rows.
        adapters[2] = null;
        if (currentTab == 2 && recyclerView != null) {
            showTab(2);
        }
    }

    private boolean checkLogin() {
        return App.getInstence().checkLogin(getActivity());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avatar:
                // Needs a login and a cached profile; if either is missing, the tap opens nothing.
                if (checkLogin()) {
                    Buddy myBuddy = UserInfoCache.getInstance().getMyBuddy(getActivity());
                    if (myBuddy != null) {
                        Intent intent = new Intent(getActivity(), PersonalSpaceActivity.class);
                        intent.putExtra("otherBuddy", myBuddy);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.publishBtn:
                if (checkLogin()) {
                    startActivity(new Intent(getActivity(), NewPublishDynamicActivity.class));
                }
                break;
            case R.id.latest:
                startActivity(new Intent(getActivity(), LatestDynamicActivity.class));
                break;
            case R.id.stars:
                startActivity(new Intent(getActivity(), SugarControlStarActivity.class));
                break;
            case R.id.doctors:
                startActivity(new Intent(getActivity(), ListExpDoctorActivity.class));
                break;
            case R.id.patients:
                startActivity(new Intent(getActivity(), ListExpPatientActivity.class));
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A tab without an adapter (a guest on the followed tab) has nothing to reload. The
        // spinner is stopped here, and showTab tries to build the tab, restarting the spinner only
        // if it succeeds.
        if (adapters[currentTab] == null) {
            refreshLayout.setRefreshing(false);
            showTab(currentTab);
        } else {
            adapters[currentTab].loadNew();
        }
    }

    /**
     * A refresh result gets the same handling as a new-page result.
     */
    @Override
    public void onRefreshFinished(int code) {
        onLoadNewFinished(code);
    }

    @Override
    public void onLoadNewFinished(int code) {
        refreshLayout.setRefreshing(false);
        // Resets paging so the next scroll counts rows afresh against the newly loaded list.
        scrollListener.reset();
        // The result may come from a tab that is no longer shown, so the empty text follows the
        // tab shown now.
        if (adapters[currentTab] != null) {
            emptyView.setVisibility(adapters[currentTab].getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onLoadMoreFinished(int code) {
        // This fragment ignores the page number that onLoadMore receives. Here reset only clears
        // the loading flag and row count so the next scroll can ask again.
        refreshLayout.setRefreshing(false);
        scrollListener.reset();
    }

    /** The post detail's result (request 1, handed on by MainActivity): the changed post, or the removed one. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1 with data attached is handled; other results are ignored.
        if (requestCode != 1 || data == null) {
            return;
        }
        String delDynamicId = data.getStringExtra("delDynamicId");
        Dynamic dynamic = (Dynamic) data.getSerializableExtra("dynamic");
        // When the result carries a delete id, the changed post in the same result is not applied.
        // Either action goes to every built tab, since a post can appear in several feeds.
        for (NewDynamicListAdapter adapter : adapters) {
            if (adapter != null && delDynamicId != null) {
                adapter.removeDynamic(delDynamicId);
            } else if (adapter != null && dynamic != null) {
                adapter.updateDynamic(dynamic);
            }
        }
    }

    /**
     * Redraws the avatar and, through refreshAvatar, rebuilds the followed feed for the new
     * profile.
     */
    public void onEventMainThread(ChangeUserInfoEvent event) {
        refreshAvatar();
    }

    public void onEventMainThread(PrePublishDynamicEvent event) {
        // A post being sent is prepended only to the all tab, and only once that tab is built.
        // PublishDynamicEvent later hands it to replaceDynamic in each built tab.
        if (adapters[0] != null) {
            adapters[0].prependDynamic(event.getDynamic());
        }
    }

    public void onEventMainThread(PublishDynamicEvent event) {
        for (NewDynamicListAdapter adapter : adapters) {
            if (adapter != null) {
                adapter.replaceDynamic(event.getDynamic(), event.getSendingDynamic());
            }
        }
    }

    /**
     * Removes the post by id from each built tab; tabs not yet built are left alone.
     */
    public void onEventMainThread(DeleteDynamicEvent event) {
        for (NewDynamicListAdapter adapter : adapters) {
            if (adapter != null) {
                adapter.removeDynamic(event.getDynamic().getDynamicId());
            }
        }
    }
}

package com.zalbenix.jkyssocial.adapter;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yangxiaolong.commonlib.widget.MyListView;
import com.zalbenix.R;
import com.zalbenix.jkyssocial.data.Buddy;
import com.zalbenix.jkyssocial.data.ListBuddyResult;
import com.zalbenix.util.ImageManager;

import java.util.ArrayList;

/**
 * The paged list of members with pull to refresh that the members' list screens share. It takes the list,
 * its refresh layout and empty view from root and asks load for the first page (mode 1) at once, for the next
 * page (mode 2, after the last baseLine) when the list is scrolled to its end; showPage shows each reply.
 */
public abstract class BuddyPageAdapter extends SimpleListAdapter<Buddy> implements SwipeRefreshLayout.OnRefreshListener,
        MyListView.OnLoadListener {
    private final MyListView listView;
    private final SwipeRefreshLayout refreshLayout;
    private final View emptyView;
    private String baseLine;

    public BuddyPageAdapter(Context context, View root, int layoutRes, AdapterView.OnItemClickListener onItemClick) {
        super(context, new ArrayList<Buddy>(), layoutRes);
        listView = (MyListView) root.findViewById(R.id.listView);
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_container);
        emptyView = root.findViewById(R.id.empty);
        listView.setAdapter(this);
        listView.setOnItemClickListener(onItemClick);
        listView.setOnLoadListener(this);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        onRefresh();
    }

    protected abstract void load(int mode, String baseLine);

    /** Shows a member's avatar, verified flag, nickname and signature in a row. */
    public static void bindBuddy(View row, Buddy buddy) {
        ImageManager.loadImageByDefaultImage("http://static.images.example/" + buddy.getImgUrl(), null,
                (ImageView) row.findViewById(R.id.avatar), R.drawable.social_avatar);
        ImageManager.setVFlag((ImageView) row.findViewById(R.id.vFlag), buddy);
        ((TextView) row.findViewById(R.id.nickname)).setText(buddy.getUserName());
        ((TextView) row.findViewById(R.id.signature)).setText(buddy.getSignature());
    }

    @Override
    public void onRefresh() {
        listView.forbidLoad("", true);
        load(1, null);
    }

    @Override
    public void onLoad() {
        if (!items.isEmpty()) {
            load(2, baseLine);
        }
    }

    /** Shows the reply to load(mode, ...): a first page replaces the members shown, a later one adds to them. */
    public void showPage(int mode, int status, ListBuddyResult result) {
        if (status == 0) {
            baseLine = result.getBaseLine();
            boolean empty = result.getBuddyList() == null || result.getBuddyList().isEmpty();
            if (mode == 1) {
                items.clear();
                if (!empty) {
                    listView.resumeLoad();
                }
            } else if (empty) {
                listView.forbidLoad("已经全部加载完毕", true);
            }
            if (!empty) {
                items.addAll(result.getBuddyList());
            }
            emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
            notifyDataSetChanged();
        }
        refreshLayout.setRefreshing(false);
        listView.endLoad();
    }

    /** The member of the list's row at position, or null for a header or footer row. */
    public Buddy getBuddy(int position) {
        int index = position - listView.getHeaderViewsCount();
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }
}

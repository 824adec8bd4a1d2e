package com.zalbenix.jkyssocial.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.example.yangxiaolong.commonlib.widget.MyListView;
import com.zalbenix.App;
import com.zalbenix.R;
import com.zalbenix.jkyssocial.activity.PersonalSpaceActivity;
import com.zalbenix.jkyssocial.common.callback.ApiCallbacks;
import com.zalbenix.jkyssocial.data.Buddy;
import com.zalbenix.jkyssocial.data.ListBuddyResult;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled page of SugarControlStarActivity: a paged list of members with pull to refresh.
 * Subclasses request the pages (load mode 1 first page, 2 next page) and bind the rows.
 */
public abstract class AllCircleBaseFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        MyListView.OnLoadListener, AdapterView.OnItemClickListener, ApiCallbacks.ResultCallback {
    private String title;
    private MyListView listView;
    private SwipeRefreshLayout refreshLayout;
    private View emptyView;
    private List<Buddy> buddies = new ArrayList<>();
    private String baseLine;
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return buddies.size();
        }

        @Override
        public Object getItem(int position) {
            return buddies.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(getRowLayout(), parent, false);
            }
            bindRow(convertView, buddies.get(position));
            return convertView;
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    protected abstract void load(int mode, String baseLine);

    protected abstract int getRowLayout();

    protected abstract void bindRow(View row, Buddy buddy);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.social_fragment_buddy_list, container, false);
        listView = (MyListView) view.findViewById(R.id.listView);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        emptyView = view.findViewById(R.id.empty);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnLoadListener(this);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        onRefresh();
        return view;
    }

    @Override
    public void onRefresh() {
        listView.forbidLoad("", true);
        load(1, null);
    }

    @Override
    public void onLoad() {
        if (!buddies.isEmpty()) {
            load(2, baseLine);
        }
    }

    @Override
    public void processResult(int mode, int status, Object data) {
        if (listView == null) {
            return;
        }
        ListBuddyResult result = (ListBuddyResult) data;
        if (status == 0 && result != null && "0000".equals(result.getReturnCode())) {
            baseLine = result.getBaseLine();
            boolean empty = result.getBuddyList() == null || result.getBuddyList().isEmpty();
            if (mode == 1) {
                buddies = new ArrayList<>();
                if (!empty) {
                    listView.resumeLoad();
                }
            } else if (empty) {
                listView.forbidLoad("已经全部加载完毕", true);
            }
            if (!empty) {
                buddies.addAll(result.getBuddyList());
            }
            emptyView.setVisibility(buddies.isEmpty() ? View.VISIBLE : View.GONE);
            adapter.notifyDataSetChanged();
        }
        refreshLayout.setRefreshing(false);
        listView.endLoad();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int index = position - listView.getHeaderViewsCount();
        if (index < 0 || index >= buddies.size()) {
            return;
        }
        if (App.getInstence().checkVistor()) {
            App.getInstence().showLoginDialog(getActivity());
            return;
        }
        Intent intent = new Intent(getActivity(), PersonalSpaceActivity.class);
        intent.putExtra("otherBuddy", buddies.get(index));
        startActivity(intent);
    }
}

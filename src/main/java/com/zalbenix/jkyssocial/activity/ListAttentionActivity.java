package com.zalbenix.jkyssocial.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yangxiaolong.commonlib.widget.MyListView;
import com.zalbenix.R;
import com.zalbenix.jkyssocial.common.callback.ApiCallbacks;
import com.zalbenix.jkyssocial.common.callback.ApiClient;
import com.zalbenix.jkyssocial.data.Buddy;
import com.zalbenix.jkyssocial.data.ListBuddyResult;
import com.zalbenix.util.ImageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The members the "buddy" extra follows, paged (load mode 1 first page, 2 next page).
 */
public class ListAttentionActivity extends SocialBaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        MyListView.OnLoadListener, AdapterView.OnItemClickListener, ApiCallbacks.ResultCallback {
    protected Buddy buddy;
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
        public View getView(int position, View row, ViewGroup parent) {
            if (row == null) {
                row = getLayoutInflater().inflate(R.layout.social_item_list_patient_buddy, parent, false);
            }
            Buddy item = buddies.get(position);
            ImageManager.loadImageByDefaultImage("http://static.images.example/" + item.getImgUrl(), null,
                    (ImageView) row.findViewById(R.id.avatar), R.drawable.social_avatar);
            ImageManager.setVFlag((ImageView) row.findViewById(R.id.vFlag), item);
            ((TextView) row.findViewById(R.id.nickname)).setText(item.getUserName());
            ((TextView) row.findViewById(R.id.signature)).setText(item.getSignature());
            return row;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.social_activity_list_exp_patient);
        buddy = (Buddy) getIntent().getSerializableExtra("buddy");
        setTitleText(getListTitle());
        listView = (MyListView) findViewById(R.id.listView);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        emptyView = findViewById(R.id.empty);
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
    }

    protected String getListTitle() {
        return "关注";
    }

    protected void load(int mode, String baseLine) {
        ApiClient.listAttention(this, mode, this, buddy.getBuddyId(), baseLine, 20);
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
        if (index >= 0 && index < buddies.size()) {
            Intent intent = new Intent(this, PersonalSpaceActivity.class);
            intent.putExtra("otherBuddy", buddies.get(index));
            startActivity(intent);
        }
    }
}

/*
 * Shows a pull-to-refresh, pageable list of buddies fetched through ApiClient, and opens a
 * personal space screen when a row is tapped. The inner adapter is both the list's data source and
 * the listener for refresh, load-more, row clicks and API results, so all paging state (the buddy
 * list and the base line cursor) lives in it. A refresh passes a null base line and replaces the
 * list, while a load-more passes the last returned base line and appends. Every result, successful
 * or not, ends by stopping the refresh spinner and the list's load state.
 */
package com.zalbenix.jkyssocial.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yangxiaolong.commonlib.widget.MyListView;
import com.zalbenix.App;
import com.zalbenix.R;
import com.zalbenix.jkyssocial.common.callback.ApiCallbacks;
import com.zalbenix.jkyssocial.common.callback.ApiClient;
import com.zalbenix.jkyssocial.common.callback.UserInfoCache;
import com.zalbenix.jkyssocial.common.util.AgeFormatter;
import com.zalbenix.jkyssocial.data.Buddy;
import com.zalbenix.jkyssocial.data.ListBuddyResult;
import com.zalbenix.util.ImageManager;
import com.zalbenix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ListExpPatientActivity extends SocialBaseActivity {

    MyListView listView;
    View emptyView;
    PatientAdapter adapter;
    SwipeRefreshLayout refreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.social_activity_list_exp_patient);
        setTopTitle("人气会员");
        listView = (MyListView) findViewById(R.id.listView);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        emptyView = findViewById(R.id.empty);
        adapter = new PatientAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
        listView.setOnLoadListener(adapter);
        refreshLayout.setOnRefreshListener(adapter);
        //首次加载显示进度

        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        LogUtil.addLog(this, "page-forum-expert-list");

    }

    class PatientAdapter extends BaseAdapter
            implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener, MyListView.OnLoadListener,
            ApiCallbacks.ResultCallback {
        /**
         * The mode is sent with each request and compared with the transferMode handed back to
         * processResult, to tell a refresh answer from a load-more answer.
         */
        private int refreshMode = 1;
        private int loadMoreMode = 2;

        List<Buddy> buddies = new ArrayList<Buddy>();

        //基准line
        private String baseLine;

        public PatientAdapter() {
            loadData(null);
        }

        // A null base line requests the first page; otherwise the next page after it
        private void loadData(String baseLine) {
            int mode = baseLine == null ? refreshMode : loadMoreMode;
            if (mode == refreshMode) {
                // Paging stays blocked during a refresh; handleResult calls resumeLoad only once a
                // refresh returns buddies.
                listView.forbidLoad("", true);
            }
            // Pages are requested 20 buddies at a time.
            ApiClient.listExpPatients(this, mode, ListExpPatientActivity.this, baseLine, 20);
        }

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
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            Buddy buddy = buddies.get(position);
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.social_item_list_patient_buddy, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.avatar);
                viewHolder.vFlagView = (ImageView) convertView.findViewById(R.id.vFlag);
                viewHolder.nicknameView = (TextView) convertView.findViewById(R.id.nickname);
                viewHolder.diabetesTypeView = (TextView) convertView.findViewById(R.id.diabetesType);
                viewHolder.diabetesTimeView = (TextView) convertView.findViewById(R.id.diabetesTime);
                viewHolder.signatureView = (TextView) convertView.findViewById(R.id.signature);
                convertView.setOnClickListener(this);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Rows are recycled, so the holder's position is rewritten on every bind; onClick
            // reads it to find the tapped buddy.
            viewHolder.position = position;
            ImageManager.loadImageByDefaultImage("http://static.images.example/" + buddy.getImgUrl(),
                    null, viewHolder.avatarView, R.drawable.social_avatar);
            ImageManager.setVFlag(viewHolder.vFlagView, buddy);
            viewHolder.nicknameView.setText(buddy.getUserName());
            viewHolder.diabetesTypeView.setText(UserInfoCache.emptyIfZero(buddy.getDiabetesType(), buddy.getDiabetesTypeName()));
            // For diabetes type 3, or when no time is set, the text is cleared, so a recycled row
            // never keeps the previous buddy's value.
            if (buddy.getDiabetesType() != 3 && buddy.getDiabetesTime() != null) {
                String diabetesTime = AgeFormatter.formatAge(buddy.getDiabetesType(), buddy.getDiabetesTime().longValue());
                viewHolder.diabetesTimeView.setText(diabetesTime);
            } else {
                viewHolder.diabetesTimeView.setText(null);
            }

            viewHolder.signatureView.setText(buddy.getSignature());

            return convertView;
        }

        @Override
        public void onClick(View view) {
            // When the app's uid is "-1000", a login dialog is shown and the personal space screen
            // is not opened.
            if ("-1000".equals(App.getInstence().getUid())) {
                showLoginDialog();
                return;
            }
            // The tag is the ViewHolder set in getView, because this listener is attached to the
            // whole row view.
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            Intent intent = new Intent(ListExpPatientActivity.this, PersonalSpaceActivity.class);
            intent.putExtra("otherBuddy", buddies.get(viewHolder.position));
            startActivity(intent);
        }

        @Override
        public void processResult(int transferMode, int errorCode, Object result) {
            handleResult(transferMode, errorCode, (ListBuddyResult) result);
        }


        public void handleResult(int transferMode, int errorCode, ListBuddyResult result) {
            // The return code is read only when errorCode is 0; any other outcome leaves the list
            // unchanged and skips to stopping the spinner.
            if (errorCode == 0 && result.getReturnCode().equals("0000")) {
                // The cursor is updated on every success, even when the page is empty.
                baseLine = result.getBaseLine();
                if (result.getBuddyList() == null || result.getBuddyList().isEmpty()) {
                    // An empty refresh clears the list and shows the empty view, while an empty
                    // load-more only blocks further paging with a finished message.
                    if (transferMode == refreshMode) {
                        buddies = new ArrayList();
                        emptyView.setVisibility(View.VISIBLE);
                        notifyDataSetChanged();
                    } else {
                        listView.forbidLoad("已经全部加载完毕", true);
                    }

                } else {
                    // A refresh builds a new list before appending, so old rows are dropped; a
                    // load-more appends to the current list. For example, 20 rows plus a 20-row
                    // page gives 40.
                    if (transferMode == refreshMode) {
                        buddies = new ArrayList();
                        listView.resumeLoad();
                    }
                    buddies.addAll(result.getBuddyList());
                    emptyView.setVisibility(View.GONE);
                    notifyDataSetChanged();
                }
            }
            // Runs on every path, including errors, so the spinner never stays on after a request
            // ends.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });
            listView.endLoad();
        }


        @Override
        public void onRefresh() {
            loadData(null);
        }

        @Override
        public void onLoad() {
            // With no rows yet, nothing is requested, since loadData would read the cursor as a
            // first-page request.
            if (buddies.size() > 0) {
                loadData(baseLine);
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }


        class ViewHolder {
            ImageView avatarView;
            ImageView vFlagView;
            TextView nicknameView;
            TextView diabetesTypeView;
            TextView diabetesTimeView;
            TextView signatureView;

            int position;
        }
    }
}

/*
 * Lets the user pick up to four friends to share a device with. onCreate asks the server for the
 * friends the device can be shared with, and parseData fills the title and a filterable list from
 * that reply. Each row click sends a message to selectionHandler, which adds or removes the
 * friend's id in selectedFriendIds. That list is the shared state that the rows read to show their
 * tick and that shareClick joins into the "friendids" parameter. A "shareToFriend" reply closes
 * the screen.
 */
package com.zalbenix.device;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalbenix.R;
import com.zalbenix.base.BaseResult;
import com.zalbenix.base.TaskActivity;
import com.zalbenix.chat.chatuidemo.ui.AddContactActivity;
import com.zalbenix.httpmanager.responsedata.FriList;
import com.zalbenix.httpmanager.responsedata.GetShareFriendsResult;
import com.zalbenix.util.GlideUtils;
import com.zalbenix.widget.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareDevicesActivity extends TaskActivity {

    private TextView titleView;
    private ImageView addFriendButton;
    private ImageView backButton;
    private EditText searchEdit;
    private int deviceId;
    private RelativeLayout searchHint;
    private MyListView friendListView;
    private ShareFriendsAdapter adapter;
    private boolean loaded = false;
    /**
     * Reused by each shareClick and cleared first, so earlier attempts leave nothing behind.
     */
    private StringBuffer friendIdsBuffer = new StringBuffer();
    /**
     * Holds friend ids as strings (String.valueOf of the fid) and is the only record of which rows
     * are ticked. Both the rows and the share request read it.
     */
    private List<String> selectedFriendIds = new ArrayList<>();
    private String shareCount;
    private String currentFriendId;
    /**
     * It is created with no looper argument while the activity is being built, so it binds to that
     * thread's looper. Row clicks are therefore handled later in that queue, not inside the click.
     * what 1 adds the id in the "key" extra and what 2 removes it.
     */
    private Handler selectionHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    Bundle bundle = msg.getData();
                    currentFriendId = bundle.getString("key");
                    // Ids are added only while fewer than four are held. Otherwise the toast is
                    // shown and the id is not stored.
                    if (selectedFriendIds.size() < 4) {
                        selectedFriendIds.add(currentFriendId);
                    } else {
                        Toast("分享人数超过限制,最多只能分享给4人");
                    }
                    break;
                case 2:
                    Bundle bundle1 = msg.getData();
                    currentFriendId = bundle1.getString("key");
                    // remove(Object) drops the first equal string; an id that is not held leaves
                    // the list unchanged.
                    selectedFriendIds.remove(currentFriendId);
                    break;
            }



        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_share_devices);
        Intent intent = getIntent();
        initViews();

        // Without a "deviceid" extra the id falls back to 1, and that id is sent both in the
        // friend query and in the share request.
        deviceId = intent.getIntExtra("deviceid", 1);

        //获取可分享的好友列表
        params = new HashMap<>();
        params.put("deviceid", "" + deviceId);
        get("getEnableShareFriend", true, false, GetShareFriendsResult.class);

        addFriendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ShareDevicesActivity.this, AddContactActivity.class));
            }
        });


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.activity_control_sugar_star_back);
        titleView = (TextView) findViewById(R.id.activity_device_title);
        addFriendButton = (ImageView) findViewById(R.id.control_tv);
        searchEdit = (EditText) findViewById(R.id.et_search_id);
        friendListView = (MyListView) findViewById(R.id.my_friend_item);
        searchHint = (RelativeLayout) findViewById(R.id.et_search_hint);
    }

    @Override
    public void parseData(String tag, BaseResult data) {
        super.parseData(tag, data);
        if (tag.equals("getEnableShareFriend")) {

            GetShareFriendsResult shareFriendsResult = (GetShareFriendsResult) data;
            // The reply's message text is used as the count shown in the title.
            shareCount = shareFriendsResult.getMessage();
            final List<FriList> friList = shareFriendsResult.getFriList();
            titleView.setText("可分享给" + shareCount + "个好友");
            // The adapter is built only on the first reply. Later replies keep the first friend
            // list, because the adapter holds the list it was given.
            if (adapter == null) {

                adapter = new ShareFriendsAdapter(this, friList);
            }
            adapter.notifyDataSetChanged();
            // Typing re-filters the list. A non-empty query hides the hint overlay and gives the
            // field a rounded background; an empty query shows the hint and makes the background
            // transparent.
            searchEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    adapter.filter(s.toString());
                    if (s.length() > 0) {
                        searchHint.setVisibility(View.GONE);
                        searchEdit.setBackgroundResource(R.drawable.corner_search_4_solid);
                    } else {
                        searchHint.setVisibility(View.VISIBLE);
                        searchEdit.setBackgroundColor(Color.parseColor("#00000000"));
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            // The list only gets its adapter here, so no rows appear until the first friend reply
            // has been handled.
            friendListView.setAdapter(adapter);
        } else if (tag.equals("shareToFriend")) {
            Toast("分享成功");
            this.finish();
        }
    }

    /**
     * Takes a View so it can serve as a click handler. It joins the current selection with commas
     * and posts it with the device id. For example, ["12", "7"] gives "12,7," and is cut to
     * "12,7", while an empty selection sends an empty string.
     */
    public void shareClick(View view) {
        params = new HashMap<>();
        params.put("deviceid", "" + deviceId);
        friendIdsBuffer.setLength(0);
        for (int i = 0; i < selectedFriendIds.size(); i++) {
            friendIdsBuffer.append(selectedFriendIds.get(i));
            friendIdsBuffer.append(",");
        }
        // drop the trailing comma
        if (friendIdsBuffer.length() > 0) {
            friendIdsBuffer.setLength(friendIdsBuffer.length() - 1);
        }
        params.put("friendids", friendIdsBuffer.toString());
        post("shareToFriend", true, false, BaseResult.class);
    }

    /**
     * Keeps allFriends, the list from the server, and displayedFriends, which is either that same
     * list or a filtered copy. getCount and getView read only displayedFriends, so filter just
     * swaps it and notifies.
     */
    class ShareFriendsAdapter extends BaseAdapter {

        private final Object lock = new Object();
        private LayoutInflater inflater;// 得到一个LayoutInfalter对象用来导入布局
        List<FriList> displayedFriends;
        List<FriList> allFriends;
        Context context;

        public ShareFriendsAdapter(Context context, List<FriList> friends) {
            if (inflater == null) {
                inflater = LayoutInflater.from(context);
            }
            displayedFriends = friends;
            allFriends = friends;
            this.context = context;
        }

        @Override
        public int getCount() {
            return displayedFriends.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * An empty or null query restores the full list. Otherwise a friend matches when the name,
         * or the nickname if the name is null, contains the query as a case-sensitive substring.
         * For example, "an" matches "Jane" but not "ANNA". Selections survive filtering because
         * they live in selectedFriendIds, not in the rows.
         */
        public void filter(String query) {

            if (TextUtils.isEmpty(query)) {
                displayedFriends = allFriends;
            } else {
                displayedFriends = null;
                displayedFriends = new ArrayList<>();
                for (FriList friend : allFriends) {
                    String friendName = friend.getName() != null ? friend.getName() : friend.getNickname();
                    if (friendName.contains(query)) {
                        displayedFriends.add(friend);
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are recycled. A fresh row is inflated and its child views are cached in a
            // ViewHolder stored as the tag; a reused row gets its holder back from the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.activity_friends_share, null);// 导入布局并赋值给convertview
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.name_friend);
                viewHolder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
                viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
                viewHolder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.rl_searched_group);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            String url = null;
            String imgUrl = displayedFriends.get(position).getAvatar();
            String name = displayedFriends.get(position).getName() != null ? displayedFriends.get(position).getName() : displayedFriends.get(position).getNickname();
            viewHolder.nameView.setText(name);
            // The avatar value is a path joined to the static host. A null path shows the default
            // avatar directly.
            if (imgUrl != null) {
                url = "http://static.device-cloud.example/" + imgUrl;
                GlideUtils.loadImageViewLoding(ShareDevicesActivity.this.context, url, viewHolder.avatar, R.drawable.social_avatar, R.drawable.social_avatar);
            } else {
                viewHolder.avatar.setImageResource(R.drawable.social_avatar);
            }
            // The fid is captured for the listener, so a click acts on this friend even after
            // filtering shifts positions.
            final int fid = displayedFriends.get(position).getFid();
            final ViewHolder holder = viewHolder;
            // The tick is rebuilt from selectedFriendIds on each bind, so a recycled row never
            // keeps the state of the friend it showed before.
            boolean selected = selectedFriendIds.contains(String.valueOf(fid));
            viewHolder.checkBox.setChecked(selected);
            viewHolder.checkBox.setButtonDrawable(selected ? R.drawable.cicle_selected : R.drawable.cicle_select);
            viewHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putString("key", String.valueOf(fid));
                    msg.setData(data);
                    // The selected ids decide the message. A selected row sends 2 to remove its
                    // id, an unselected row sends 1 to add it, and the tick and drawable flip to
                    // match when the id can be stored.
                    if (selectedFriendIds.contains(String.valueOf(fid))) {
                        msg.what = 2;
                        holder.checkBox.setChecked(false);
                        holder.checkBox.setButtonDrawable(R.drawable.cicle_select);
                    } else {
                        msg.what = 1;
                        // The count is checked at click time, before the handler adds anything.
                        // With four ids held the row stays unticked, and the handler later shows
                        // the limit toast.
                        if (selectedFriendIds.size() < 4) {
                            holder.checkBox.setChecked(true);
                            holder.checkBox.setButtonDrawable(R.drawable.cicle_selected);
                        }
                    }
                    selectionHandler.sendMessage(msg);
                }
            });
            return convertView;
        }

        /**
         * Caches a row's child views so that getView skips findViewById on recycled rows.
         */
        class ViewHolder {
            ImageView avatar;
            TextView nameView;
            CheckBox checkBox;
            RelativeLayout rowLayout;
        }

    }

}

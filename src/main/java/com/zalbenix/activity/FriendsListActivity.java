/*
 * Shows friends' nickname, avatar and mobile, qq and weixin fields in a list. onCreate finds the
 * list and sends a getFriendsContact request with an empty params map. parseData copies the
 * returned entries into contacts and attaches a ContactAdapter over that same list. The adapter
 * builds each row through a ViewHolder, loads the avatar from a CDN path and fills the three
 * contact fields.
 */
package com.zalbenix.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalbenix.R;
import com.zalbenix.base.BaseResult;
import com.zalbenix.base.TaskActivity;
import com.zalbenix.httpmanager.responsedata.ContactBodyList;
import com.zalbenix.httpmanager.responsedata.FriendContactPOJO;
import com.zalbenix.util.ImageManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/***
 *  获取都有哪些联系方式里  qq，手机号，微信
 */
public class FriendsListActivity extends TaskActivity {
    /**
     * Filled by parseData and shared by reference with the adapter, so this list's size is what
     * getCount reports.
     */
    List<ContactBodyList> contacts;
    ListView listView;
    ContactAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_black_list);
        setTitle("好友联系方式");
        listView= (ListView) findViewById(R.id.mList_black);
        // A null divider draws no line between rows.
        listView.setDivider(null);
        contacts= new ArrayList<>();

        params = new HashMap<>();
        get("getFriendsContact", false, false, FriendContactPOJO.class);
    }

    @Override
    public void parseData(String url, BaseResult data) {
        super.parseData(url, data);
        // Only the getFriendsContact reply is handled here. For any other url, only the base class
        // call above does any work.
        if (url.equals("getFriendsContact")) {
            FriendContactPOJO cp = (FriendContactPOJO) data;
            if (cp != null) {
                List<ContactBodyList> contactBodyList = cp.getFriendsContactBodyList();
                // An empty list leaves the ListView without an adapter, so nothing is shown.
                if (contactBodyList.size() > 0) {
                    for (int i = 0; i < contactBodyList.size(); i++) {
                        ContactBodyList body = contactBodyList.get(i);
                        // Entries are appended without clearing contacts first, so a later reply
                        // adds to what is already held.
                        contacts.add(contactBodyList.get(i));
                    }
                    // A new adapter is created over the shared list each time a non-empty reply
                    // arrives.
                    adapter = new ContactAdapter(contacts);
                    listView.setAdapter(adapter);

                }
            }
        }


    }

    /**
     * Reads rows straight from the list reference it is given and keeps no copy of its own.
     */
    class ContactAdapter extends BaseAdapter {

        List<ContactBodyList> contacts;

        public ContactAdapter(List<ContactBodyList> contacts) {
            this.contacts = contacts;
        }

        @Override
        public int getCount() {
            return contacts.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated only when the ListView has none to recycle. Its child views are
            // looked up once and cached in the holder stored as the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(FriendsListActivity.this, R.layout.activity_friends_list, null);
                holder.avatarView = (CircleImageView) convertView.findViewById(R.id.nearbyuser_avator);
                holder.mobileText = (TextView) convertView.findViewById(R.id.mob_et);
                holder.qqText = (TextView) convertView.findViewById(R.id.qq_et);
                holder.weixinText= (TextView) convertView.findViewById(R.id.weixin_et);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_user_name);
                holder.distanceText = (TextView) convertView.findViewById(R.id.tv_user_distance);
                holder.lineLayout = (RelativeLayout) convertView
                        .findViewById(R.id.line_user);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameText.setText(contacts.get(position).getNickname());
            // Image-loading errors are caught and printed, so one bad avatar path does not stop
            // the rest of the row from being filled.
            try {
                ImageManager.loadImageByDefaultUserImage(
                        "http://static.media-cdn.example/" + contacts.get(position).getAvatar(),
                        FriendsListActivity.this.context, holder.avatarView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Every contact field is set, either to its value or to an empty string, because a
            // recycled row would otherwise keep the previous contact's text.
            final String mobile=   contacts.get(position).getMobile();
            final String qq=  contacts.get(position).getQq();
            final String weixin=  contacts.get(position).getWeixin();

            // TextUtils.isEmpty treats null and "" alike, so a contact without this field gets
            // an empty text.
            if (!TextUtils.isEmpty(mobile)) {
                holder.mobileText.setText(mobile);
            } else {
                holder.mobileText.setText("");
            }

            if (!TextUtils.isEmpty(qq)) {
                holder.qqText.setText(qq);
            } else {
                holder.qqText.setText("");
            }

            if (!TextUtils.isEmpty(weixin)) {
                holder.weixinText.setText(weixin);
            } else {
                holder.weixinText.setText("");
            }


            return convertView;
        }
    }

    /**
     * Caches one row's child views, so getView does not search the view tree again when that row
     * is reused.
     */
    class ViewHolder {
        RelativeLayout lineLayout;
        CircleImageView avatarView;
        TextView distanceText;
        TextView mobileText;
        TextView qqText;
        TextView weixinText;
        TextView nameText;
    }
}

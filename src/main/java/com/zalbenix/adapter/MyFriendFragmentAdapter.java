/*
 * Renders a list of nearby people as rows of the nearbylistlayout layout, recycling row views
 * through a ViewHolder stored in each view's tag. Each row shows the person's nickname, avatar,
 * distance and the first entry of their device list. Tapping the row opens that person's space
 * screen for a result, and tapping the device strip opens the device's circle. Both taps first
 * check the stored userid and show the login dialog instead when it marks a logged-out user.
 * setData swaps in a new list only when it is non-empty.
 */
package com.zalbenix.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.makeramen.roundedimageview.RoundedImageView;
import com.zalbenix.App;
import com.zalbenix.R;
import com.zalbenix.activity.NearbyUserSpaceActivity;
import com.zalbenix.httpmanager.responsedata.NearbyPersonVos;
import com.zalbenix.jkyssocial.activity.CircleMainActivity;
import com.zalbenix.util.GlideUtils;

import java.util.List;

public class MyFriendFragmentAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private Activity context;
    /**
     * May be null, which getCount treats as zero rows; getItem and getView index into it directly,
     * so they assume it is non-null.
     */
    private List<NearbyPersonVos> datas;

    private LayoutInflater mInflater;
    /**
     * Checked on each tap: a value of "-1000" or a missing one shows the login dialog instead of
     * navigating.
     */
    private String userid;

    public MyFriendFragmentAdapter(Activity context, List<NearbyPersonVos> datas, String userid) {
        this.context = context;
        this.datas = datas;
        this.userid = userid;
        // On a fresh instance the field is always null here, so the inflater always comes from the
        // activity passed in.
        if (mInflater == null) { //每次进来，都重新得到一个mInflater
            mInflater = LayoutInflater.from(context);
        }
    }


    @Override
    public int getCount() {
        return datas != null ? datas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids are not stable across setData calls.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new view is inflated and its child lookups are cached only when there is no recycled
        // view; a recycled view gets its holder back from the tag set below.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.nearbylistlayout, null);
            viewHolder = new ViewHolder();
            viewHolder. mLltTabCicle = (LinearLayout) convertView.findViewById(R.id.tab_cicle);
            viewHolder.tvDistances = (TextView) convertView.findViewById(R.id.disstaces_nearby_list);
            viewHolder.tvDeviceName = (TextView) convertView.findViewById(R.id.device_nearby_list);
            viewHolder.tvDeviceLogo = (TextView) convertView.findViewById(R.id.logoname_nearby_list);
            viewHolder.getTvDeviceToken = (TextView) convertView.findViewById(R.id.token_num_nearby);
            viewHolder.tvDeviceTokenNearby = (TextView) convertView.findViewById(R.id.device_token_nearby);
            viewHolder.tvLogoNearbyList = (TextView) convertView.findViewById(R.id.logo_nearby_list);
            viewHolder.tvDevicevNearbyList = (TextView) convertView.findViewById(R.id.devicev_nearby_list);
            viewHolder.linecicle = (RelativeLayout) convertView.findViewById(R.id.relative_line_cicle);
            viewHolder.relativeNearby = (RelativeLayout) convertView.findViewById(R.id.relative_nearby);
            viewHolder.avatar = (RoundedImageView) convertView.findViewById(R.id.iv_nearby_list_avator);
            viewHolder.ivMore = (ImageView) convertView.findViewById(R.id.nearby_list_more);
            viewHolder.tvUser = (TextView) convertView.findViewById(R.id.user_nearby_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // Captured as finals so the click listeners created below see this row's values; devices
        // and distance must be non-null or binding throws.
        final List<NearbyPersonVos.Devices> devices = datas.get(position).getDevices();
        final String distance = datas.get(position).getDistance();
        final String getavatar = datas.get(position).getavatar();
        final String nickname = datas.get(position).getNickname();
        datas.get(position).getUid();
        viewHolder.tvUser.setText(nickname);
        // Three avatar cases: a non-empty path without "http" is appended to the fixed static host
        // (e.g. "a/b.png" becomes host + "a/b.png"), a value containing "http" is loaded as is,
        // and an empty or null one shows the placeholder. Setting the placeholder also clears an
        // image left on a recycled row.
        if (!TextUtils.isEmpty(getavatar) && !getavatar.contains("http")) {
            GlideUtils.loadImageViewLoding(context, "http://static.app-host.example/" + getavatar, viewHolder.avatar, R.drawable.social_avatar);
        } else if (!TextUtils.isEmpty(getavatar) && getavatar.contains("http")) {
            GlideUtils.loadImageViewLoding(context, getavatar, viewHolder.avatar, R.drawable.social_avatar);
        } else {
            viewHolder.avatar.setImageResource(R.drawable.social_avatar);
        }

        // Exact string match: "0.0" is shown as "0.01km", while any other value such as "1.5" is
        // shown as "1.5km".
        if (distance.equals("0.0")) {
            viewHolder.tvDistances.setText("0.01km");
        } else {

            viewHolder.tvDistances.setText(distance + "km");
        }
        // Only the first device is shown. With none, the strip is hidden and its texts cleared so
        // a recycled row does not keep the previous person's device.
        if (devices.size() != 0) {

            viewHolder.linecicle.setVisibility(View.VISIBLE);

            String pt_name = devices.get(0).getPt_name();
            String brandname = devices.get(0).getBrandname();
            String pt_model = devices.get(0).getPt_model();
            viewHolder.tvDeviceName.setText(pt_name);

            viewHolder.getTvDeviceToken.setText(pt_model);
            viewHolder.tvDeviceLogo.setText(brandname);

        } else {
            viewHolder.linecicle.setVisibility(View.GONE);
            viewHolder.getTvDeviceToken.setText("");
            viewHolder.tvDeviceLogo.setText("");
            viewHolder.tvDeviceName.setText("");

        }

        // Listeners are replaced on every bind, so a recycled view always acts for the position it
        // currently shows.
        viewHolder.relativeNearby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(userid) || "-1000".equals(userid)) {
                    App.getInstence().showLoginDialog(context);
                    return;
                }
                Intent intent = new Intent(context, NearbyUserSpaceActivity.class);
                intent.putExtra("distance", distance);
                intent.putExtra("avatar", getavatar);
                // Nickname, uid and signature are read from the list at click time, while distance
                // and avatar are the values captured at bind time.
                intent.putExtra("username", datas.get(position).getNickname());
                intent.putExtra("uid", datas.get(position).getUid());
                intent.putExtra("signature", datas.get(position).getSignature());
                // Started with request code 1, so the result comes back to the hosting activity's
                // onActivityResult.
                context.startActivityForResult(intent, 1);

            }
        });

        viewHolder.linecicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 0 is reachable because this strip is visible only when the device list is
                // non-empty. The circle id is read before the login check.
                final String circleid = devices.get(0).getCircleid();
                // Unlike the row tap, only null or "-1000" count as logged out here; an empty
                // userid gets through.
                if (userid == null || "-1000".equals(userid)) {
                    App.getInstence().showLoginDialog(context);
                    return;
                }
                // A device without a circle id shows a short toast instead of opening the circle
                // screen.
                if (!TextUtils.isEmpty(circleid)) {
                    Intent intent = new Intent(context, CircleMainActivity.class);
                    intent.putExtra("circleid", circleid);
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, "该用户暂时未设置圈子", Toast.LENGTH_SHORT).show();
                }

            }
        });
        // The tab is forced visible on every bind, including recycled rows.
        viewHolder.mLltTabCicle.setVisibility(View.VISIBLE);
        return convertView;
    }

    /**
     * Empty: row clicks are handled by the per-row listeners set in getView.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    class ViewHolder {
        RoundedImageView avatar;
        TextView tvDistances;
        TextView tvDeviceName;
        TextView tvDeviceLogo;
        TextView getTvDeviceToken;
        TextView tvDeviceTokenNearby;
        TextView tvLogoNearbyList;
        TextView tvDevicevNearbyList;
        TextView tvUser;
        ImageView ivMore;
        RelativeLayout relativeNearby;
        RelativeLayout linecicle;
        LinearLayout mLltTabCicle;
    }


    /**
     * Null or empty lists are ignored, so the rows already shown stay in place and the adapter
     * cannot be cleared through this method.
     */
    public void setData(List<NearbyPersonVos> data) {
        if (data != null && data.size() > 0) {
            this.datas = data;
            notifyDataSetChanged();
        }
    }
}

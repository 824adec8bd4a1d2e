/*
 * Binds DeviceInfoList entries to rows of a device management list, showing brand, name, model,
 * logo and whether the user controls or shares each device. Each bind attaches two listeners.
 * Tapping the name opens a rename dialog that posts to the rename endpoint and broadcasts
 * RefreshEvent(3) on success. Tapping the row body passes the whole entry to
 * DeviceManagerDetailActivity. Rename reads uid and token from App's ValueCache and keeps them,
 * with the parameter map, in shared fields that each confirm overwrites.
 */
package com.zalbenix.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.zalbenix.App;
import com.zalbenix.R;
import com.zalbenix.cache.ValueCache;
import com.zalbenix.device.DeviceManagerDetailActivity;
import com.zalbenix.httpmanager.request.VolleyHttpClient;
import com.zalbenix.httpmanager.responsedata.DeviceInfoList;
import com.zalbenix.receiver.RefreshEvent;
import com.zalbenix.util.GlideUtils;
import com.zalbenix.widget.RoundImageView;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceManagerAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<DeviceInfoList> data;
    public Map<String, String> params;
    public ValueCache mValueDBService;
    String uid;
    Context mContext;
    Handler mHandler;

    /**
     * mInflater is always null in a fresh instance, so the inflater is always created; the list is
     * kept by reference and must not be null, because getCount reads its size.
     */
    public DeviceManagerAdapter(Context context, List<DeviceInfoList> data) {
        if (mInflater == null) {
            this.mInflater = LayoutInflater.from(context);
        }
        this.data = data;
        mContext = context;
    }

    @Override
    public int getCount() {
        return data.size();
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
    public View getView(final int position, View convertView, ViewGroup group) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.device_manager_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tvDevice = (TextView) convertView.findViewById(R.id.devicev_nearby_list_name);
            viewHolder.ivDeviceLogo = (RoundImageView) convertView.findViewById(R.id.home_device_logo);
            viewHolder.tvOnline = (TextView) convertView.findViewById(R.id.device_online);
            viewHolder.tvDeviceToken = (TextView) convertView.findViewById(R.id.token_num_nearby);
            viewHolder.tvDeviceTokenNearby = (TextView) convertView.findViewById(R.id.device_token_nearby);
            viewHolder.tvDdevicePinpai = (TextView) convertView.findViewById(R.id.logo_nearby_list);
            viewHolder.lineCicle = (RelativeLayout) convertView.findViewById(R.id.relative_line2);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }

        final String dbrandname = data.get(position).getBrandname();
        final String dpt_name = data.get(position).getPt_name();
        final String dpt_model = data.get(position).getPt_model();
        final String dlogo = data.get(position).getLogo();
        final int flag = data.get(position).getFlag();
        // A null or empty logo clears the image so a recycled row does not show a previous
        // device's logo.
        if (!TextUtils.isEmpty(dlogo)) {
            GlideUtils.loadImageView(mContext, "http://static.devicecloud.example/" + dlogo, viewHolder.ivDeviceLogo);
        } else {
            viewHolder.ivDeviceLogo.setImageDrawable(null);
        }
        // flag 1 labels the row 主控; any other value, such as 0 or 2, shows 分享.
        if (flag == 1) {
            viewHolder.tvDeviceToken.setText("主控");
        } else {
            viewHolder.tvDeviceToken.setText("分享");

        }

        viewHolder.tvDdevicePinpai.setText(dbrandname);
        viewHolder.tvDevice.setText(dpt_name);
        // tvOnline holds the model text here, not an online state.
        viewHolder.tvOnline.setText(dpt_model);
//        点击事件的监听（用于修改设备名称）
        viewHolder.tvDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                editDevicename();
            }

            // Declared inside the listener so it captures this bind's position; unlike
            // DeviceControlAdapter's rename, the typed text is sent even when it is empty.
            private void editDevicename() {
                final View dialog = LayoutInflater.from(mContext).inflate(R.layout.editbox_layout, null);
                final EditText edit_information = (EditText) dialog.findViewById(R.id.editText);
                AlertDialog mAlertDialog = new AlertDialog.Builder(mContext)
                        .setTitle("修改设备名称")
                        .setView(dialog)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                params = new HashMap<String, String>();
                                //获取ValueCache实例对象
                                mValueDBService = App.getInstence().getKeyValueDBService();
                                uid = mValueDBService.getText("uid");
                                String safeToken = mValueDBService.getText("token");
                                String url = "https://www.devicecloud.example:32086/cloud-api/api/app/deviceRename";
                                //添加参数
                                params.put("deviceid", data.get(position).getDeviceid() + "");
                                params.put("uid", uid);
                                params.put("action", "deviceRename");
                                params.put("devicetoken", data.get(position).getDeviceToken());

                                params.put("devicename", edit_information.getText().toString());

                                params.put("safeToken", safeToken);
                                // action is put a second time with the same value, so the map
                                // still holds six entries.
                                params.put("action", "deviceRename");
                                VolleyHttpClient.getInstance().post(mContext, params, url
                                        , new Response.Listener<String>() {
                                            @Override
                                            public void onResponse(String response) {
                                                // Success means only that the reply contains 2000;
                                                // the refresh event is posted before the toast.
                                                if (!TextUtils.isEmpty(response) && response.contains("2000")) {
                                                    EventBus.getDefault().post(new RefreshEvent(3));
                                                    Toast.makeText(mContext, "修改成功", Toast.LENGTH_SHORT).show();
                                                } else {
                                                    Toast.makeText(mContext, "修改失败", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });

                            }
                        })
                        .setNegativeButton("取消", null)
                        .create();
                mAlertDialog.show();
            }
        });
//        简单点击事件
        viewHolder.lineCicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, DeviceManagerDetailActivity.class);
                // The cast throws ClassCastException if the entry is not Serializable; the
                // exception is caught and printed, and the detail screen is not opened.
                try {
                    intent.putExtra("deviceInfoList", (Serializable) data.get(position));
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return convertView;
    }


    /**
     * Views looked up once per inflated row and stored as its tag.
     */
    class ViewHolder {
        TextView tvDevice;
        TextView tvOnline;
        TextView tvDeviceToken, tvDeviceTokenNearby;
        TextView tvDdevicePinpai;
        RoundImageView ivDeviceLogo;
        RelativeLayout lineCicle;
    }

}

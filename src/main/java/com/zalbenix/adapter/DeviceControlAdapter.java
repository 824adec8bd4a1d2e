/*
 * Binds a list of DeviceInfoList entries to home-screen rows and turns a tap on a row into an
 * action chosen by the device's status. The actions are: cancel a reported loss, fetch a repair
 * contact and place a call, open a guarantee screen, or open a web control page. getView maps each
 * entry's devstatus and onlinestat to a label and icon, then wires two listeners per row: the name
 * label opens a rename dialog and the row body starts the status-specific flow. The dialog flows
 * read the user id and token from the ValueCache returned by App and keep them, with the request
 * map, in the shared fields uid, mValueDBService and params, which each action overwrites. A
 * successful rename is broadcast through EventBus as RefreshEvent(3), and a successful loss
 * cancellation reaches the caller's Handler as a message with what 1.
 */
package com.zalbenix.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalbenix.App;
import com.zalbenix.R;
import com.zalbenix.cache.ValueCache;
import com.zalbenix.device.DeviceWebViewActivity;
import com.zalbenix.device.GuaranteedActivity;
import com.zalbenix.httpmanager.request.JsonPostRequest;
import com.zalbenix.httpmanager.request.VolleyHttpClient;
import com.zalbenix.httpmanager.responsedata.BaoxiuInfoResult;
import com.zalbenix.httpmanager.responsedata.DeviceInfoList;
import com.zalbenix.receiver.RefreshEvent;
import com.zalbenix.util.Const;
import com.zalbenix.util.ImageManager;
import com.zalbenix.widget.RoundImageView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DeviceControlAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<DeviceInfoList> data;
    /**
     * Request parameters of the latest dialog action; each confirm replaces it with a fresh map,
     * so it never carries entries from an earlier request.
     */
    public Map<String, String> params;
    public ValueCache mValueDBService;
    String uid;
    Context mContext;
    /**
     * Status of the row most recently bound by getView; row clicks read the status from the list
     * instead, because this field changes every time another row is bound.
     */
    int devstatus;
    /**
     * Receives the what-1 message that MyThread posts after a loss cancellation returns a
     * response.
     */
    Handler mHandler;

    /**
     * The list is kept by reference, not copied, and every position argument below indexes
     * straight into it.
     */
    public DeviceControlAdapter(Context context, List<DeviceInfoList> data, Handler mHandler) {
        this.mInflater = LayoutInflater.from(context);
        this.data = data;
        mContext = context;
        this.mHandler = mHandler;
    }

    /**
     * A null list is ignored and the current rows stay; otherwise the list is swapped and the view
     * is told to rebind.
     */
    public void setData(List<DeviceInfoList> datas) {
        if (datas != null) {
            this.data = datas;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // Throws if the constructor was given a null list, since only setData filters out null.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are never looked up through getItem or getItemId; the binding and click code index
        // data directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup group) {
        ViewHolder viewHolder = null;
        // Inflate and look up child views only for a new row; a recycled row reuses the ViewHolder
        // stored as its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.homedeviceitem, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_device = (TextView) convertView.findViewById(R.id.devicev_nearby_list);
            viewHolder.iv_device_logo = (RoundImageView) convertView.findViewById(R.id.home_device_logo);
            viewHolder.tv_online = (TextView) convertView.findViewById(R.id.dev_online);
            viewHolder.tv_device_token = (TextView) convertView.findViewById(R.id.token_num_nearby);
            viewHolder.tv_device_pinpai = (TextView) convertView.findViewById(R.id.logo_nearby_list);
            viewHolder.tv_pinpai_name = (TextView) convertView.findViewById(R.id.logoname_nearby_list);
            viewHolder.line_cicle = (RelativeLayout) convertView.findViewById(R.id.relative_line2);
            viewHolder.iv_set = (ImageView) convertView.findViewById(R.id.zhuangtai);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }
        final int istatus = data.get(position).getStatus();
        final String dbrandname = data.get(position).getBrandname();
        final String dpt_name = data.get(position).getPt_name();
        final String dpt_model = data.get(position).getPt_model();
        final String dlogo = data.get(position).getLogo();
        final int flag = data.get(position).getFlag();
        final int onlinestat = data.get(position).getOnlinestat();
        devstatus = data.get(position).getDevstatus();

        // Clear text and icon first because a recycled row still shows its previous device; a
        // status with no branch below, such as 1, then ends up with a blank label and no icon.
        viewHolder.tv_online.setText("");
        viewHolder.iv_set.setImageDrawable(null);
        // Example: devstatus 7 shows the repair icon with an empty label; 3 or 6 show 在线 or 离线
        // depending on onlinestat, where 1 means online; 4 and 5 show their own label and icon.
        if (devstatus == 7) { //维修状态
            viewHolder.iv_set.setImageResource(R.drawable.baoxiu_pic);
        } else if (devstatus == 3 || devstatus == 6) { //在线状态
            if (onlinestat == 1) {
                viewHolder.tv_online.setText("在线");
                viewHolder.iv_set.setImageResource(R.drawable.online_pic);
            } else {
                viewHolder.tv_online.setText("离线");
                viewHolder.iv_set.setImageResource(R.drawable.unonline_pic);
            }
        } else {//判断设备的挂失与冻结状态
            //冻结
            if (devstatus == 4) {
                viewHolder.tv_online.setText("冻结");
                viewHolder.iv_set.setImageResource(R.drawable.dongjie_pic);
            }
            //挂失
            else if (devstatus == 5) {
                viewHolder.tv_online.setText("挂失");
                viewHolder.iv_set.setImageResource(R.drawable.guashi_pic);
            }

        }

        viewHolder.tv_device_pinpai.setText(dbrandname);
        viewHolder.tv_device.setText(dpt_name);
        viewHolder.tv_device_token.setText(dpt_model);
        // A null or empty logo clears the image so a recycled row does not keep another device's
        // logo; otherwise the logo path is appended to the static host.
        if (!TextUtils.isEmpty(dlogo)) {
            ImageManager.loadImage("http://static.devicecloud.example/" + dlogo, mContext, viewHolder.iv_device_logo);
        } else {
            viewHolder.iv_device_logo.setImageDrawable(null);
        }

        // Listeners are reattached on every bind so each captures this call's position rather than
        // the one a recycled row had before.
        viewHolder.tv_device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editDeviceName(position);
            }


        });
        MyThread m = new MyThread(position);
        final Thread thread = new Thread(m);
        viewHolder.line_cicle.setOnClickListener(new View.OnClickListener() {

            // Branches are tested in the order 5, 4, 7, then online state, so any other status
            // opens the control page whenever onlinestat is 1. For example, devstatus 1 with
            // onlinestat 1 opens it, and devstatus 3 with onlinestat 0 shows the offline toast.
            @Override
            public void onClick(View v) {
                // 使用被点击条目自身的状态
                int devstatus = data.get(position).getDevstatus();
                //挂失
                if (devstatus == 5) {
                    String refindurl = "https://www.devicecloud.example:32086/cloud-api/api/app/cancelReportLoss";
                    refindDevices(position, refindurl, thread);
                }
                //冻结
                else if (devstatus == 4) {
                    String baseRepairurl = "https://www.devicecloud.example:32086/cloud-api/api/app/getRepairInfo";
                    freezeDevices(position, baseRepairurl);
                }//维修
                else if (devstatus == 7) {
                    repairDevices(position);

                }
                //在线
                else if (data.get(position).getOnlinestat() == 1) {
                    // Hands the entry's id, token, online flag, share flag, status, page address
                    // and name to the web view screen.
                    Intent intent = new Intent();
                    intent.setClass(mContext, DeviceWebViewActivity.class);
                    intent.putExtra("deviceid", data.get(position).getDeviceid());
                    intent.putExtra("devToken", data.get(position).getDeviceToken());
                    intent.putExtra("devMark", data.get(position).getOnlinestat());
                    intent.putExtra("flag", data.get(position).getFlag());
                    intent.putExtra("devStatus", data.get(position).getDevstatus());
                    intent.putExtra("href", data.get(position).getHref());
                    intent.putExtra("title", data.get(position).getPt_name());
                    //跳转网页前重新订阅设备消息
                    App.getInstence().reSubscribeMessage();
                    //跳转
                    mContext.startActivity(intent);
                } else {
                    Toast.makeText(mContext, "设备处于离线状态，暂时无法控制", Toast.LENGTH_SHORT).show();

                }
            }


        });


        return convertView;
    }

    /**
     * An empty name is rejected with a toast and nothing is sent; otherwise six fields, including
     * the cached uid and token, are posted, and the dialog closes either way.
     */
    private void editDeviceName(final int position) {
        final View dialog = LayoutInflater.from(mContext).inflate(R.layout.editbox_layout, null);
        final EditText edit_information = (EditText) dialog.findViewById(R.id.editText);
        AlertDialog mAlertDialog = new AlertDialog.Builder(mContext)
                .setTitle("修改设备名称")
                .setView(dialog)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        params = new HashMap<>();
                        //获取ValueCache实例对象
                        mValueDBService = App.getInstence().getKeyValueDBService();
                        uid = mValueDBService.getText("uid");
                        DeviceInfoList deviceofUser = data.get(position);
                        String devicename = edit_information.getText().toString();
                        if (TextUtils.isEmpty(devicename)) {
                            Toast.makeText(mContext, "名称不能为空", Toast.LENGTH_SHORT).show();
                        } else {

                            //调用网络接口
                            String safeToken = mValueDBService.getText("token");
                            params.put("deviceid", deviceofUser.getDeviceid() + "");
                            params.put("uid", uid);
                            params.put("devicetoken", deviceofUser.getDeviceToken());
                            params.put("devicename", devicename);
                            params.put("safeToken", safeToken);
                            params.put("action", "deviceRename");
                            VolleyHttpClient.getInstance().post(mContext, params,
                                    "https://www.devicecloud.example:32086/cloud-api/api/app/deviceRename",
                                    new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {
                                            // Success is judged only by the response text
                                            // containing 2000 anywhere; an empty reply or any text
                                            // without it counts as failure. On success,
                                            // RefreshEvent(3) lets subscribers reload the list.
                                            if (!TextUtils.isEmpty(response) && response.contains("2000")) {
                                                Toast.makeText(mContext, "修改成功", Toast.LENGTH_SHORT).show();
                                                EventBus.getDefault().post(new RefreshEvent(3));
                                            } else {
                                                Toast.makeText(mContext, "修改失败", Toast.LENGTH_SHORT).show();
                                            }

                                        }
                                    });

                        }
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        mAlertDialog.show();
    }

    /**
     * Runnable that posts a row position to mHandler; it can run on a worker thread because
     * Handler.sendMessage may be called from any thread.
     */
    class MyThread implements Runnable {
        int position;

        MyThread(int position) {
            this.position = position;
        }

        public void run() {
            // For position 2 the message carries what 1 and a Bundle whose key entry is the string
            // 2, so the receiving Handler must parse it back into an int.
            Message msg = new Message();
            Bundle b = new Bundle();// 存放数据
            b.putString("key", String.valueOf(position));
            msg.setData(b);
            msg.what = 1;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 找回设备
     */
    private void refindDevices(final int position, final String baseurl, final Thread thread) {
        // setContentView comes after show() because AlertDialog installs its own content when
        // first shown, which would replace an earlier layout. Confirm sends deviceid, uid and
        // safeToken in a JsonPostRequest queued on App's request queue.
        final android.app.AlertDialog myDialog = new android.app.AlertDialog.Builder(mContext).create();
        myDialog.show();
        myDialog.getWindow().setContentView(R.layout.tv_get_device_dialog);
        myDialog.getWindow().findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取ValueCache实例对象
                mValueDBService = App.getInstence().getKeyValueDBService();
                uid = mValueDBService.getText("uid");

                params = new HashMap<String, String>();
                params.put("deviceid", data.get(position).getDeviceid() + "");
                params.put("uid", uid);
                String safeToken = mValueDBService.getText("token");
                params.put("safeToken", safeToken);
                JsonPostRequest mJsonObjectRequest = new JsonPostRequest(baseurl,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject jsonObject) {
                                // Any JSON response counts as success; the body is not inspected
                                // before mHandler is notified with this position.
                                new Thread(new MyThread(position)).start();
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // The dialog is already gone by now, so a failure appears only as
                                // a toast.
                                Log.e("====", error.getMessage(), error);
                                Toast.makeText(mContext, "找回失败", Toast.LENGTH_SHORT).show();
                            }
                        }, params);
                App.getInstence().getRequestQueue().add(mJsonObjectRequest);
                // Dismisses right after queueing, without waiting for the reply.
                myDialog.dismiss();
            }
        });

        myDialog.getWindow().findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                myDialog.dismiss();
            }
        });

    }

    /**
     * 解冻设备，拨打联系电话
     */
    private void freezeDevices(final int position, final String baseRepairurl) {

        // Confirm fetches repair info for the device with a GET carrying deviceid, uid, safeToken
        // and action, then dials the returned contact phone.
        final android.app.AlertDialog myDialog = new android.app.AlertDialog.Builder(mContext).create();
        myDialog.show();
        myDialog.getWindow().setContentView(R.layout.device_select);
        myDialog.getWindow().findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                //获取ValueCache实例对象
                mValueDBService = App.getInstence().getKeyValueDBService();
                uid = mValueDBService.getText("uid");
                params = new HashMap<>();
                params.put("deviceid", data.get(position).getDeviceid() + "");
                params.put("uid", uid);
                String safetoken = mValueDBService.getText("token");
                params.put("safeToken", safetoken);
                params.put("action", "getRepairInfo");
                VolleyHttpClient.getInstance().get(mContext, params, baseRepairurl, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        //拿到设备的电话通过intent跳转打开电话手机
                        BaoxiuInfoResult baoxiuInfoResult = Const.GSON.fromJson(response, BaoxiuInfoResult.class);
                        // A reply that parses to null or has no repair body ends silently, with no
                        // toast and no call.
                        if (baoxiuInfoResult == null || baoxiuInfoResult.getRepairInfoBody() == null) {
                            return;
                        }
                        String phone = baoxiuInfoResult.getRepairInfoBody().getContactphone();

                        //启动意图
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                        mContext.startActivity(intent);

                    }
                });
                myDialog.dismiss();
            }
        });


        myDialog.getWindow().findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });

    }

    /**
     * 维修设备
     *
     * @param position 条目位置
     */
    private void repairDevices(final int position) {
        // No request is sent in this flow; confirm only opens GuaranteedActivity with the device
        // id.
        final android.app.AlertDialog mydialog = new android.app.AlertDialog.Builder(mContext).create();
        mydialog.show();
        mydialog.getWindow().setContentView(R.layout.dialog_device_weixiu);
        mydialog.getWindow().findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("ConstantConditions")
            @Override
            public void onClick(View v) {
                //用intent进行页面跳转到质保
                Intent intent = new Intent(mContext, GuaranteedActivity.class);
                intent.putExtra("deviceid", data.get(position).getDeviceid());
                mContext.startActivity(intent);
                mydialog.dismiss();
            }
        });

        mydialog.getWindow().findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mydialog.dismiss();
            }
        });
    }


    /**
     * Child views of one row, stored as the row's tag so findViewById runs only when a row is
     * inflated.
     */
    class ViewHolder {
        TextView tv_device_name;
        TextView tv_device_token_nearby;
        TextView tv_device;
        TextView tv_online;
        TextView tv_device_token, tv_device_pinpai, tv_pinpai_name;
        RoundImageView iv_device_logo;
        RelativeLayout line_cicle;
        ImageView iv_set;


    }

}

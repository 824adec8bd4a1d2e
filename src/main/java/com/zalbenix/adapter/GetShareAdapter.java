/*
 * Lists shared devices, showing each one's brand and device name. A tap on a row's share area
 * opens a dialog, and its OK and cancel buttons POST to the same friendBand endpoint with isband 1
 * (agree) or 2 (refuse). Both requests carry the device id, the app's uid and safe token, and the
 * row's device token. On success and on error alike, a RefreshEvent(3) is posted on the default
 * EventBus so that subscribers can reload. The dialog is dismissed as soon as the request is
 * queued, before any reply arrives.
 */
package com.zalbenix.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalbenix.App;
import com.zalbenix.R;
import com.zalbenix.httpmanager.request.JsonPostRequest;
import com.zalbenix.httpmanager.responsedata.DeviceInfoList;
import com.zalbenix.receiver.RefreshEvent;
import com.zalbenix.widget.RoundImageView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GetShareAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<DeviceInfoList> data;
    private Context mContext;

    public GetShareAdapter(Context context, List<DeviceInfoList> list) {
        super();
        if (mInflater == null) {
            mInflater = LayoutInflater.from(context);
        }
        this.data = list;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.getshare_list_item, null);
            holder = new ViewHolder();
            holder.tv_device = (TextView) convertView.findViewById(R.id.devicev_nearby_list);
            holder.ivDeviceLogo = (RoundImageView) convertView.findViewById(R.id.home_device_logo);
            holder.tv_online = (TextView) convertView.findViewById(R.id.device_online);
            holder.tv_device_token = (TextView) convertView.findViewById(R.id.token_num_nearby);
            holder.tv_device_token_nearby = (TextView) convertView.findViewById(R.id.device_token_nearby);
            holder.tv_device_pinpai = (TextView) convertView.findViewById(R.id.logo_nearby_list);

            holder.relativeShareBand = (RelativeLayout) convertView.findViewById(R.id.relative_line2);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 设置信息
        data.get(position).getStatus();
        final String brandname = data.get(position).getBrandname();
        String deviceName = data.get(position).getPt_name();
        final int deviceid = data.get(position).getDeviceid();

        holder.tv_device_pinpai.setText(brandname);
        holder.tv_device.setText(deviceName);
        // Rebound on each getView so the captured deviceid and position match the row this view
        // now shows.
        holder.relativeShareBand.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final AlertDialog myDialog = new AlertDialog.Builder(mContext).create();
                // show() must come before setContentView, because an AlertDialog installs its own
                // layout on first show, and that would replace content set earlier.
                myDialog.show();
                myDialog.getWindow().setContentView(R.layout.tv_dialog_show);
                // The buttons are found in the dialog's window, because they belong to the custom
                // layout set just above and not to the row.
                myDialog.getWindow().findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        agreeBand(deviceid, position, "https://www.service.example:32086/service-api/api/app/friendBand", myDialog);
                    }
                });
                myDialog.getWindow().findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        refuseBand(deviceid, position, "https://www.service.example:32086/service-api/api/app/friendBand", myDialog);
                    }
                });
            }
        });

        return convertView;
    }


    /**
     * Builds the form fields for a refusal (isband "2"), queues the POST on the app-wide Volley
     * queue, and closes the dialog at once. deviceid + "" turns the int into the string the map
     * needs. The device token is read from data at click time, using the position captured when
     * the row was bound.
     */
    private void refuseBand(final int deviceid, final int position, String url, final AlertDialog myDialog) {
        Map<String, String> refuseMap = new HashMap();
        refuseMap.put("deviceid", deviceid + "");
        refuseMap.put("uid", App.getInstence().getUid());
        refuseMap.put("isband", "2");
        refuseMap.put("safeToken", App.getInstence().getToken());
        refuseMap.put("devicetoken", data.get(position).getDeviceToken());

        JsonPostRequest jsonObjectRequest = new JsonPostRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Event code 3 is also posted from the error path below, so subscribers
                        // refresh whether or not the server accepted the answer.
                        RefreshEvent event = new RefreshEvent(3);
                        EventBus.getDefault().post(event);
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("====", error.getMessage(), error);
                // Volley calls this listener on the main thread by default, so showing a Toast
                // here is allowed.
                Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new RefreshEvent(3));
            }
        }, refuseMap);
        App.getInstence().getRequestQueue().add(jsonObjectRequest);
        // Dismissed right after queueing, so the dialog does not wait for the network result.
        myDialog.dismiss();
    }

    /**
     * Same as refuseBand except that isband is "1"; the two must stay in step if the request
     * fields change.
     */
    private void agreeBand(final int deviceid, final int position, String url, final AlertDialog myDialog) {
        Map<String, String> agreeMap = new HashMap();
        agreeMap.put("deviceid", deviceid + "");
        agreeMap.put("uid", App.getInstence().getUid());
        agreeMap.put("isband", "1");
        agreeMap.put("safeToken", App.getInstence().getToken());
        agreeMap.put("devicetoken", data.get(position).getDeviceToken());

        JsonPostRequest jsonObjectRequest = new JsonPostRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        RefreshEvent event = new RefreshEvent(3);
                        EventBus.getDefault().post(event);
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("====", error.getMessage(), error);
                Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new RefreshEvent(3));
            }
        }, agreeMap);
        App.getInstence().getRequestQueue().add(jsonObjectRequest);
        myDialog.dismiss();
    }

    class ViewHolder {
        TextView tv_device_token_nearby, tv_device, tv_online, tv_device_token, tv_device_pinpai;
        RoundImageView ivDeviceLogo;
        RelativeLayout relativeShareBand;
    }
}

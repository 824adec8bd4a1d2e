/*
 * Shows the management detail of one device, taken from the DeviceInfoList passed in the launching
 * intent. onCreate fills the title and share row from that object and, unless the app is in
 * visitor mode, requests "deviceManagerDetail" with the device id and token. parseData receives
 * that response and binds the binding-history list and the device-manager list to the two list
 * views. The control button opens DeviceWebViewActivity only when the device is online, and the
 * add-share button opens ShareMyDevicesActivity.
 */
package com.zalbenix.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalbenix.App;
import com.zalbenix.R;
import com.zalbenix.activity.ShareMyDevicesActivity;
import com.zalbenix.adapter.BundlingRecordAdapter;
import com.zalbenix.adapter.SetdevicesAdapter;
import com.zalbenix.base.BaseResult;
import com.zalbenix.base.TaskActivity;
import com.zalbenix.httpmanager.responsedata.DevBandHistoryInfoBodyList;
import com.zalbenix.httpmanager.responsedata.DevManagerInfoBodyList;
import com.zalbenix.httpmanager.responsedata.DeviceInfoList;
import com.zalbenix.httpmanager.responsedata.DeviceManagerDetailPOJO;
import com.zalbenix.util.Const;
import com.zalbenix.widget.MyListView;
import com.zalbenix.widget.MyScrollView;

import java.util.HashMap;
import java.util.List;

/**
 * 设备管理详情
 *
 */

public class DeviceManagerDetailActivity extends TaskActivity {

    private MyListView noteList;
    private MyListView setDevicesList;
    /**
     * Device handed in by the caller; the title, share row, request parameters and every click
     * handler read from it, so it must be set before any of them run.
     */
    private DeviceInfoList deviceInfo;
    private TextView titleText;
    private ImageView backImage;
    private TextView controlText;
    private SetdevicesAdapter setDevicesAdapter;
    private BundlingRecordAdapter bundlingRecordAdapter;
    private MyScrollView scrollView;
    private ImageView addShareImage;
    private RelativeLayout shareLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_manager_detail);
        // loadDeviceInfo has to run before initViews and the params block, because both
        // dereference deviceInfo; if the extra is missing, getSerializableExtra returns null and
        // both would throw.
        loadDeviceInfo();
        initViews();
        // params is filled before get so the request carries the device id and token; in visitor
        // mode no request is sent, so neither list ever gets an adapter.
        params = new HashMap<>();
        params.put("deviceid", deviceInfo.getDeviceid() + "");
        params.put("devToken", deviceInfo.getDeviceToken());
        if (!App.getInstence().checkVistor()) {
            get("deviceManagerDetail", true, true, DeviceManagerDetailPOJO.class);
        }
        Const.setDeviceShareMsg(context,"-1");
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    private void loadDeviceInfo() {
        deviceInfo = (DeviceInfoList) getIntent().getSerializableExtra("deviceInfoList");
    }

    private void initViews() {
        backImage = (ImageView) findViewById(R.id.activity_control_sugar_star_back);
        controlText = (TextView) findViewById(R.id.control_tv);
        titleText = (TextView) findViewById(R.id.activity_control_sugar_star_title);
        noteList = (MyListView) findViewById(R.id.my_device_note_item);
        setDevicesList = (MyListView) findViewById(R.id.my_set_device_item);
        scrollView = (MyScrollView) findViewById(R.id.myscroll);
        shareLine = (RelativeLayout) findViewById(R.id.share_line);
        addShareImage = (ImageView) findViewById(R.id.add_share_pic);

        scrollView.setTop(R.id.title_bar);
        noteList.setDivider(null);
        setDevicesList.setDivider(null);
        titleText.setText(deviceInfo.getPt_name());
        // A flag of 1 shows the share row with its add-share button, and any other value hides it;
        // the same flag also goes to SetdevicesAdapter and to the control page.
        if (deviceInfo.getFlag() == 1) {
            shareLine.setVisibility(View.VISIBLE);
        } else {
            shareLine.setVisibility(View.GONE);
        }
        controlText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an online state of exactly 1 opens the control page; any other value shows
                // an offline toast and starts nothing.
                if (deviceInfo.getOnlinestat() == 1) {
                    Intent intent = new Intent();
                    intent.setClass(DeviceManagerDetailActivity.this, DeviceWebViewActivity.class);
                    intent.putExtra("deviceid", deviceInfo.getDeviceid());
                    intent.putExtra("devToken", deviceInfo.getDeviceToken());
                    // devMark repeats the online state that was just checked, so on this path it
                    // is always 1.
                    intent.putExtra("devMark", deviceInfo.getOnlinestat());
                    intent.putExtra("href", deviceInfo.getHref());
                    intent.putExtra("devStatus", deviceInfo.getDevstatus());
                    intent.putExtra("title", deviceInfo.getPt_name());
                    intent.putExtra("flag",deviceInfo.getFlag());
                    intent.putExtra("circleid",deviceInfo.getCircleid());
                    hideLoadDialog();
                    startActivity(intent);
                    App.getInstence().reSubscribeMessage();
                } else {
                    Toast.makeText(context, "设备已离线，无法控制", Toast.LENGTH_SHORT).show();
                }
            }
        });

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        addShareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DeviceManagerDetailActivity.this, ShareMyDevicesActivity.class);
                intent.putExtra("deviceid", deviceInfo.getDeviceid());
                // This screen receives the token under the key deviceToken, whereas the control
                // page receives it as devToken.
                intent.putExtra("deviceToken", deviceInfo.getDeviceToken());
                startActivity(intent);
            }
        });
    }

    @Override
    public void parseData(String tag, BaseResult baseResult) {
        super.parseData(tag, baseResult);
        // Only the deviceManagerDetail tag is handled here; every other tag goes only to the base
        // class.
        if (tag.equals("deviceManagerDetail")) {
            DeviceManagerDetailPOJO deviceManagerDetailPOJO =
                    (DeviceManagerDetailPOJO) baseResult;
            List<DevBandHistoryInfoBodyList> devBandHistoryInfoBodyList =
                    deviceManagerDetailPOJO.getDevBandHistoryInfoBodyList();
            List<DevManagerInfoBodyList> devManagerInfoBodyList =
                    deviceManagerDetailPOJO.getDevManagerInfoBodyList();
            // Each adapter is created from the first response's lists; if it already exists it is
            // kept as is and only notified below.
            if (bundlingRecordAdapter == null) {
                bundlingRecordAdapter =
                        new BundlingRecordAdapter
                                (this, devBandHistoryInfoBodyList);
            }
            if (setDevicesAdapter == null) {
                setDevicesAdapter =
                        new SetdevicesAdapter(this, devManagerInfoBodyList, deviceInfo.getFlag());
            }
            bundlingRecordAdapter.notifyDataSetChanged();
            setDevicesAdapter.notifyDataSetChanged();
            // The adapters are attached after notifying, so the first response fills both lists as
            // soon as they are set.
            setDevicesList.setAdapter(setDevicesAdapter);
            noteList.setAdapter(bundlingRecordAdapter);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}

/*
 * Shows the devices that pass a status filter in a list and keeps the stored messaging topic
 * matched to the account's device tokens. onCreate requests "deviceManager" unless checkVistor
 * returns true. parseData filters the response into onlineDevices, feeds the adapter and writes
 * the comma-joined tokens under "mqttTopic" before restarting the connection. The adapter reports
 * a pick through messageHandler. RefreshEvent 3 reloads the list, while RefreshEvent 10 empties it
 * and closes the screen. The EventBus registration made in onCreate is undone in onDestroy.
 */
package com.zalbenix.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.zalbenix.App;
import com.zalbenix.R;
import com.zalbenix.cache.ValueCache;
import com.zalbenix.adapter.DeviceControlAdapter;
import com.zalbenix.base.BaseResult;
import com.zalbenix.base.TaskActivity;
import com.zalbenix.httpmanager.responsedata.DeviceInfoList;
import com.zalbenix.httpmanager.responsedata.DeviceManagerPOJO;
import com.zalbenix.receiver.RefreshEvent;
import com.zalbenix.widget.MyListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DeviceControlActivity extends TaskActivity {
	
	private RelativeLayout emptyView;
	private DeviceControlAdapter deviceAdapter;
	private MyListView deviceListView;
	private List<DeviceInfoList> deviceInfos;
	private List<DeviceInfoList> onlineDevices;
	/**
	 * Set from the "key" string of message 1, which the adapter sends through messageHandler.
	 */
	String selectedDeviceToken;
	private boolean needRefresh = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainContentView(R.layout.device_control_webview);
		EventBus.getDefault().register(this);
		setTitle("设备控制");

		deviceListView = (MyListView) findViewById(R.id.device_list);
		emptyView = (RelativeLayout) findViewById(R.id.no_device_pic);

		if (!App.getInstence().checkVistor()) {
			get("deviceManager", true, false, DeviceManagerPOJO.class);
		}

	}

	@Override
	public void parseData(String type, BaseResult root) {
		super.parseData(type, root);
		if ("deviceManager".equals(type) && root != null) {
			DeviceManagerPOJO account_info = (DeviceManagerPOJO) root;
			deviceInfos = account_info.getDeviceInfoBodyList();
			// A new list is built for every response and handed to the adapter, so rows from an
			// earlier response do not carry over.
			onlineDevices = new ArrayList<DeviceInfoList>();
			if (deviceInfos != null && deviceInfos.size() > 0) {
				String topic = "";
				emptyView.setVisibility(View.GONE);
				for (DeviceInfoList deviceInfo : deviceInfos) {
					if (deviceInfo != null) {
						// Every non-null device adds its token, not only the listed ones; tokens
						// "a" and "b" build "a,b," here.
						topic += deviceInfo.getDeviceToken() + ",";
						// A device is listed only when its status is 1 and its devstatus is
						// anything other than 1.
						if (deviceInfo.getStatus() == 1 && deviceInfo.getDevstatus() != 1) {
							onlineDevices.add(deviceInfo);
						}
					}
				}
				// The adapter is created on the first non-empty response and is reused afterwards
				// through setData.
				if (deviceAdapter == null) {
					deviceAdapter = new DeviceControlAdapter(DeviceControlActivity.this, onlineDevices,
							messageHandler);
					deviceListView.setAdapter(deviceAdapter);
				} else {
					deviceAdapter.setData(onlineDevices);
				}
				deviceAdapter.notifyDataSetChanged();	
				// Drops the trailing comma, so "a,b," becomes "a,b".
				if (!TextUtils.isEmpty(topic) && topic.endsWith(",")) {
					topic = topic.substring(0, topic.length() - 1);
				}
				if (!TextUtils.isEmpty(topic)) {
					// The topic is stored after initKeyValueDBService and before startReconnect,
					// so the reconnect starts once the new value is in place.
					App.getInstence().initKeyValueDBService();
					ValueCache.getInstance(context).put("mqttTopic", topic);
					App.getInstence().startReconnect();
				}
			} else {
				// The empty image is shown, and an existing adapter is given the empty list so
				// that old rows disappear.
				emptyView.setVisibility(View.VISIBLE);
				if (deviceAdapter != null) {
					deviceAdapter.setData(onlineDevices);
					deviceAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
			    Bundle data1 = msg.getData();
			    selectedDeviceToken = data1.getString("key");
			    // The adapter is notified before the list is requested again.
			    deviceAdapter.notifyDataSetChanged();
			    
			    if (!App.getInstence().checkVistor()){
			        get("deviceManager", true, true, DeviceManagerPOJO.class);
                }
			    
			    break;
			}
		}
	};

	public void onEventMainThread(RefreshEvent event) {
		int msg = event.getMsg();
		// Message 3 requests the list again, and message 10 empties the rows and closes the
		// activity.
		if (msg==3) {
            if (!App.getInstence().checkVistor()) {
                get("deviceManager", false, true, DeviceManagerPOJO.class);
            }
        } else if (msg==10) {
            if (onlineDevices != null) {
                onlineDevices.clear();
            }
            if (deviceAdapter!=null) {
                deviceAdapter.notifyDataSetChanged();
            }
            finish();
        }
	}

	@Override
    protected void onResume() {
        super.onResume();
        needRefresh = false;
    }

    @Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}

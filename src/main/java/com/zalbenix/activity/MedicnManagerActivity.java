/*
 * Shows the signed-in user's devices as two lists: devices shared with the user and the user's own
 * devices. onCreate binds the views and requests "deviceManager", unless the user is a visitor.
 * parseData handles a code-2000 response. It switches between the empty-state picture and the
 * scroll view, then refills both lists in place through classifyDevices. classifyDevices also
 * stores the comma-joined device tokens under "mqttTopic" and calls startReconnect. RefreshEvent
 * values 3, 4 and 10, and activity result 0x01, clear both lists and request again. The EventBus
 * registration made in onCreate is released in onDestroy.
 */
package com.zalbenix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalbenix.App;
import com.zalbenix.R;
import com.zalbenix.cache.ValueCache;
import com.zalbenix.adapter.DeviceManagerAdapter;
import com.zalbenix.adapter.GetShareAdapter;
import com.zalbenix.base.BaseResult;
import com.zalbenix.base.TaskActivity;
import com.zalbenix.httpmanager.responsedata.DeviceInfoList;
import com.zalbenix.httpmanager.responsedata.DeviceManagerPOJO;
import com.zalbenix.receiver.MyEventMsg;
import com.zalbenix.receiver.RefreshEvent;
import com.zalbenix.util.Const;
import com.zalbenix.widget.MyListView;
import com.zalbenix.widget.MyScrollView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MedicnManagerActivity extends TaskActivity {

    /**
     * Section that holds the shared-device list; it is hidden whenever a response yields no shared
     * device.
     */
    private LinearLayout shareLayout;
    
    private MyListView shareListView,deviceListView;

    private GetShareAdapter shareAdapter;
    private DeviceManagerAdapter deviceAdapter;
    /**
     * These list objects are handed to the adapters once and are then cleared and refilled in
     * place, never replaced.
     */
    List<DeviceInfoList> shareDeviceList;
    List<DeviceInfoList> deviceList;
    /**
     * Only ever set to true in classifyDevices, so once any shared device has been seen it stays
     * true for the life of the activity.
     */
    boolean hasSharedDevice = false;

    private RelativeLayout noDeviceLayout;
    private MyScrollView deviceScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("设备管理");
        // Registration must happen before any event is posted, or onEventMainThread is never
        // called; onDestroy undoes it.
        EventBus.getDefault().register(this);
        setMainContentView(R.layout.activity_medicn_manager);
        shareDeviceList = new ArrayList<DeviceInfoList>();
        deviceList = new ArrayList<DeviceInfoList>();
        shareLayout = (LinearLayout) findViewById(R.id.my_share_device);
        noDeviceLayout = (RelativeLayout) findViewById(R.id.no_device_pic);
        shareListView = (MyListView) findViewById(R.id.my_sharedevice_item);
        deviceListView = (MyListView) findViewById(R.id.my_device_item);
        deviceScrollView = (MyScrollView) findViewById(R.id.my_device_scroll);
        shareListView.setDivider(null);
        deviceListView.setDivider(null);
        loadDeviceList();
    }

    private void loadDeviceList() {

        // For a visitor no request is sent, so parseData never runs and the lists stay empty.
        if (!App.getInstence().checkVistor()) {
            get("deviceManager", true, true, DeviceManagerPOJO.class);
        }
    }

    @Override
    public void parseData(String tag, BaseResult result) {
        super.parseData(tag, result);
        // A null result changes nothing on screen, and neither does any code other than 2000.
        if (result != null) {
            // The tag is not checked; the cast relies on this activity sending only
            // "deviceManager" requests.
            DeviceManagerPOJO deviceManagerPOJO = (DeviceManagerPOJO) result;
            if (deviceManagerPOJO.getCode() == 2000) {
                List<DeviceInfoList> infoList = deviceManagerPOJO.getDeviceInfoBodyList();
                // The empty-state choice uses the raw list before filtering. For example, a
                // response holding two devices with devstatus 1 shows the scroll view even though
                // both lists stay empty.
                if (infoList.size() > 0) {
                    noDeviceLayout.setVisibility(View.GONE);
                    deviceScrollView.setVisibility(View.VISIBLE);
                } else {
                    deviceScrollView.setVisibility(View.GONE);
                    noDeviceLayout.setVisibility(View.VISIBLE);
                }
                // classifyDevices appends to the existing lists. They are cleared here before
                // each response is classified; otherwise every device would appear twice.
                shareDeviceList.clear();
                deviceList.clear();
                classifyDevices(infoList);
                // With no shared device, the section is hidden, the "share" marker is stored and
                // MyEventMsg(2) is posted.
                if (shareDeviceList.size() == 0) {
                    shareLayout.setVisibility(View.GONE);
                    Const.setDeviceShareMsg(context, "share");
                    EventBus.getDefault().post(new MyEventMsg(2));
                }
                // The adapter is built on the first successful response only; later responses
                // reuse it and just notify.
                if (deviceAdapter == null) {
                    deviceAdapter = new DeviceManagerAdapter(this, deviceList);
                    deviceListView.setAdapter(deviceAdapter);
                }
                deviceAdapter.notifyDataSetChanged();
                // This branch depends on the sticky flag rather than on this response alone, so it
                // can be taken when this response has no shared device.
                if (hasSharedDevice) {
                    if (shareAdapter == null) {
                        if (shareDeviceList.size() > 0) {
                            shareAdapter = new GetShareAdapter(this, shareDeviceList);
                            shareListView.setAdapter(shareAdapter);
                        } else {
                            shareLayout.setVisibility(View.GONE);
                            Const.setDeviceShareMsg(context, "share");
                            EventBus.getDefault().post(new MyEventMsg(2));
                        }
                    }
                    shareAdapter.notifyDataSetChanged();
                } else {
                    // No shared device has been seen so far: the same marker and event as above
                    // are sent and the section is hidden.
                    Const.setDeviceShareMsg(context, "share");
                    EventBus.getDefault().post(new MyEventMsg(2));
                    shareLayout.setVisibility(View.GONE);
                }

            }
        }
    }

    /**
     * Keeps only devices with devstatus 3 or 6. Status 2 goes to the shared list and anything else
     * goes to the own list. Each add is at index 0, so the lists come out in reverse response
     * order: qualifying devices A, B and C, all own, give deviceList [C, B, A].
     */
    public void classifyDevices(List<DeviceInfoList> infoList) {
        String ids = "";
        for (int i = 0; i < infoList.size(); i++) {
            DeviceInfoList deviceInfo = infoList.get(i);
            //只处理状态为3或6的设备
            int devstatus = deviceInfo.getDevstatus();
            if (devstatus == 3 || devstatus == 6) {
                // The token is collected for every kept device, shared or own. A, B and C build
                // "tA,tB,tC,".
                ids += deviceInfo.getDeviceToken() + ",";
                //共享设备
                if (deviceInfo.getStatus() == 2) {
                    if (deviceInfo != null) {
                        shareLayout.setVisibility(View.VISIBLE);

                    } else {
                        shareLayout.setVisibility(View.GONE);
                    }
                    hasSharedDevice = true;
                    shareDeviceList.add(0, deviceInfo);
                } else {
                    deviceList.add(0, deviceInfo);
                }
            }

        }
        if (!TextUtils.isEmpty(ids)) {
            // Drops the trailing comma, so "tA,tB,tC," becomes "tA,tB,tC".
            if (ids.endsWith(",")) {
                ids = ids.substring(0, ids.length() - 1);
            }
        }
        //mqtt订阅设备主题
        if (!TextUtils.isEmpty(ids)) {
            // Reached only when at least one device qualified. Otherwise "mqttTopic" is not
            // written and no reconnect is started. The topic is stored before startReconnect is
            // called.
            App.getInstence().initKeyValueDBService();
            ValueCache.getInstance(context).put("mqttTopic", ids);
            App.getInstence().startReconnect();
        }
    }

    /**
     * greenrobot EventBus delivers to this method on the main thread. Values other than 3, 4 and
     * 10 are ignored.
     */
    public void onEventMainThread(RefreshEvent event) {

        int msg = event.getMsg();
        switch (msg) {
            case 3:
            case 4:
            case 10:
                // Clearing and notifying first leaves both lists blank until the new response
                // arrives.
                if (shareDeviceList != null) {
                    shareDeviceList.clear();
                }
                if (deviceList != null) {
                    deviceList.clear();
                }
                if (shareAdapter != null) {
                    shareAdapter.notifyDataSetChanged();
                }
                if (deviceAdapter != null) {
                    deviceAdapter.notifyDataSetChanged();
                }
                // Unlike the first load, the second argument here is false.
                if (!App.getInstence().checkVistor()) {
                    get("deviceManager", false, true, DeviceManagerPOJO.class);
                }
                break;

            default:
                break;

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 0x01 triggers a reload; requestCode is not checked.
        if (resultCode == 0x01) {
            shareDeviceList.clear();
            deviceList.clear();
            if (shareAdapter != null) {
                shareAdapter.notifyDataSetChanged();
            }
            if (deviceAdapter != null) {
                deviceAdapter.notifyDataSetChanged();
            }
            loadDeviceList();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}

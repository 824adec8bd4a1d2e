/*
 * Lists the user's own devices and the devices shared with them in two sections, built from the
 * "deviceManager" response. parseData skips a response whose Gson form matches the previous one
 * while rows are shown. On code 2000 it has classifyDevices sort the devices into myDeviceList and
 * sharedWithMeList and store their tokens as "mqttTopic". Three paths reload the lists:
 * RefreshEvent 3, MyReadEvent 1 while needReload is set, and result code 1 from a started
 * activity. Each path first clears both lists and notifies the adapters, because classifyDevices
 * adds to the lists instead of replacing them. When the shared section stays hidden, the "share"
 * flag is set through Const.setDeviceShareMsg and MyEventMsg(2) is posted.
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
import com.zalbenix.receiver.MyReadEvent;
import com.zalbenix.receiver.RefreshEvent;
import com.zalbenix.util.Const;
import com.zalbenix.widget.MyListView;
import com.zalbenix.widget.MyScrollView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DeviceManagerActivity extends TaskActivity {

	/**
	 * Created once in onCreate and given to the adapters; it is changed in place by
	 * classifyDevices and by the reload paths.
	 */
	List<DeviceInfoList> sharedWithMeList;
	List<DeviceInfoList> myDeviceList;
	private MyListView sharedDeviceListView;
	private MyListView myDeviceListView;
	private GetShareAdapter sharedDeviceAdapter;
	private DeviceManagerAdapter myDeviceAdapter;
	private LinearLayout shareLayout;
	private RelativeLayout emptyView;
	private MyScrollView scrollView;
	/**
	 * classifyDevices is the only place that changes this flag, and it only sets it to true, so it
	 * stays true for the rest of the activity's life.
	 */
	boolean hasSharedDevices = false;
	/**
	 * Gates the MyReadEvent reload: it is cleared once that reload is requested and set again
	 * after a 2000 response is handled, so repeated events between the two cause one request.
	 */
	private boolean needReload = true;
    /**
     * Gson form of the last processed response, used to skip repeats.
     */
    private String lastResponse = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("设备管理");
		EventBus.getDefault().register(this);
		setMainContentView(R.layout.activity_medicn_manager);
		sharedWithMeList = new ArrayList<DeviceInfoList>();
		myDeviceList = new ArrayList<DeviceInfoList>();
		
		shareLayout = (LinearLayout) findViewById(R.id.my_share_device);
		emptyView = (RelativeLayout) findViewById(R.id.no_device_pic);
		
		sharedDeviceListView = (MyListView) findViewById(R.id.my_sharedevice_item);
		myDeviceListView = (MyListView) findViewById(R.id.my_device_item);
		scrollView = (MyScrollView) findViewById(R.id.my_device_scroll);
		sharedDeviceListView.setDivider(null);
		myDeviceListView.setDivider(null);
		
		loadDevices();
	}

	private void loadDevices() {
		if (!App.getInstence().checkVistor()) {
			get("deviceManager", true, true, DeviceManagerPOJO.class);
		}
	}

	@Override
	public void parseData(String type, BaseResult root) {
		super.parseData(type, root);
		if (root != null) {
		    DeviceManagerPOJO account_info = (DeviceManagerPOJO) root;
		    
		    // 与上次返回的数据相同则不再刷新
		    try {
                // Responses are compared by their Gson form. The first response is always
                // processed, because lastResponse starts out null, and so is any response after a
                // reload has emptied the lists. If serialization throws, the response is processed
                // anyway.
                String tmp = Const.GSON.toJson(account_info);
                if (!TextUtils.isEmpty(lastResponse) && lastResponse.equals(tmp)
                        && !(myDeviceList.isEmpty() && sharedWithMeList.isEmpty())) {
                    return;
                } else {
                    lastResponse = tmp;
                }
            } catch (Exception e) {
            }
			
			// Only code 2000 changes the screen, but lastResponse has already been updated for any
			// other code.
			int code = account_info.getCode();
			switch (code) {

			case 2000:
				List<DeviceInfoList> deviceInfos = account_info.getDeviceInfoBodyList();
				int size = deviceInfos.size();
				// Visibility follows the raw count, before classifyDevices filters by devstatus,
				// so a response holding only other devstatus values still shows the scroll view
				// with empty sections.
				if (size > 0) {
					// 如果有信息，则隐藏空信息的图片
					emptyView.setVisibility(View.GONE);
					scrollView.setVisibility(View.VISIBLE);
				} else {
					scrollView.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
				}
				
				classifyDevices(deviceInfos);
				
				// With no shared devices the section hides, and the share flag and event are sent
				// on every such response.
				if (sharedWithMeList.size() == 0) {
					shareLayout.setVisibility(View.GONE);
					Const.setDeviceShareMsg(context, "share");
                    EventBus.getDefault().post(new MyEventMsg(2));
				}
				// The adapter is created once over myDeviceList; because that list is changed in
				// place, later responses only need a notify.
				if (myDeviceAdapter == null) {
				    myDeviceAdapter = new DeviceManagerAdapter(this, myDeviceList);
		            myDeviceListView.setAdapter(myDeviceAdapter);
		        }
				myDeviceAdapter.notifyDataSetChanged();
				if (hasSharedDevices) {
				    // The shared adapter is created only when the first pass finds shared devices.
				    if (sharedDeviceAdapter == null) {
				        if (sharedWithMeList.size() > 0) {
				            sharedDeviceAdapter = new GetShareAdapter(this, sharedWithMeList);
				            sharedDeviceListView.setAdapter(sharedDeviceAdapter);
                        } else {
                            shareLayout.setVisibility(View.GONE);
                            Const.setDeviceShareMsg(context, "share");
                            EventBus.getDefault().post(new MyEventMsg(2));
                        }
                    }
				    sharedDeviceAdapter.notifyDataSetChanged();
				} else {
				    Const.setDeviceShareMsg(context, "share");
                    EventBus.getDefault().post(new MyEventMsg(2));
					shareLayout.setVisibility(View.GONE);
				}
				// Re-arms the MyReadEvent reload.
				needReload = true;
				break;
			default:
				break;
			}

		}
	}

	/**
	 * Keeps only devices with devstatus 3 or 6; status 2 goes to sharedWithMeList and any other
	 * status goes to myDeviceList. Each device is inserted at index 0, so response order [A, B]
	 * becomes [B, A]. The lists are added to, not reset, so callers clear them first. Only the
	 * kept devices' tokens form the stored topic.
	 */
	public void classifyDevices(List<DeviceInfoList> deviceInfos) {
		String topic = "";
		for (int i = 0; i < deviceInfos.size(); i++) {
			DeviceInfoList deviceInfo = deviceInfos.get(i);
			int devstatus = deviceInfo.getDevstatus();
			if (devstatus == 3 || devstatus == 6) {
				topic += deviceInfo.getDeviceToken() + ",";
				// status 为 2 的设备是别人分享给我的
				if (deviceInfo.getStatus()==2) {
					
					if (deviceInfo != null) {
						shareLayout.setVisibility(View.VISIBLE);
					} else {
						shareLayout.setVisibility(View.GONE);
					}
					hasSharedDevices = true;
					sharedWithMeList.add(0, deviceInfo);
				} else {
					myDeviceList.add(0, deviceInfo);
				}
			}
		}
		// Drops the trailing comma, so "a,b," becomes "a,b".
		if (!TextUtils.isEmpty(topic) && topic.endsWith(",")) {
			topic = topic.substring(0, topic.length() - 1);
		}
		if (!TextUtils.isEmpty(topic)){
			// The topic is stored after initKeyValueDBService and before startReconnect.
			App.getInstence().initKeyValueDBService();
			ValueCache.getInstance(context).put("mqttTopic", topic);
			App.getInstence().startReconnect();
		}
	}

	public void onEventMainThread(RefreshEvent event) {
		// Clearing before the request means the repeat check in parseData lets the next response
		// through even if it is unchanged.
		if (event.getMsg() == 3) {
			if (sharedWithMeList != null) {
				sharedWithMeList.clear();
			}
			if (myDeviceList != null) {
				myDeviceList.clear();
			}
			if (sharedDeviceAdapter !=null) {
				sharedDeviceAdapter.notifyDataSetChanged();
			}
			if (myDeviceAdapter !=null) {
				myDeviceAdapter.notifyDataSetChanged();
			}
			if (!App.getInstence().checkVistor()) {
			    get("deviceManager", false, true, DeviceManagerPOJO.class);
			}
		}
	}
	
	public void onEventMainThread(MyReadEvent event) {
	    if (event.getMsg() == 1 && needReload) {
	        if (sharedWithMeList != null) {
                sharedWithMeList.clear();
            }
            if (myDeviceList != null) {
                myDeviceList.clear();
            }
            if (sharedDeviceAdapter !=null) {
                sharedDeviceAdapter.notifyDataSetChanged();
            }
            if (myDeviceAdapter !=null) {
                myDeviceAdapter.notifyDataSetChanged();
            }
	        
	        get("deviceManager", false, true, DeviceManagerPOJO.class);
	        needReload = false;
		}
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch is on resultCode, not requestCode, so result 1 from any activity started from
		// here triggers a full reload.
		switch (resultCode) {
		case 1:
			sharedWithMeList.clear();
			myDeviceList.clear();
			if (sharedWithMeList != null) {
                sharedWithMeList.clear();
            }
            if (myDeviceList != null) {
                myDeviceList.clear();
            }
            if (sharedDeviceAdapter !=null) {
                sharedDeviceAdapter.notifyDataSetChanged();
            }
            if (myDeviceAdapter !=null) {
                myDeviceAdapter.notifyDataSetChanged();
            }
			loadDevices();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}

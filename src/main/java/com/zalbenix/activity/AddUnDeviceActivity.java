/*
 * Registers a device by name, with an optional device code and the current location. onCreate
 * starts a location client; its listener records the first fix that carries an address and then
 * stops the client. The OK button and the title-bar confirm both call submit. submit reads
 * whatever location has arrived by then, with coordinates of 0.0 if none has, and sends a
 * "bindingUndevice" GET. On success, parseData posts RefreshEvent(3) to EventBus and opens
 * MainActivity.
 */
package com.zalbenix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zalbenix.R;
import com.zalbenix.base.BaseResult;
import com.zalbenix.base.TaskActivity;
import com.zalbenix.device.TaoBaActivity;
import com.zalbenix.httpmanager.responsedata.BindingUndeviceResult;
import com.zalbenix.receiver.RefreshEvent;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 创建设备_广告
 */
public class AddUnDeviceActivity extends TaskActivity {
	private EditText deviceCodeInput,deviceNameInput;
	private Button okButton;
	private TextView buyLink;
	private LocationClient locationClient = null;
	private String address;
	private double longitude,latitude;
	private BDLocation location;
	/**
	 * Comes from the caller's "type" extra, 0 if absent, and is sent unchanged as the "type"
	 * parameter.
	 */
	private int type=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainContentView(R.layout.activity_add_undevice);
		setTitle("添加设备");
		deviceCodeInput=(EditText)findViewById(R.id.shebeima);
		buyLink=(TextView)findViewById(R.id.click_goumai);
		deviceNameInput=(EditText)findViewById(R.id.name);
		okButton=(Button)findViewById(R.id.btn_ok);
		type=getIntent().getIntExtra("type", 0);
		buyLink.setText(Html.fromHtml("<u>点击购买</u>"));
		buyLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddUnDeviceActivity.this,TaoBaActivity.class);
				try {
					intent.putExtra("url", "https://item.taobao.com/item.htm?id=555213836825");
				} catch (Exception e) {
					e.printStackTrace();
				}
				startActivity(intent);
			}
		});
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		getRightView("确定").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		startLocation();
	}
	private void submit(){
		String deviceCode=deviceCodeInput.getText().toString().trim();
		String deviceName=deviceNameInput.getText().toString().trim();
		// An empty name after trimming stops the submission with a toast; the device code may be
		// left empty and is then omitted.
		if(TextUtils.isEmpty(deviceName)){
			Toast("设备名称不能为空");
		}else{
			params=new HashMap<>();
			params.put("type", type+"");
			try {
				// Text values are URL-encoded as UTF-8 before they go into params.
				params.put("devicename", URLEncoder.encode(deviceName, "UTF-8"));
				if(!TextUtils.isEmpty(deviceCode)){
					params.put("devicecode", URLEncoder.encode(deviceCode,"UTF-8"));
				}
				// Without an address, the request still goes out without "addr", and the user is
				// told that location permission appears to be off.
				if(address!=null){
					params.put("addr", URLEncoder.encode(address, "UTF-8"));
				}else{
					Toast("位置信息权限已关闭，请在设置项里打开后尝试一下，会有意想不到的体验喔");
				}
				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Coordinates are always added; before any fix arrives they keep their default of 0.0,
			// which gives "0.0".
			params.put("lng",longitude+"");
			params.put("lat", latitude+"");
			get("bindingUndevice", true,false, BindingUndeviceResult.class);
		}
	}
		
	/**
	 * Reached when a bind succeeds: the success toast, RefreshEvent(3) for EventBus subscribers,
	 * then MainActivity, and this screen is finished.
	 */
	@Override
	public void parseData(String url, BaseResult result) {
		super.parseData(url, result);
		Toast("恭喜您，设备添加成功");
		EventBus.getDefault().post(new RefreshEvent(3));
		Intent intent=new Intent(AddUnDeviceActivity.this,MainActivity.class);
		startActivity(intent);
		AddUnDeviceActivity.this.finish();
	}
	
	/**
	 * 定位，记录地址和经纬度
	 */
	public void startLocation() {
		locationClient = new LocationClient(context);
		setLocationOption();
		// Fixes keep arriving every 1000 ms, per setLocationOption, until one has a non-null
		// address. Only then are the address and coordinates recorded and the client stopped.
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation bdLocation) {
				if (bdLocation != null) {
					location = bdLocation;
					String addr = bdLocation.getAddress().address;// 地址
					if (addr != null) {
						address=addr;
						longitude=bdLocation.getLongitude();
						latitude=bdLocation.getLatitude();
						locationClient.stop();
					}
				}
			}
		});
		if (locationClient == null) {
			startLocation();
		} else {
			// start is skipped if the client is already running.
			if (!locationClient.isStarted()) {
				locationClient.start();
			}

		}
	}

	/**
	 * Requests GPS, bd09ll coordinates and address lookup, with a 1000 ms scan span, so fixes
	 * repeat until the listener stops the client.
	 */
	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setPriority(1);

		option.setIsNeedAddress(true);
		option.setIsNeedLocationDescribe(false);
		// 不需要位置描述信息

		option.setProdName("LocationDemo");
		// 设置产品线名称

		option.setScanSpan(1000);
		// 设置发起定位请求的间隔（毫秒）

		option.setIgnoreKillProcess(false);

		option.SetIgnoreCacheException(false);

		locationClient.setLocOption(option);
	}

	@Override
	protected void onDestroy() {
		// The client is still running if no fix with an address ever arrived, so it is stopped
		// here before the base teardown.
		if (locationClient != null && locationClient.isStarted()) {
			locationClient.stop();
		}
		super.onDestroy();
	}

}

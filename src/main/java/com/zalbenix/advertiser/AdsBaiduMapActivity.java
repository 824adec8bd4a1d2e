/*
 * Shows machine locations as markers on a Baidu map, centred on the device's position. onCreate
 * asks the server for the machine list. A reply or an error then calls refreshLocation, which
 * either prompts for GPS or starts a LocationClient. On a location fix the map moves to the
 * device. The fetched locations are grouped by coordinates and address into MarkerItems with
 * counts, and one marker is drawn per group before the client stops. A marker tap uses the
 * marker's z-index to find its group and shows an info window with the address, street and count.
 */
package com.zalbenix.advertiser;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.zalbenix.R;
import com.zalbenix.activity.AdvertiserSearchActivity;
import com.zalbenix.activity.AllAdvertisementActivity;
import com.zalbenix.base.BaseResult;
import com.zalbenix.base.TaskActivity;
import com.zalbenix.device.AddressListFirstActivity;
import com.zalbenix.util.AddressFormatUtils;
import com.zalbenix.util.GPSUtil;

import java.util.ArrayList;
import java.util.List;

public class AdsBaiduMapActivity extends TaskActivity implements View.OnClickListener, BDLocationListener, BaiduMap.OnMarkerClickListener{
	LinearLayout searchLayout;
	/**
	 * Held by this activity instance only. mapInitialized makes each instance look it up
	 * again on its first startLocation.
	 */
	MapView mapView = null;
	BaiduMap baiduMap;
	private AdvertiserAddressListEntity addressListResult;
	private List<LocationEntities> locations;
	private List<MarkerItem> markers;
	private final int initialIndex = 0;
	private LocationClient locationClient = null;
	private boolean mapInitialized = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Initialises the Baidu map SDK before setContentView inflates a layout that contains the
		// MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_ads_baidu_map);
		//请求数据
		this.get("machine/listmachine",true,false,AdvertiserAddressListEntity.class);
		//返回
		findViewById(R.id.advertiser_back).setOnClickListener(this);
		//地址列表
		findViewById(R.id.advertiser_address_show).setOnClickListener(this);
		//广告详情
		findViewById(R.id.advertiser_detail).setOnClickListener(this);
		//广告搜索
		searchLayout = (LinearLayout)findViewById(R.id.search_advertiser_linear);
		searchLayout.setOnClickListener(this);
	}

	@Override
	public void parseData(String result,BaseResult data){
		super.parseData(result, data);
		// The cast relies on the request having been made with AdvertiserAddressListEntity as its
		// result type.
		addressListResult = (AdvertiserAddressListEntity)data;
		//所有地址
		locations = addressListResult.getEntities();
		refreshLocation();
	}

	@Override
	protected void parseError(String result,BaseResult data){
		super.parseError(result,data);
		// When the request fails, locations stays null, so the map still centres on the device but
		// no markers are drawn.
		refreshLocation();
	}

	@Override
	public void webError(String error){
		super.webError(error);
		refreshLocation();
	}
	
	//刷新地图
	private void refreshLocation(){
		// GPSUtil.initGPS decides whether the dialog is shown or location starts.
		if(!GPSUtil.initGPS(context)){
			showGpsDialog();
		}else{
			startLocation();
		}
	}
	
	/**
	 * OK opens the system location settings and comes back through onActivityResult with request
	 * code 0. Cancel closes this activity.
	 */
	private void showGpsDialog(){
		final AlertDialog gpsTip = new AlertDialog.Builder(context).create();		
		gpsTip.show();
		// The custom layout is put on the dialog's window only after show() has created that
		// window.
		gpsTip.getWindow().setContentView(R.layout.tv_dialog_show);
		TextView content = (TextView)gpsTip.getWindow().findViewById(R.id.tv_content);
		content.setText("为了获取您的位置信息，请打开GPS");
		gpsTip.getWindow().findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent i=new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);																		
				startActivityForResult(i, 0);
				gpsTip.dismiss();
			}

		});
		gpsTip.getWindow().findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				gpsTip.dismiss();
				AdsBaiduMapActivity.this.finish();
			}

		});
	}

	//开启定位
	private void startLocation(){
		// mapInitialized starts true, so the first call always looks the view up, and later calls
		// reuse it.
		if(mapView==null||mapInitialized){
			mapView = (MapView)findViewById(R.id.bmapView);
			mapInitialized = false;
		}
		// Each call creates and registers a fresh client with this activity as listener.
		locationClient = new LocationClient(this.getApplicationContext());
		locationClient.registerLocationListener(this);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
		option.setCoorType("bd09ll");//设置返回的定位结果坐标系
		// A 1000 ms span asks for repeated fixes, but onReceiveLocation stops the client after the
		// first one it handles.
		option.setScanSpan(1000);//设置发起定位请求的间隔
		option.setIsNeedAddress(true);//设置需要地址信息
		option.setOpenGps(true);//设置使用gps
		option.setLocationNotify(true);//设置gps有效时输出GPS结果
		option.setIsNeedLocationDescribe(true);//设置需要位置语义化结果
		option.setIsNeedLocationPoiList(true);//设置需要POI结果
		option.setIgnoreKillProcess(false);
		option.SetIgnoreCacheException(false);
		option.setEnableSimulateGps(false);//设置是否需要过滤gps仿真结果
		locationClient.setLocOption(option);
		locationClient.start();
		baiduMap = mapView.getMap();
		baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);	    
		baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(15));
	}

	//显示地址
	private void addMarker(double lat, double lng, int index){
		LatLng ll = new LatLng(lat, lng);
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_mark);
		MarkerOptions option = new MarkerOptions().position(ll).icon(bitmap);
		Marker marker = (Marker)baiduMap.addOverlay(option);
		// The z-index stores the marker's index in markers, which onMarkerClick reads back.
		marker.setZIndex(index);
		marker.setToTop();
		baiduMap.setOnMarkerClickListener(this);
	}

	private void moveMapTo(BDLocation location){
		LatLng cameraPoint = new LatLng(location.getLatitude(), location.getLongitude());
		// Recentres the map and keeps the zoom level set in startLocation.
		baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(cameraPoint));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mapView stays null until startLocation has run, which waits for the server reply and for
		// GPS to be enabled.
		if(mapView!=null){
			mapView.onDestroy();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(mapView!=null){
			mapView.onResume();
		}
		// Overlays are cleared on resume. Markers are redrawn after the next location fix, which
		// the restarted client (stopped in onPause) brings.
		if(baiduMap!=null){
			baiduMap.clear();
		}
		if(locationClient!=null){
			locationClient.start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(locationClient!=null){
			// Stopping here stops location updates while the activity is paused.
			locationClient.stop();
		}
		if(mapView!=null){
			mapView.onPause();
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.advertiser_back:
			//返回
			finish();
			break;
		case R.id.search_advertiser_linear:
			//搜索
			startActivity(new Intent(this,AdvertiserSearchActivity.class));
			break;
		case R.id.advertiser_detail:
			//广告详情
			startActivity(new Intent(this,AllAdvertisementActivity.class));
			break;
		case R.id.advertiser_address_show:
			//地址列表
			startActivity(new Intent(this,AddressListFirstActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the return from location settings. GPS is checked again, and the
		// dialog repeats until GPS is on or the user cancels.
		if(requestCode==0){
			if(GPSUtil.initGPS(context)){
				startLocation();
			}else{
				showGpsDialog();
			}
		}
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		moveMapTo(location);
		// locations is null until a successful server reply has arrived.
		if(locations!=null){
			rebuildMarkers();
			for(int i = 0 ; i < markers.size() ; i++ ){
				// The coordinates are strings; a null or non-numeric value makes parseDouble
				// throw.
				addMarker(Double.parseDouble(markers.get(i).getLat2()), Double.parseDouble(markers.get(i).getLng2()), i);
			}
		}
		// Stopping after one fix makes markers redraw only when the client is started again, such
		// as in onResume.
		locationClient.stop();
	}
	
	//整理地址
	private void rebuildMarkers(){
		if(markers!=null){
			markers.clear();
		}
		// The list is rebuilt from scratch on every fix, so counts never build up across fixes.
		markers = new ArrayList<MarkerItem>();
		for(int i = 0 ; i < locations.size() ; i++){
			// The key is the raw concatenation of the three values, for example "30.1" + "120.2" +
			// "A" gives "30.1120.2A".
			String key = locations.get(i).getLat()+locations.get(i).getLng()+locations.get(i).getAddress();
			if(markers.size()!=0){
				boolean flag = false;
				// Example: locations with keys K1, K2 and K1 give K1 at index 0 with count 1, then
				// K2 at index 1, then K1 replaced at index 0 with count 2.
				for(int s = 0 ; s < markers.size() ; s++){
					if(markers.get(s).getKey().equals(key)){
						saveMarker(locations.get(i), s, markers.get(s).getCount(), key);
						flag = true;
						break;
					}
				}
				if(!flag){
					saveMarker(locations.get(i), 0, 0, key);
				}
			}else{
				saveMarker(locations.get(i), 0, 0, key);
			}
		}
	}
	
	//保存地址
	private void saveMarker(LocationEntities entities, int location, int count, String key){
		MarkerItem item = new MarkerItem();
		item.setAddress(entities.getAddress());
		item.setLat(entities.getLat());
		item.setLng(entities.getLng());
		item.setStreet(entities.getStreet());	
		item.setKey(key);
		item.setCount(count+1);
		// A count of 0 means a new group and appends it. Otherwise the item at that index is
		// replaced by one with the count raised by one.
		if(count==0){
			markers.add(item);
		}else{
			markers.set(location , item);
		}
	}
	
	class MarkerItem{
		String lat;
		String lng;
		String address;
		String street;
		int count;
		String key;
		
		public String getKey() {
			return key;
		}
		public void setKey(String key) {
			this.key = key;
		}
		public String getLat2() {
			return lat;
		}
		public void setLat(String lat) {
			this.lat = lat;
		}
		public String getLng2() {
			return lng;
		}
		public void setLng(String lng) {
			this.lng = lng;
		}
		public String getAddress2() {
			return address;
		}
		public void setAddress(String address) {
			// The stored address is already formatted, and getAddress2 returns that formatted
			// text.
			this.address = AddressFormatUtils.AddressFormat(address);
		}
		public String getStreet() {
			return street;
		}
		public void setStreet(String street) {
			this.street = street;
		}
		public int getCount() {
			return count;
		}
		public void setCount(int count) {
			this.count = count;
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		baiduMap.hideInfoWindow();
		// The z-index is the index into markers that was given when this marker was drawn.
		int index = marker.getZIndex();		
		LinearLayout l = (LinearLayout)this.getLayoutInflater().inflate(R.layout.item_marker_show, null);
		TextView address = (TextView)l.findViewById(R.id.marker_address);
		address.setText(markers.get(index).getAddress2());
		TextView street = (TextView)l.findViewById(R.id.marker_street);
		// Shows the street followed by the number of machines grouped at this point.
		street.setText(markers.get(index).getStreet()+"共"+markers.get(index).getCount()+"台");
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(l);
		LatLng position = marker.getPosition();
		int y = -70;
		// The window is placed at the marker's position with a vertical offset of -70.
		InfoWindow window = new InfoWindow(bitmap,position, y, null);
		baiduMap.showInfoWindow(window);
		return false;
	}


}

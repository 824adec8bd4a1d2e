/*
 * Shows one place on a Baidu map, or locates the user and returns the location found. onCreate
 * picks the mode from the intent. With a nonzero "latitude" extra it hides the send button and
 * marks that place once. Otherwise it starts a LocationClient whose listener stores each location
 * in lastLocation, moves the marker and enables sending. sendLocation writes the stored location
 * into the launching intent as the result and finishes.
 */
package com.zalbenix.chat.easeui.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.zalbenix.R;
import com.zalbenix.chat.easeui.widget.EaseTitleBar;

/**
 * The location of a chat message: opened with "latitude", "longitude" and "address" it shows
 * that place; opened without, it finds the user's place and sends it back with those extras.
 */
public class EaseBaiduMapActivity extends Activity {

	private MapView mapView;
	private LocationClient locationClient;
	private BDLocation lastLocation;
	private View sendButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView because the layout inflates the MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.ease_activity_baidumap);
		mapView = (MapView) findViewById(R.id.bmapView);
		sendButton = findViewById(R.id.btn_location_send);
		((EaseTitleBar) findViewById(R.id.title_bar)).setTitleWithBack(getString(R.string.attach_location), this);
		mapView.getMap().setMapStatus(MapStatusUpdateFactory.zoomTo(15));
		// A missing extra reads as 0, so 0 means locate the user; any other latitude, e.g. 31.2,
		// shows that point and skips the location client.
		double latitude = getIntent().getDoubleExtra("latitude", 0);
		if (latitude != 0) {
			sendButton.setVisibility(View.GONE);
			showPlace(latitude, getIntent().getDoubleExtra("longitude", 0));
			return;
		}
		// Stays disabled until the first location arrives, so lastLocation is set by the time
		// sendLocation runs.
		sendButton.setEnabled(false);
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendLocation();
			}
		});
		locationClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		// Asks for a new location every 30000 ms; each one replaces lastLocation and moves the
		// marker.
		option.setScanSpan(30000);
		locationClient.setLocOption(option);
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				lastLocation = location;
				sendButton.setEnabled(true);
				showPlace(location.getLatitude(), location.getLongitude());
			}
		});
		locationClient.start();
		Toast.makeText(this, R.string.locating, Toast.LENGTH_SHORT).show();
	}

	private void showPlace(double latitude, double longitude) {
		LatLng place = new LatLng(latitude, longitude);
		// Clearing drops the previous marker, so only the newest place is marked.
		mapView.getMap().clear();
		mapView.getMap().addOverlay(new MarkerOptions().position(place)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.ease_icon_marka)));
		mapView.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(place));
	}

	private void sendLocation() {
		// The address extra is null when the location carried no address.
		String address = lastLocation.getAddress() == null ? null : lastLocation.getAddress().address;
		// Reuses the launching intent, so its other extras go back with the result.
		Intent intent = getIntent();
		intent.putExtra("latitude", lastLocation.getLatitude());
		intent.putExtra("longitude", lastLocation.getLongitude());
		intent.putExtra("address", address);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		// Null in view mode, where no client was created.
		if (locationClient != null) {
			locationClient.stop();
		}
		mapView.onDestroy();
		super.onDestroy();
	}
}

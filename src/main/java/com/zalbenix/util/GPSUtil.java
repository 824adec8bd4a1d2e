/*
 * Reports whether the GPS location provider is enabled, by asking the system LocationManager
 * service on each call.
 */
package com.zalbenix.util;

import android.content.Context;
import android.location.LocationManager;

/**
 * GPS定位的类，就是判断gps是否打开
 */
public class GPSUtil {

	public static boolean initGPS(Context context) {
		// 获取系统的LOCATION_SERVICE服务
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		//判断GPS是否可用
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			return true;
		} else {
			return false;
		}
	}
}

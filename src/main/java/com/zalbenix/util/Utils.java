/*
 * Validates phone and password input, reports connectivity in two ways and reads trimmed field
 * text.
 */
package com.zalbenix.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.regex.Pattern;

/**
 * Input checks and network state.
 */
public class Utils {

	/**
	 * Must match the whole string: a 1, then a digit from 3 to 9, then nine digits, 11 digits in
	 * all.
	 */
	private static final Pattern CELLPHONE = Pattern.compile("^1[3-9]\\d{9}$");
	/**
	 * Only ASCII letters and digits are allowed; any symbol or space fails.
	 */
	private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,20}$");

	/** A mainland mobile number: 11 digits starting with 13 to 19. */
	public static boolean isCellphone(String phone) {
		return phone != null && CELLPHONE.matcher(phone).matches();
	}

	/** 6 to 20 letters or digits. */
	public static boolean isPassword(String password) {
		return password != null && PASSWORD.matcher(password).matches();
	}

	public static boolean haveInternet(Context context) {
		// True for a connected network of any type.
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** "wifi", "mobile" or "none", from the network interfaces that are up. */
	public static String getInternetState() {
		String state = "none";
		try {
			// The first up, non-loopback interface whose name starts with wlan answers "wifi" at
			// once. Any other up interface only sets "mobile", so a later wlan interface still
			// wins. An exception keeps what was found so far.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!ni.isUp() || ni.isLoopback()) {
					continue;
				}
				if (ni.getName().startsWith("wlan")) {
					return "wifi";
				}
				state = "mobile";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return state;
	}

	public static String getViewText(TextView view) {
		return view.getText().toString().trim();
	}
}

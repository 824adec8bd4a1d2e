package com.zalbenix.util.tools;

import android.os.SystemClock;

/**
 * Guards buttons against double taps.
 */
public class viewUtils {

	private static final long INTERVAL = 1000;
	private static long lastClick;

	/** True for a tap at least a second after the last accepted one. */
	public static synchronized boolean singleClick() {
		long now = SystemClock.elapsedRealtime();
		if (now - lastClick < INTERVAL) {
			return false;
		}
		lastClick = now;
		return true;
	}
}

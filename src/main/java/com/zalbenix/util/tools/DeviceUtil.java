package com.zalbenix.util.tools;

import android.content.res.Resources;

/**
 * Screen facts.
 */
public class DeviceUtil {

	/** Screen density rounded to a whole factor (at least 1), for multiplying dp sizes. */
	public static int getDensity() {
		return Math.max(1, Math.round(Resources.getSystem().getDisplayMetrics().density));
	}
}

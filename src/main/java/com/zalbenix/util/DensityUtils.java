/*
 * Converts dp to pixels by the screen density, rounded to the nearest pixel.
 */
package com.zalbenix.util;

import android.content.Context;

/**
 * dp to pixel conversion.
 */
public class DensityUtils {

	public static int dipTopx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}

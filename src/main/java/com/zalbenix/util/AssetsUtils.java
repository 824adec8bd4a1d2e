package com.zalbenix.util;

import android.content.Context;
import android.content.res.AssetManager;

/**
 * Keeps the app's assets at hand from process start.
 */
public class AssetsUtils {

	private static AssetManager assets;

	public static void init(Context context) {
		assets = context.getApplicationContext().getAssets();
	}
}

/*
 * Loads a url into an ImageView with Glide; the four-argument form uses one drawable for both the
 * loading state and the failed state.
 */
package com.zalbenix.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Image loading through Glide.
 */
public class GlideUtils {

	public static void loadImageView(Context context, String url, ImageView view) {
		Glide.with(context).load(url).into(view);
	}

	/** Shows placeholder while loading and when loading fails. */
	public static void loadImageViewLoding(Context context, String url, ImageView view, int placeholder) {
		loadImageViewLoding(context, url, view, placeholder, placeholder);
	}

	public static void loadImageViewLoding(Context context, String url, ImageView view, int placeholder, int error) {
		// placeholder shows while loading; error replaces it when the load fails.
		Glide.with(context).load(url).placeholder(placeholder).error(error).into(view);
	}
}

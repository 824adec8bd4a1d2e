/*
 * Wraps the universal-image-loader singleton. Every display call goes through loader(), which sets
 * the loader up on first use from the given context or the view's, so callers need not call init
 * first. Shared option sets show a default image while loading and on failure, and keep images in
 * memory and disk caches. The crop helper opens the system crop screen with a square output
 * written to one file on external storage, which the caller reads back when the request code
 * returns.
 */
package com.zalbenix.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalbenix.R;
import com.zalbenix.jkyssocial.data.Buddy;

import java.io.File;

/**
 * Image loading through universal-image-loader, plus the system crop screen.
 */
public class ImageManager {

	/**
	 * Shows the default avatar while loading, and for an empty or failed url.
	 */
	public static final DisplayImageOptions avatarOptions = defaultOptions(R.drawable.social_avatar)
			.build();
	/**
	 * Same as avatarOptions, but drawn as a circle.
	 */
	public static final DisplayImageOptions circleAvatarOptions = defaultOptions(R.drawable.social_avatar)
			.displayer(new CircleBitmapDisplayer()).build();

	private static DisplayImageOptions.Builder defaultOptions(int defRes) {
		// RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha, so transparent parts of an
		// image are not kept.
		return new DisplayImageOptions.Builder().showImageOnLoading(defRes).showImageForEmptyUri(defRes)
				.showImageOnFail(defRes).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565);
	}

	public static synchronized void init(Context context) {
		// Only the first call configures the loader. The application context keeps the loader from
		// holding an Activity. Three threads load images, and the memory cache keeps one size per
		// image.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context.getApplicationContext())
					.threadPoolSize(3).denyCacheImageMultipleSizesInMemory()
					.defaultDisplayImageOptions(new DisplayImageOptions.Builder().cacheInMemory(true)
							.cacheOnDisk(true).build())
					.build());
		}
	}

	/** The loader, set up first from the view's context when nobody did yet. */
	private static ImageLoader loader(Context context, View view) {
		if (!ImageLoader.getInstance().isInited()) {
			// A null context falls back to the view's context, so the view must then be non-null.
			init(context != null ? context : view.getContext());
		}
		return ImageLoader.getInstance();
	}

	public static void loadImage(String url, Context context, ImageView view) {
		loader(context, view).displayImage(url, view);
	}

	public static void loadImage(String url, Context context, ImageView view, DisplayImageOptions options) {
		loader(context, view).displayImage(url, view, options);
	}

	public static void loadImage(String url, Context context, ImageView view, ImageLoadingListener listener) {
		loader(context, view).displayImage(url, view, listener);
	}

	/** Shows defRes while loading and when the url is empty or fails. */
	public static void loadImageByDefaultImage(String url, Context context, ImageView view, int defRes) {
		loader(context, view).displayImage(url, view, defaultOptions(defRes).build());
	}

	public static void loadImageByDefaultUserImage(String url, Context context, ImageView view) {
		loader(context, view).displayImage(url, view, avatarOptions);
	}

	public static void displayFromDrawable(int res, ImageView view) {
		loader(null, view).displayImage("drawable://" + res, view);
	}

	/** Loads synchronously: call off the main thread. */
	public static Bitmap getBitmap(String url, ImageSize size) {
		// Skips loader(), so init must have run before this call.
		return ImageLoader.getInstance().loadImageSync(url, size);
	}

	/** Keeps the old image shown while the new one loads. */
	public static DisplayImageOptions getNotResetOptions() {
		return new DisplayImageOptions.Builder().resetViewBeforeLoading(false).cacheInMemory(true)
				.cacheOnDisk(true).build();
	}

	/** Shows the verified mark of a user. */
	public static void setVFlag(ImageView view, Buddy buddy) {
		// Only vFlag 1 shows the mark; a null buddy or any other value hides it with GONE, which
		// also frees its space.
		view.setVisibility(buddy != null && buddy.getvFlag() == 1 ? View.VISIBLE : View.GONE);
	}

	/** Where cropImage writes its result. */
	public static File getCropImageTemp() {
		// The name is fixed, so each crop overwrites the previous one.
		return new File(Environment.getExternalStorageDirectory(), "crop_temp.jpg");
	}

	/** Opens the system crop screen on uri, square, writing to getCropImageTemp(). */
	public static void cropImage(Activity activity, Uri uri, int outputX, int outputY, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		// With return-data false, the crop is written to the file instead of coming back as a
		// bitmap in the result intent.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getCropImageTemp()));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		activity.startActivityForResult(intent, requestCode);
	}
}

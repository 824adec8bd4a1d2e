package com.zalbenix.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picture files: where they go, reading picked pictures, and saving bitmaps as JPEG.
 */
public class BitmapUtil {

	/** Longest side, in pixels, of a picture read by decodeScaledBitmap and decodeBitmap. */
	private static final int MAX_SIDE = 1280;

	/** Root of the app's files: external storage when mounted, otherwise internal storage. */
	public static String getCacheDir(Context context) {
		File dir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = context.getExternalCacheDir();
		}
		if (dir == null) {
			dir = context.getCacheDir();
		}
		return dir.getAbsolutePath();
	}

	/** A writable folder of the app for files to keep. */
	public static File getAvailableDir(Context context) {
		File dir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = context.getExternalFilesDir(null);
		}
		if (dir == null) {
			dir = context.getFilesDir();
		}
		dir.mkdirs();
		return dir;
	}

	/**
	 * A loadable address of a diary picture: the local file when it is there, else the picture
	 * on the server.
	 */
	public static String getAbsolutePath(Context context, String path) {
		if (path == null || path.contains("://")) {
			return path;
		}
		if (new File(path).exists()) {
			return "file://" + path;
		}
		return "http://static.cdn.example/" + path;
	}

	/** File path of a picked content or file uri. */
	public static String uri2StringPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri,
				new String[]{MediaStore.Images.Media.DATA}, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				if (index >= 0) {
					path = cursor.getString(index);
				}
			}
			cursor.close();
		}
		return path;
	}

	/**
	 * The picture at path, scaled down to at most MAX_SIDE pixels, as JPEG bytes; null when it
	 * cannot be read.
	 */
	public static byte[] decodeBitmap(String path) {
		Bitmap bitmap = decodeScaledBitmap(path);
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		bitmap.recycle();
		return out.toByteArray();
	}

	/**
	 * The picture at path, sampled down by powers of two until its longest side is at most
	 * MAX_SIDE pixels; null when it cannot be read.
	 */
	public static Bitmap decodeScaledBitmap(String path) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int side = Math.max(options.outWidth, options.outHeight);
		if (side <= 0) {
			return null;
		}
		options.inSampleSize = 1;
		while (side / options.inSampleSize > MAX_SIDE) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/** Saves into the app's cache folder; returns the file path, or null without a bitmap. */
	public static String saveBitmapAsJpeg(Bitmap bitmap, Context context) {
		if (bitmap == null) {
			return null;
		}
		File file = new File(getCacheDir(context), "img_" + System.currentTimeMillis() + ".jpg");
		return writeJpeg(bitmap, file, 90) ? file.getAbsolutePath() : null;
	}

	/** Saves a picked picture to the shared storage as a JPEG file. */
	public static void savaBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			writeJpeg(bitmap, new File(Environment.getExternalStorageDirectory(),
					"img_" + System.currentTimeMillis() + ".jpg"), 90);
		}
	}

	/** Writes bitmap to file as a JPEG of the given quality (0-100), making its folder; false on failure. */
	static boolean writeJpeg(Bitmap bitmap, File file, int quality) {
		try {
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.close();
			return written;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}

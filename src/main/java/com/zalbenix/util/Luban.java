package com.zalbenix.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Compresses a photo before upload: sampled down to at most 1280 px on its longest side and
 * saved as JPEG in the app's cache. Runs synchronously.
 */
public class Luban {

	private static final int MAX_SIDE = 1280;
	private static final int QUALITY = 60;

	private final File cacheDir;
	private File file;

	private Luban(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	public static Luban get(Context context) {
		return new Luban(new File(context.getCacheDir(), "luban_disk_cache"));
	}

	public Luban load(File file) {
		this.file = file;
		return this;
	}

	/** The compressed file, or the original when it cannot be read or written. */
	public File launch() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		int side = Math.max(options.outWidth, options.outHeight);
		if (side <= 0) {
			return file;
		}
		options.inSampleSize = 1;
		while (side / options.inSampleSize > MAX_SIDE) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		if (bitmap == null) {
			return file;
		}
		cacheDir.mkdirs();
		File out = new File(cacheDir, System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream stream = new FileOutputStream(out);
			bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);
			stream.close();
			return out;
		} catch (IOException e) {
			e.printStackTrace();
			return file;
		} finally {
			bitmap.recycle();
		}
	}
}

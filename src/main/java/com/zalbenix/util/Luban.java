package com.zalbenix.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

/**
 * Compresses a photo before upload: sampled down to at most 1280 px on its longest side and
 * saved as JPEG in the app's cache. Runs synchronously.
 */
public class Luban {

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
		Bitmap bitmap = BitmapUtil.decodeScaledBitmap(file.getAbsolutePath());
		if (bitmap == null) {
			return file;
		}
		File out = new File(cacheDir, System.currentTimeMillis() + ".jpg");
		boolean written = BitmapUtil.writeJpeg(bitmap, out, QUALITY);
		bitmap.recycle();
		return written ? out : file;
	}
}

package com.zalbenix.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a zip file (or a zip among the app's assets) into a folder.
 */
public class ZipUtils {

	/**
	 * @param isReWrite  replace files that already exist
	 * @param fromAssets zipPath names an asset instead of a file
	 * @return true when every entry was written
	 */
	public static boolean unZip(Context context, String zipPath, String outputDirectory,
			boolean isReWrite, boolean fromAssets) throws IOException {
		File outDir = new File(outputDirectory);
		outDir.mkdirs();
		String outRoot = outDir.getCanonicalPath() + File.separator;
		InputStream in = fromAssets ? context.getAssets().open(zipPath) : new FileInputStream(zipPath);
		ZipInputStream zip = new ZipInputStream(in);
		byte[] buffer = new byte[8192];
		try {
			ZipEntry entry;
			while ((entry = zip.getNextEntry()) != null) {
				File file = new File(outDir, entry.getName());
				if (!file.getCanonicalPath().startsWith(outRoot)) {
					return false;
				}
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				if (file.exists() && !isReWrite) {
					continue;
				}
				file.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(file);
				try {
					int count;
					while ((count = zip.read(buffer)) > 0) {
						out.write(buffer, 0, count);
					}
				} finally {
					out.close();
				}
			}
		} finally {
			zip.close();
		}
		return true;
	}
}

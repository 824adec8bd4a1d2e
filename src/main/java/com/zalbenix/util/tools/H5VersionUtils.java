package com.zalbenix.util.tools;

import android.content.Context;
import android.text.TextUtils;

import com.zalbenix.App;
import com.zalbenix.util.ReadWriteFile;

import java.io.File;

/**
 * Version of the installed H5 device pages, kept in html_version.txt of the H5 folder.
 */
public class H5VersionUtils {

	private final Context context;

	public H5VersionUtils(Context context) {
		this.context = context;
	}

	/** Makes sure the H5 folder is there to update into; false when it cannot be had. */
	public boolean htmlLevelCompare() {
		String path = App.hfive_path;
		if (path == null) {
			return false;
		}
		File dir = new File(path);
		return dir.isDirectory() || dir.mkdirs();
	}

	/** The installed version, "0" when none is installed. */
	public static String getH5Version() {
		File file = new File(App.hfive_path, "html_version.txt");
		String version = file.exists() ? ReadWriteFile.readTxtFile(file.getAbsolutePath()).trim() : "";
		return TextUtils.isEmpty(version) ? "0" : version;
	}
}

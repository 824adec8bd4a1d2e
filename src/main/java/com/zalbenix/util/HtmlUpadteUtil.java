/*
 * Downloads an H5 archive named by an HtmlVersionResult into App.hfive_path, unzips it into its
 * route folder, and reports to a Handler by message code: 2 done, 6 unzip or download failure, 5
 * setup error. run starts a thread for download(), which opens the connection and then, on another
 * thread, either reuses a stored file of matching size or copies the stream to disk. After unzip
 * succeeds, html_version.txt gets the new version and the archive is deleted.
 */
package com.zalbenix.util;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.zalbenix.App;
import com.zalbenix.httpmanager.responsedata.HtmlVersionResult;
import com.zalbenix.util.tools.H5VersionUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 版本更新
 */
public class HtmlUpadteUtil extends Thread {
	public File file_path;
	public Context context;
	private FileOutputStream mOutputStream;
	private Handler handler;
	HtmlVersionResult htmlVersionBodyList;
	/**
	 * Set in download() before either worker thread starts, so the inner runnables read the same
	 * target file.
	 */
	private File mFile;
	private final String TAG = "HtmlUpadteUtil";

	public HtmlUpadteUtil(Context context, Handler handler,
			HtmlVersionResult htmlVersionBody) {
		this.context = context;
		this.handler = handler;
		this.htmlVersionBodyList = htmlVersionBody;
		file_path = new File(App.hfive_path);
	}

	/**
	 * 通过URLConnection取得文件流，然后存储到SD卡上
	 */
	private void download() {
		try {
			URL url = new URL(htmlVersionBodyList.getHttp());
			final URLConnection connection = url.openConnection();
			final String html_version = H5VersionUtils.getH5Version();
			final String fileName = new File(url.getFile()).getName();// 获取文件名
			mFile = new File(file_path, fileName);
			// getContentLength gives -1 when no length is sent; then the size check below fails
			// and the archive is downloaded again.
			final int length = connection.getContentLength();// 获取文件总长度
			// 文件已存在且大小一致,不需要重新下载
			if (mFile.exists() && length == mFile.length()) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						File toFile;
						boolean needUZ = false;
						// String compareTo orders versions character by character, so a local
						// "1.10" against a remote "1.9" gives a negative result and triggers
						// unzip.
						if (html_version.compareTo(htmlVersionBodyList
								.getVersion()) < 0) {
							needUZ = true;
						}
						toFile = new File(App.hfive_path + "/"
								+ htmlVersionBodyList.getRoute());
						if (needUZ || (toFile != null && toFile.exists())) {
							try {
								if (ZipUtils
										.unZip(context, App.hfive_path + "/"
												+ fileName,
												App.hfive_path
														+ "/"
														+ htmlVersionBodyList
																.getRoute(),
												true, false)) {
									// Recording the new version and deleting the archive happen
									// only after a successful unzip, so a failed unzip leaves the
									// archive in place.
									ReadWriteFile.rewriteTxtFile(
											htmlVersionBodyList.getVersion(),
											App.hfive_path + "/html_version.txt");
									DeleteFileUtil.delete(App.hfive_path + "/"
											+ fileName);
								} else {
									handler.sendEmptyMessage(6);// 解压失败
									return;
								}
							} catch (Exception e) {
								handler.sendEmptyMessage(6);// 解压失败
								return;
							}
						}
						handler.sendEmptyMessage(2);
					}
				}).start();
				return;
			}
			// 长度与文件长度不一致，开始覆盖之前的文件,长度未知的情况，需要覆盖
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						InputStream inputStream = connection.getInputStream();
						mOutputStream = new FileOutputStream(mFile);
						int bytesCopied = download(inputStream,
								mOutputStream);
						// Success requires the written size to equal a known content length; an
						// unknown length (-1) always ends here with message 6.
						if (mFile.length() == length && length != -1) {
							Log.d(TAG, "Download complete bytesCopied= "
									+ bytesCopied + ", length" + length);
							boolean needUZ = false;
							if (html_version.compareTo(htmlVersionBodyList
									.getVersion()) < 0) {
								needUZ = true;
							}
							File toFile = new File(App.hfive_path + "/"
									+ htmlVersionBodyList.getRoute());
							// 解压操作: 版本较新或目标目录已存在时解压
							if (needUZ || (toFile != null && toFile.exists())) {
								if (ZipUtils
										.unZip(context, App.hfive_path + "/"
												+ fileName,
												App.hfive_path
														+ "/"
														+ htmlVersionBodyList
																.getRoute(),
												true, false)) {
									ReadWriteFile.rewriteTxtFile(
											htmlVersionBodyList.getVersion(),
											App.hfive_path + "/html_version.txt");
									DeleteFileUtil.delete(App.hfive_path + "/"
											+ fileName);
								} else {
									handler.sendEmptyMessage(6);
									return;
								}
							}
							handler.sendEmptyMessage(2);
						} else {
							// 下载不完整
							handler.sendEmptyMessage(6);
						}
					} catch (Exception e) {
						handler.sendEmptyMessage(6);
					}
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
			// Reached when building the URL or opening the connection throws, before any worker
			// thread starts.
			handler.sendEmptyMessage(5);
		}
	}

	/**
	 * 将inputStream写入outputStream
	 * 
	 * @return 写入的字节数
	 */
	private int download(InputStream inputStream, OutputStream outputStream) {
		// Copies in 8192-byte chunks and closes both streams in finally, so callers must not reuse
		// them; after an IOException the count so far is returned.
		byte[] buffer = new byte[8192];
		BufferedInputStream bis = new BufferedInputStream(inputStream, 8192);
		BufferedOutputStream bos = new BufferedOutputStream(outputStream, 8192);
		int bytesCopied = 0;
		try {
			while (true) {
				int bytes = bis.read(buffer, 0, 8192);
				if (bytes == -1) {
					break;
				}
				bos.write(buffer, 0, bytes);
				bytesCopied += bytes;
			}
			bos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				bos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				bis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bytesCopied;
	}

	/**
	 * Reads the whole file into memory.
	 */
	private byte[] readBytes(File f) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		download(new FileInputStream(f), out);
		return out.toByteArray();
	}

	@Override
	public void run() {
		// run itself returns at once; the download work runs on a separate thread, and the copy on
		// yet another.
		new Thread(new Runnable() {

			@Override
			public void run() {
				download();
			}
		}).start();
	}

	/**
	 * 遍历下载同目录下的文件
	 */
	public boolean ergodic(File file) {
		// listFiles gives null when the path is not a directory or cannot be read, making the
		// method return false; results of nested calls are ignored.
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					ergodic(f);
				} else {
					File tempFile;
					try {
						tempFile = new File(f.getPath());
						File fileParent = tempFile.getParentFile();
						if (!fileParent.exists()) {
							fileParent.mkdirs();
						}
						if (!tempFile.exists()) {
							tempFile.createNewFile();
						} else {
							// The bytes are read fully before the FileOutputStream opens, because
							// opening it truncates the same file.
							this.download(
									new ByteArrayInputStream(readBytes(new File(f.getPath()))),
									new FileOutputStream(tempFile));
						}
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
			}
			return true;
		} else {
			return false;
		}
	}
}

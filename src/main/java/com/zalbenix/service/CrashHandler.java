/*
 * init must run before any crash: uncaughtException uses the context it stores, and init keeps the
 * handler installed before it so each crash still reaches that handler. Its singleton instance is
 * made eagerly with the class, so repeated getInstance calls return the same handler.
 */
package com.zalbenix.service;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * 未捕获异常处理: 把异常写入 files/crash 下的日志文件, 再交给系统默认处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";
	private static final CrashHandler instance = new CrashHandler();
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context ctx) {
		context = ctx.getApplicationContext();
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
		File dir = new File(context.getFilesDir(), "crash");
		// The mkdirs result is not checked. If the folder is missing, the writer fails, the catch
		// only logs it, and the previous handler below still gets the exception.
		dir.mkdirs();
		try (PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, "crash-" + System.currentTimeMillis() + ".log")))) {
			ex.printStackTrace(writer);
		} catch (Exception e) {
			Log.e(TAG, "crash log not written", e);
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}

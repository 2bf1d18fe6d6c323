/*
 * Process-wide uncaught-exception hook that writes a crash trace file before passing the exception
 * on. init must be called once with a Context. It saves the previous default handler, installs
 * this singleton and keeps the application context that writeAppInfo needs. On a crash,
 * uncaughtException writes a timestamped trace with app and device details to external storage. It
 * then hands the exception to the previous handler, or kills the process when there was none.
 */
package com.sina.auto.woshishi.driver.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private Thread.UncaughtExceptionHandler defaultHandler;
	/**
	 * The log folder path is fixed when the class loads, from the external storage directory.
	 */
	private static final String logDir = Environment
			.getExternalStorageDirectory().getPath() + "/woshishi/log/";
	private static CrashHandler instance = new CrashHandler();
	private Context context;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	/**
	 * 获取App安装包信息
	 * 
	 * @throws PackageManager.NameNotFoundException
	 */
	private void writeAppInfo(PrintWriter p) throws PackageManager.NameNotFoundException {
		// Uses the stored context, so init must run first. A NameNotFoundException from this
		// lookup is absorbed by the catch in dumpCrash.
		PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
				PackageManager.GET_ACTIVITIES);
		p.print("App Version: ");
		p.print(info.versionName);
		p.print('_');
		p.println(info.versionCode);
		p.print("OS Version: ");
		p.print(Build.VERSION.RELEASE);
		p.print("_");
		p.println(Build.VERSION.SDK_INT);
		p.print("Vendor: ");
		p.println(Build.MANUFACTURER);
		p.print("Model: ");
		p.println(Build.MODEL);
		p.print("CPU ABI: ");
		p.println(Build.CPU_ABI);
	}

	/**
	 * dump异常信息,写入trace文件中
	 * 
	 * @param ex
	 */
	private void dumpCrash(Throwable ex) {
		// sdcard unmounted,skip dump exception
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Log.w("CrashHandler", "sdcard unmounted,skip dump exception");
			return;
		}

		File dir = new File(logDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date(System.currentTimeMillis()));

		File fp = new File(logDir + "crash" + timeStamp.replace(':', '-') + ".trace");  // no ':' on FAT storage

		try {
			PrintWriter writer = new PrintWriter(new BufferedWriter(
					new FileWriter(fp)));
			writer.println(timeStamp);
			// Order of the file contents: the timestamp line, then app and device info, then a
			// blank line, then the stack trace.
			writeAppInfo(writer);
			writer.println();
			ex.printStackTrace(writer);
			writer.close();

		} catch (Exception e) {
			Log.e("CrashHandler", "dump crash info failed");
		}
	}

	/**
	 * 用于dump之后处理数据
	 */
	private void afterDump() {
	}

	public void init(Context ctx) {
		// The previous handler is saved before being replaced so that uncaughtException can pass
		// crashes on to it.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);

		// The application context is kept instead of ctx, so the singleton does not hold on to an
		// activity.
		context = ctx.getApplicationContext();
	}

	/**
	 * 出错之后
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		dumpCrash(ex);
		afterDump();
		ex.printStackTrace();
		// With a previous handler, its normal crash handling runs after the dump; without one, the
		// process ends here.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
}

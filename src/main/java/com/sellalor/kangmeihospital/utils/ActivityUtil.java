/*
 * Static helpers around a Context: network and foreground checks, version lookup, image shrinking
 * and screen size conversions. Each method asks the system service or resources it needs on every
 * call and keeps no state.
 */
package com.sellalor.kangmeihospital.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.FileOutputStream;
import java.util.List;

/**
 * 页面、网络、屏幕和图片的工具方法
 */
public class ActivityUtil {

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when no network is active, which counts as not
		// connected.
		return info != null && info.isConnected();
	}

	// 指定的页面是否在最上面
	@SuppressWarnings("deprecation")
	public static boolean isForeground(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		// Only the top task is requested, and its top activity's class name must match className
		// exactly.
		return tasks != null && !tasks.isEmpty() && className.equals(tasks.get(0).topActivity.getClassName());
	}

	public static boolean isAppOnBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				if (process.processName.equals(context.getPackageName())) {
					return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		// No process list, or no process named after the package, counts as background; a match is
		// foreground only at IMPORTANCE_FOREGROUND.
		return true;
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	// 压缩图片后保存，源文件和目标文件可以相同
	public static void compressImage(String srcPath, String dstPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		// The first pass read only the size: a 4000x3000 image gives 4000/1280 = 3, which the
		// decoder rounds down to 2, so about 2000x1500 is decoded. Sides under 1280 keep 1.
		options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 1280);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		try {
			// The output is opened only after decoding has finished, which is what lets dstPath
			// equal srcPath.
			FileOutputStream out = new FileOutputStream(dstPath);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int dip2px(Context context, int dipValue) {
		// Adding 0.5 rounds to nearest: 10dp at density 2.75 is 27.5, giving 28px.
		return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}

/*
 * Thin wrappers over android.util.Log that use the app's default tag, with d and w gated by
 * BuildConfig.DEBUG.
 */
package com.welravio.app.digitalcity.common;

import android.util.Log;

import com.welravio.app.digitalcity.BuildConfig;
import com.welravio.app.digitalcity.Constants;

/**
 * 日志工具类，只在调试版本输出
 */
public class MyLog {

	public static void d(String msg) {
		d(Constants.LOG_TAG, msg);
	}

	public static void d(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.d(tag, msg);
		}
	}

	public static void w(String msg) {
		if (BuildConfig.DEBUG) {
			Log.w(Constants.LOG_TAG, msg);
		}
	}

	public static void e(String msg) {
		// Errors are logged in every build, unlike d and w.
		Log.e(Constants.LOG_TAG, msg);
	}
}

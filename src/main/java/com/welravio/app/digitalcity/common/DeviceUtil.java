/*
 * Static helpers for a device identifier and screen metrics, plus a shared switch that says
 * whether pictures may be fetched.
 */
package com.welravio.app.digitalcity.common;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 设备相关工具
 */
public class DeviceUtil {
	/** false while pictures may only load on wifi and wifi is off (SettingFragment, NetBroadCastReciver). */
	public static boolean isFeathImageEnable = true;

	/**
	 * 设备号：电话的IMEI；系统不给（无权限或无电话功能）时用ANDROID_ID
	 */
	public static String getDeviceImei(Context context) {
		String id = null;
		// getDeviceId needs the phone-state permission; a SecurityException is treated like a
		// missing value, so the ANDROID_ID fallback still runs.
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				id = tm.getDeviceId();
			}
		} catch (SecurityException e) {
			id = null;
		}
		// Catches both null and empty results, for example on a device with no telephony service.
		if (TextUtils.isEmpty(id)) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return id;
	}

	/** 屏幕密度（每dp的像素数） */
	public static float getSreenPerDpi(Context context) {
		// density is dpi divided by 160: on a 320 dpi screen it is 2.0, so 10 dp spans 20 pixels.
		return context.getResources().getDisplayMetrics().density;
	}

	/** 屏幕宽度（像素） */
	public static int getSreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}

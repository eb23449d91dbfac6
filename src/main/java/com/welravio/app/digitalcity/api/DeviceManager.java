/*
 * Decides once, at creation, whether the device counts as a tablet (smallest screen width of at
 * least 600 dp), then applies the matching orientation request to any activity passed in.
 */
package com.welravio.app.digitalcity.api;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;

/**
 * 播放界面的屏幕方向：平板横屏随传感器转动，手机随传感器在横竖屏间转动
 */
public class DeviceManager {

	private static DeviceManager instance;
	private boolean mIsTablet;

	public static synchronized void createInstance(Context context) {
		if (instance == null) {
			instance = new DeviceManager(context.getApplicationContext());
		}
	}

	/**
	 * Returns null until createInstance has been called.
	 */
	public static DeviceManager getInstance() {
		return instance;
	}

	private DeviceManager(Context context) {
		mIsTablet = context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
	}

	public void setScreenOrientation(Activity activity) {
		if (mIsTablet) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
	}
}

/*
 * Stand-in for ShareSDK (outside sharing and sign-in service, which can't be had here).
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	static boolean initialized;

	public static void initSDK(Context context) {
		initialized = true;
	}

	public static void stopSDK(Context context) {
		initialized = false;
	}
}

/*
 * Stand-in for Crashlytics (outside crash-report service, which can't be had here). Nothing is
 * sent: crashes go to the app's own CrashHandler only.
 */
package com.crashlytics.android;

import android.content.Context;

public class Crashlytics {
	public static void start(Context context) {
	}
}

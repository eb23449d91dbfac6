/*
 * Stand-in for rnDynamicSplash's splash screen (outside code, part of a React Native host
 * program). It shows the configured layout over the activity in a full-screen dialog; with auto
 * hide it goes after 3 seconds. The remote image is not fetched (nothing downloads it here).
 */
package com.taumu.rnDynamicSplash;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import com.taumu.rnDynamicSplash.utils.Config;

public class DynamicSplash {
	private static final long AUTO_HIDE_MS = 3000;

	public DynamicSplash(Activity activity, Config config) {
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
		dialog.setCancelable(false);
		if (config.getLayoutResId() != 0) {
			dialog.setContentView(config.getLayoutResId());
		}
		dialog.show();
		if (config.isAutoHide()) {
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					dialog.dismiss();
				}
			}, AUTO_HIDE_MS);
		}
	}
}

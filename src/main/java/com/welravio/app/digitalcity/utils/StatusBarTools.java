/*
 * Static helpers for drawing content under the status bar: one configures the window according to
 * the API level, and the other reports the bar height so that layouts can pad for it.
 */
package com.welravio.app.digitalcity.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏：透明状态栏，内容画到状态栏下面。
 */
public class StatusBarTools {

	/**
	 * 把界面的状态栏设为透明，内容从屏幕顶端开始
	 */
	public static void dealStatusBar(Activity activity) {
		Window window = activity.getWindow();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// On Lollipop and later the layout flags extend content under the bar, and the
			// system-bar background flag is required for setStatusBarColor to take effect.
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// On KitKat only the translucent status flag is available; below KitKat the window is
			// left unchanged.
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	/**
	 * 状态栏高度（像素）
	 */
	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// Looks up the platform dimen by name and returns 0 when no such resource exists.
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}
}

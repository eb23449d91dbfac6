/*
 * Shows a volume level as a short toast centered on screen, with a progress bar and a percent text
 * from one inflated view the toast keeps.
 */
package com.welravio.app.digitalcity.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welravio.app.digitalcity.R;

/**
 * 调节音量时在屏幕中间短暂显示当前音量（0～100）。
 */
public class VolumnController {

	private Toast mToast;
	private ProgressBar mProgress;
	private TextView mText;

	public VolumnController(Context context) {
		// With no parent root, the view belongs only to the toast.
		View view = LayoutInflater.from(context).inflate(R.layout.volumn_controller, null);
		mProgress = (ProgressBar) view.findViewById(R.id.volumn_controller_progress);
		mText = (TextView) view.findViewById(R.id.volumn_controller_text);
		mToast = new Toast(context);
		mToast.setView(view);
		mToast.setDuration(Toast.LENGTH_SHORT);
		mToast.setGravity(Gravity.CENTER, 0, 0);
	}

	/**
	 * @param percent 音量百分比，0～100
	 */
	public void show(float percent) {
		// Rounds before display, so 42.6 sets the bar to 43 and shows "43%".
		int value = Math.round(percent);
		mProgress.setProgress(value);
		mText.setText(value + "%");
		mToast.show();
	}
}

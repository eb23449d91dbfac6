/*
 * Static helpers that each build or act on one Android UI object and keep no state; dialogs are
 * returned unshown, so the caller decides when to show and dismiss them.
 */
package com.welravio.app.digitalcity.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.activity.PersonalCenterActivity;

/**
 * 界面上常用的小功能：收起软键盘、等待框、确认框、圆形头像、打开个人主页。
 */
public class UiUtil {

	/**
	 * 收起界面上的软键盘
	 */
	public static void hideSoftInput(Activity activity) {
		// Falls back to the window's decor view when nothing has focus, so a window token is still
		// available.
		View view = activity.getCurrentFocus();
		if (view == null) {
			view = activity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flag 0 hides the keyboard however it was opened.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 等待框，文字为“请稍候”
	 */
	public static ProgressDialog getProgressDialog(Context context) {
		return getProgressDialog(context, context.getString(R.string.please_wait));
	}

	public static ProgressDialog getProgressDialog(Context context, int messageId) {
		return getProgressDialog(context, context.getString(messageId));
	}

	public static ProgressDialog getProgressDialog(Context context, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setIndeterminate(true);
		// Not cancelable, so the back key does not close it; the caller must dismiss it.
		dialog.setCancelable(false);
		dialog.setMessage(message);
		return dialog;
	}

	/**
	 * 确认框：确定、取消两个按钮
	 */
	public static Dialog getDialog(Context context, int titleId, int messageId,
			DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener) {
		// Either listener may be null, in which case that button just closes the dialog.
		return new AlertDialog.Builder(context)
				.setTitle(titleId)
				.setMessage(messageId)
				.setPositiveButton(R.string.confirm, positiveListener)
				.setNegativeButton(R.string.cancel, negativeListener)
				.create();
	}

	/**
	 * 把图片裁成圆形（以短边为直径，居中）
	 */
	public static Bitmap makeRound(Bitmap bitmap) {
		// The shorter side sets the size: a 200x120 bitmap gives a 120x120 output.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// The opaque circle is drawn first; SRC_IN then keeps source pixels only where the circle
		// already covers the canvas.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// Negative offsets centre the source: for 200x120, x is (120-200)/2 = -40, so 40 pixels
		// are cut from each side.
		canvas.drawBitmap(bitmap, (size - bitmap.getWidth()) / 2f,
				(size - bitmap.getHeight()) / 2f, paint);
		return output;
	}

	/**
	 * 打开某个用户的个人主页
	 */
	public static void JumpToPersonCenter(Context context, String uid) {
		Intent intent = new Intent(context, PersonalCenterActivity.class);
		intent.putExtra("INTENT_KEY_PERSON_ID", uid);
		context.startActivity(intent);
	}
}

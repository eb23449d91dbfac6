/*
 * Reloads an Activity's server configuration, driven by its lifecycle callbacks. A preference flag
 * marks a reload as due. onRestart sets that flag after the app was left, and onStart then loads.
 * A result counts when it succeeded or a saved config exists: the flag is cleared and the listener
 * notified. Otherwise a retry-or-exit dialog appears.
 */
package com.welravio.app.digitalcity.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.net.GetDataListener;
import com.welravio.app.digitalcity.net.GetDataResult;

/**
 * 界面的配置加载助手，界面在各生命周期方法里调用同名方法。
 * onStart时若"preference_key_is_get_config"为true就从服务器加载配置，完成后置为false并通知界面；
 * 应用退到后台（不是本界面打开了新界面）再回来时会重新加载。
 * 取不到配置且以前也没有保存时，提示重试或退出。
 */
public class ConfigHelp {

	public interface ConfigLoadListener {
		public void onConfigLoadComplete();
	}

	/**
	 * Read and written through PreferenceUtil rather than held in a field.
	 */
	private static final String PREFERENCE_KEY_IS_GET_CONFIG = "preference_key_is_get_config";
	/**
	 * Bundle key that carries mLeaveFlag across activity recreation.
	 */
	private static final String STATE_KEY_LEAVE = "config_help_leave";

	private Activity mActivity;
	private RequestQueue mQueue;
	private ConfigLoadListener mListener;
	// 本界面刚打开了应用内的新界面，这次停止不算离开应用
	private boolean mIsNewFlag = false;
	// 应用退到了后台，回来时要重新加载配置
	private boolean mLeaveFlag = false;
	/**
	 * Stops a second load from starting while one is pending. It is cleared in the completion
	 * callback.
	 */
	private boolean mLoadingFlag = false;
	/**
	 * Set in onDestroy so that a late completion callback does nothing.
	 */
	private boolean mDestroyFlag = false;
	private AlertDialog mDialog;

	public ConfigHelp(Activity activity) {
		mActivity = activity;
	}

	public void setConfigLoadListener(ConfigLoadListener listener) {
		mListener = listener;
	}

	/**
	 * 在startActivity之前调用：打开的是应用内的界面
	 */
	public void setIsNewFlag() {
		mIsNewFlag = true;
	}

	public void onCreate(Bundle savedInstanceState) {
		// The queue lives until onDestroy. loadConfig does nothing without it, so onCreate must
		// run before onStart.
		mQueue = Volley.newRequestQueueJson(mActivity);
		if (savedInstanceState != null) {
			mLeaveFlag = savedInstanceState.getBoolean(STATE_KEY_LEAVE, false);
		}
	}

	public void onStart() {
		// Cleared here, so the next stop counts as leaving unless setIsNewFlag is called again.
		mIsNewFlag = false;
		if (PreferenceUtil.getInstance(mActivity).getBoolean(PREFERENCE_KEY_IS_GET_CONFIG, false)) {
			loadConfig();
		}
	}

	public void onRestart() {
		// This only turns a leave into a reload request. onStart, which follows onRestart,
		// performs the load.
		if (mLeaveFlag) {
			mLeaveFlag = false;
			PreferenceUtil.getInstance(mActivity).setBoolean(PREFERENCE_KEY_IS_GET_CONFIG, true);
		}
	}

	public void onUserLeaveHint() {
		if (!mIsNewFlag) {
			mLeaveFlag = true;
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean(STATE_KEY_LEAVE, mLeaveFlag);
	}

	public void onStop() {
		// Same rule as onUserLeaveHint: any stop not preceded by setIsNewFlag, e.g. another app
		// covering the screen, marks the app as left.
		if (!mIsNewFlag) {
			mLeaveFlag = true;
		}
	}

	public void onDestroy() {
		mDestroyFlag = true;
		mListener = null;
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog = null;
		if (mQueue != null) {
			// A filter that accepts every request, so all pending requests are cancelled before
			// the queue stops.
			mQueue.cancelAll(new RequestQueue.RequestFilter() {
				@Override
				public boolean apply(Request<?> request) {
					return true;
				}
			});
			mQueue.stop();
			mQueue = null;
		}
	}

	private void loadConfig() {
		// A call made while a load is pending, or after onDestroy cleared the queue, is ignored.
		if (mLoadingFlag || mQueue == null) {
			return;
		}
		mLoadingFlag = true;
		ConfigManager.instance().loadConfig(mActivity, mQueue, new GetDataListener<ConfigManager>() {
			@Override
			public void onGetStarted() {

			}

			@Override
			public void onGetCompleted(GetDataResult result, ConfigManager data) {
				// Cleared before the destroy check, so the guard does not stay set after a late
				// callback.
				mLoadingFlag = false;
				if (mDestroyFlag) {
					return;
				}
				MyLog.d("config load " + (result.isSuccess() ? "success" : "failure " + result.getMessage()));
				// 取不到时沿用以前保存的配置
				if (result.isSuccess() || ConfigManager.instance().hasConfig(mActivity)) {
					// Cleared so later onStart calls skip loading until the next return from the
					// background.
					PreferenceUtil.getInstance(mActivity).setBoolean(PREFERENCE_KEY_IS_GET_CONFIG, false);
					if (mListener != null) {
						mListener.onConfigLoadComplete();
					}
				} else {
					showRetryDialog();
				}
			}
		});
	}

	private void showRetryDialog() {
		// No dialog is built for a finishing activity, so the failed load just ends.
		if (mActivity.isFinishing()) {
			return;
		}
		// The dialog cannot be cancelled. The user must choose retry, which calls loadConfig
		// again, or exit, which finishes the activity.
		mDialog = new AlertDialog.Builder(mActivity)
				.setTitle(R.string.notice)
				.setMessage(R.string.net_error_retry)
				.setCancelable(false)
				.setPositiveButton(R.string.config_load_retry, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						loadConfig();
					}
				})
				.setNegativeButton(R.string.config_load_exit, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mActivity.finish();
					}
				}).create();
		mDialog.show();
	}
}

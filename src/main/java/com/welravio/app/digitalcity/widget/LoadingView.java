/*
 * An overlay that setStatus switches between three things from an int code: a spinner with a
 * loading text, a no-data or network-error message, or hiding itself.
 */
package com.welravio.app.digitalcity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welravio.app.digitalcity.R;

/**
 * 加载状态视图，盖在内容上面。状态：0 隐藏，1 加载中，2 暂无数据，3 网络错误。
 */
public class LoadingView extends FrameLayout {

	private static final int STATUS_HIDE = 0;
	private static final int STATUS_LOADING = 1;
	private static final int STATUS_NO_DATA = 2;
	private static final int STATUS_NET_ERROR = 3;

	private ProgressBar mProgress;
	private TextView mText;

	public LoadingView(Context context) {
		super(context);
		init(context);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Inflating with this as root adds the layout's views as children, so the lookups below
		// find them.
		LayoutInflater.from(context).inflate(R.layout.view_loading, this);
		mProgress = (ProgressBar) findViewById(R.id.view_loading_progress);
		mText = (TextView) findViewById(R.id.view_loading_text);
		// 显示时挡住下面的内容，点击不透过去
		setClickable(true);
		// Starts hidden until a caller sets a status.
		setStatus(STATUS_HIDE);
	}

	public void setStatus(int status) {
		// The status codes are private, so callers pass the raw ints. Any value other than 1, 2 or
		// 3 hides the view and leaves the spinner and text as they were.
		switch (status) {
		case STATUS_LOADING:
			setVisibility(View.VISIBLE);
			mProgress.setVisibility(View.VISIBLE);
			mText.setText(R.string.loading);
			break;
		case STATUS_NO_DATA:
			setVisibility(View.VISIBLE);
			mProgress.setVisibility(View.GONE);
			mText.setText(R.string.loading_no_data);
			break;
		case STATUS_NET_ERROR:
			setVisibility(View.VISIBLE);
			mProgress.setVisibility(View.GONE);
			mText.setText(R.string.loading_net_error);
			break;
		default:
			setVisibility(View.GONE);
			break;
		}
	}
}

/*
 * Layout base that stores one bound value. setParam does not redraw, so callers call updateView
 * afterwards.
 */
package com.welravio.app.digitalcity.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 列表项控件的基类：持有所绑定的数据 mParams，子类在 updateView 中把它画到自己的子控件上。
 */
public class BaseViewGroup<T> extends LinearLayout {

	protected T mParams;

	public BaseViewGroup(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	/**
	 * When inflated from XML, the orientation comes from the attributes instead of being forced to
	 * vertical.
	 */
	public BaseViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setParam(T param) {
		mParams = param;
	}

	public T getParam() {
		return mParams;
	}

	/**
	 * 按 mParams 刷新界面
	 */
	public void updateView() {
	}
}

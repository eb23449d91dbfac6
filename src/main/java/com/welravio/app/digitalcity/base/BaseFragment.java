/*
 * Fragment base that tracks whether its view exists, so asynchronous callbacks can skip touching
 * views once it is gone.
 */
package com.welravio.app.digitalcity.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Fragment基类：记录视图是否已销毁，网络回调在视图销毁后不再操作控件。
 */
public class BaseFragment extends Fragment {

	/**
	 * Starts true, so a fragment whose view was never created also reports destroyed.
	 */
	private boolean mViewDestroyed = true;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mViewDestroyed = false;
	}

	@Override
	public void onDestroyView() {
		mViewDestroyed = true;
		super.onDestroyView();
	}

	/**
	 * 视图是否已销毁（或尚未创建）
	 */
	public boolean isViewDestroyed() {
		return mViewDestroyed;
	}
}

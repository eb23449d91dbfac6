/*
 * Base screen that swaps the platform action bar for a custom layout during onCreate. It keeps
 * references to the title, search and right-side controls for subclasses. It also tracks whether
 * the activity has been destroyed, so late callbacks can check before touching views.
 */
package com.welravio.app.digitalcity.base;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welravio.app.digitalcity.R;

/**
 * 界面基类：ActionBar 换成自定义的标题栏（左侧“返回”，中间标题或搜索框，右侧文字/图标/跟贴数），
 * 标题栏上的点击都交给 onClick，子类重写 onClick 时先调用 super.onClick。
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {

	protected TextView mTvTitle;
	protected EditText mEtKeyword;
	protected ImageView mIvSearch;
	protected TextView mTvRight;
	protected ImageView mIvRight;
	protected TextView mTvRightFollow;

	/**
	 * Set true at the start of onDestroy and read through isActivityDestroyed.
	 */
	protected boolean mActivityDestroyFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivityDestroyFlag = false;
		initCustomActionBarView();
	}

	/**
	 * 设置自定义标题栏。标题、搜索框和右侧控件默认隐藏，由子类按需显示。
	 */
	public void initCustomActionBarView() {
		ActionBar bar = getActionBar();
		// Without an action bar, for example under a theme that has none, every control field
		// stays null, so subclasses must check before using them.
		if (bar == null) {
			return;
		}
		// Showing only the custom view hides the default home icon and title.
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		View view = getLayoutInflater().inflate(R.layout.custom_actionbar, null);
		bar.setCustomView(view, new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		mTvTitle = (TextView) view.findViewById(R.id.tv_actionbar_title);
		mEtKeyword = (EditText) view.findViewById(R.id.et_actionbar_keyword);
		mIvSearch = (ImageView) view.findViewById(R.id.actionbar_search_iv);
		mTvRight = (TextView) view.findViewById(R.id.tv_actionbar_right);
		mIvRight = (ImageView) view.findViewById(R.id.iv_actionbar_right);
		mTvRightFollow = (TextView) view.findViewById(R.id.tv_custom_actionbar_right_follow);

		view.findViewById(R.id.actionbar_back_iv).setOnClickListener(this);
		mIvSearch.setOnClickListener(this);
		mTvRight.setOnClickListener(this);
		mIvRight.setOnClickListener(this);
		mTvRightFollow.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled here. Clicks on the other controls do nothing unless a
		// subclass handles their ids.
		if (v.getId() == R.id.actionbar_back_iv) {
			onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		mActivityDestroyFlag = true;
		super.onDestroy();
	}

	public boolean isActivityDestroyed() {
		return mActivityDestroyFlag;
	}
}

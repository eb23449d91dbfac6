/*
 * Activity base that owns a ConfigHelp and forwards each lifecycle step it overrides to it. It
 * also calls setIsNewFlag before each launch of another activity. It receives the load callback
 * itself and passes nothing on unless a subclass overrides onConfigLoadComplete.
 */
package com.welravio.app.digitalcity.base;

import android.content.Intent;
import android.os.Bundle;

import com.welravio.app.digitalcity.api.ConfigHelp;

/**
 * 需要服务器配置的界面的基类：配置由 ConfigHelp 按生命周期加载（启动时、从后台回来时），
 * 加载完成后调用 onConfigLoadComplete。
 */
public class BaseConfigActivity extends BaseActivity implements ConfigHelp.ConfigLoadListener {

	private ConfigHelp mConfigHelp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mConfigHelp = new ConfigHelp(this);
		mConfigHelp.onCreate(savedInstanceState);
		mConfigHelp.setConfigLoadListener(this);
	}

	/**
	 * @param hideActionBar true 时不显示标题栏（界面自带标题栏或全屏显示）
	 */
	public void setContentView(int layoutResID, boolean hideActionBar) {
		// The custom bar from BaseActivity is already installed by this point, so hiding the bar
		// hides it too.
		if (hideActionBar && getActionBar() != null) {
			getActionBar().hide();
		}
		setContentView(layoutResID);
	}

	/**
	 * 配置加载完成
	 */
	@Override
	public void onConfigLoadComplete() {
	}

	@Override
	protected void onStart() {
		super.onStart();
		mConfigHelp.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		mConfigHelp.onRestart();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Hooks that save state or leave the screen call the helper first and super after, while
		// onDestroy lets super finish first.
		mConfigHelp.onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStop() {
		mConfigHelp.onStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mConfigHelp.onDestroy();
	}

	@Override
	protected void onUserLeaveHint() {
		mConfigHelp.onUserLeaveHint();
		super.onUserLeaveHint();
	}

	@Override
	public void startActivity(Intent intent) {
		mConfigHelp.setIsNewFlag();
		super.startActivity(intent);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		mConfigHelp.setIsNewFlag();
		super.startActivityForResult(intent, requestCode);
	}
}

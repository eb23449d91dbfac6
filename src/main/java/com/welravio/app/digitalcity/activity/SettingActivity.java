/*
 * Settings screen: a title bar, an embedded SettingFragment, and layout click handlers. The
 * handlers clear the application cache or open the feedback and about screens.
 */
package com.welravio.app.digitalcity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.welravio.app.digitalcity.MyApplication;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.base.BaseConfigActivity;
import com.welravio.app.digitalcity.fragment.SettingFragment;

/**
 * 系统设置：SettingFragment 的选项（仅 wifi 下载图片、推送），清除缓存，意见反馈，关于。
 */
public class SettingActivity extends BaseConfigActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		mTvTitle.setText(R.string.setting_title);
		mTvTitle.setVisibility(View.VISIBLE);
		// On recreation the fragment manager restores the existing fragment. Adding one again
		// would stack a duplicate in the container.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.setting_fragment_container, new SettingFragment()).commit();
		}
	}

	/**
	 * Layout click handler. It asks the application to clean its cache, then shows a confirmation
	 * toast.
	 */
	public void onClearCacheClicked(View v) {
		MyApplication.getInstance().cleanCaech();
		Toast.makeText(this, R.string.setting_cache_cleared, Toast.LENGTH_SHORT).show();
	}

	public void onFeedBackClicked(View v) {
		startActivity(new Intent(this, FeedBackActivity.class));
	}

	public void onAboutClicked(View v) {
		startActivity(new Intent(this, AboutActivity.class));
	}
}

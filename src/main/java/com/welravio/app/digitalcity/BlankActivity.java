/*
 * Inflates a fixed layout and, when the intent carries a non-empty title, shows it in the base
 * activity's title view.
 */
package com.welravio.app.digitalcity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.welravio.app.digitalcity.base.BaseConfigActivity;

/**
 * 建设中的栏目：标题取自 "title"，页面只说明该栏目正在建设。
 */
public class BlankActivity extends BaseConfigActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blank_activity);

		String title = getIntent().getStringExtra("title");
		// Without a title, the title view keeps whatever state the base activity gave it.
		if (!TextUtils.isEmpty(title)) {
			mTvTitle.setText(title);
			mTvTitle.setVisibility(View.VISIBLE);
		}
	}
}

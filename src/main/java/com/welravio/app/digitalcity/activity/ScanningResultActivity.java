/*
 * Shows a scanned code's text, or passes it to WebViewActivity when it is an http or https
 * address.
 */
package com.welravio.app.digitalcity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.TextView;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.base.BaseConfigActivity;

/**
 * 扫描结果：扫到的是网址就在WebViewActivity中打开，否则显示扫到的文字。
 * 文字在 "result" 中传入。
 */
public class ScanningResultActivity extends BaseConfigActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String result = getIntent().getStringExtra("result");
		if (URLUtil.isNetworkUrl(result)) {
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("INTENT_KEY_PARAM", result);
			startActivity(intent);
			finish();
			return;
		}

		setContentView(R.layout.scanning_result_activity);
		mTvTitle.setText(R.string.scan_result);
		mTvTitle.setVisibility(View.VISIBLE);
		TextView tv = (TextView) findViewById(R.id.id_scanning_result_text);
		tv.setText(result);
	}
}

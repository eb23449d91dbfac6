/*
 * Loads one page into a WebView and keeps link navigation inside it.
 */
package com.welravio.app.digitalcity.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.base.BaseConfigActivity;

/**
 * 联系我们：打开菜单给出的页面（extra "contactUsUrl"）。
 */
public class ContactUsActivity extends BaseConfigActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_us);
		WebView web = (WebView) findViewById(R.id.contact_us_webview);
		// A plain WebViewClient makes links open in this WebView rather than being handed to
		// another app.
		web.setWebViewClient(new WebViewClient());
		String url = getIntent().getStringExtra("contactUsUrl");
		// Without a URL the WebView stays blank.
		if (!TextUtils.isEmpty(url)) {
			web.loadUrl(url);
		}
	}
}

/*
 * Opens a question's detail page by reusing the parent detail screen under the key that screen
 * expects.
 */
package com.welravio.app.digitalcity.activity;

import android.os.Bundle;

/**
 * 问题详情（HfHomeFragment的问题行打开，问题id在quesId中）：
 * 同SummaryHfQuestionActivity显示问题、赞和回复
 */
public class HfSummaryQuestionActivity extends SummaryHfQuestionActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Copied before super.onCreate so the parent can read the id under its own key. A missing
		// quesId is copied as null.
		getIntent().putExtra("INTENT_KEY_CONTENT_ID", getIntent().getStringExtra("quesId"));
		super.onCreate(savedInstanceState);
	}
}

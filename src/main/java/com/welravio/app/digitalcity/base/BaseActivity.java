package com.welravio.app.digitalcity.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class BaseActivity extends FragmentActivity implements View.OnClickListener {

	protected TextView mTvTitle;
	protected TextView mTvRight;
	protected ImageView mIvRight;
	protected TextView mTvRightFollow;
	protected EditText mEtKeyword;
	protected ImageView mIvSearch;
	protected boolean mActivityDestroyFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void initCustomActionBarView() {
	}

	@Override
	public void onClick(View v) {
	}

	public boolean isActivityDestroyed() {
		return mActivityDestroyFlag;
	}
}

package com.welravio.app.digitalcity.base;

public class BaseConfigActivity extends BaseActivity {

	public void onConfigLoadComplete() {
	}

	public void setContentView(int layoutResID, boolean b) {
		setContentView(layoutResID);
	}
}

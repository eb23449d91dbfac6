/*
 * Shows a route's start and end text from the intent extras. The action bar's up arrow closes the
 * screen.
 */
package com.welravio.app.digitalcity.activity.route;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.base.BaseConfigActivity;

/**
 * 地图页的替身（RouteContentFragment查询后打开）：地图是设备，这里不重建地图，
 * 只显示INTENT_KEY_MAP_START、INTENT_KEY_MAP_END中的起点、终点。
 */
public class RouteActivity extends BaseConfigActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_route);
		// After the action bar is set up, the two extras are shown. A missing extra leaves its
		// field empty.
		initActionBar();

		((TextView) findViewById(R.id.route_start)).setText(getIntent().getStringExtra("INTENT_KEY_MAP_START"));
		((TextView) findViewById(R.id.route_end)).setText(getIntent().getStringExtra("INTENT_KEY_MAP_END"));
	}

	private void initActionBar() {
		ActionBar bar = getActionBar();
		// Resetting to 0 first drops any default options, leaving only the up arrow and a title
		// set to the back string.
		bar.setDisplayOptions(0);
		bar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
		bar.setTitle(R.string.back);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up finishes this screen and returns to the caller.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}

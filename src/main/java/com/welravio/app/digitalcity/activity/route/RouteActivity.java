package com.welravio.app.digitalcity.activity.route;

import android.app.ActionBar;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.base.BaseConfigActivity;
import com.welravio.app.digitalcity.common.MapUtil;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 路线（RouteContentFragment查询后打开）：起点、终点名在INTENT_KEY_MAP_START、INTENT_KEY_MAP_END中。
 * 地图是设备，这里不画地图：显示起点、终点，并用系统的地理编码找到两地后显示直线距离
 */
public class RouteActivity extends BaseConfigActivity {

	private TextView mTvDistance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_route);
		initActionBar();

		final String start = getIntent().getStringExtra("INTENT_KEY_MAP_START");
		final String end = getIntent().getStringExtra("INTENT_KEY_MAP_END");
		((TextView) findViewById(R.id.route_start)).setText(start);
		((TextView) findViewById(R.id.route_end)).setText(end);
		mTvDistance = (TextView) findViewById(R.id.route_distance);
		mTvDistance.setText(R.string.route_locating);

		// 地理编码可能要联网，放在后台线程
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Address from = getAddress(start);
				final Address to = getAddress(end);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (isFinishing()) {
							return;
						}
						if (from == null || to == null) {
							mTvDistance.setText(R.string.route_place_not_found);
						} else {
							double distance = MapUtil.GetShortDistance(from.getLongitude(),
									from.getLatitude(), to.getLongitude(), to.getLatitude());
							mTvDistance.setText(getString(R.string.route_distance,
									MapUtil.getDistanceString(distance)));
						}
					}
				});
			}
		}).start();
	}

	/**
	 * 地名的第一个地理编码结果，没有时为null
	 */
	private Address getAddress(String name) {
		if (name == null || !Geocoder.isPresent()) {
			return null;
		}
		try {
			List<Address> list = new Geocoder(this, Locale.CHINA).getFromLocationName(name, 1);
			if (list != null && list.size() > 0 && list.get(0).hasLatitude()
					&& list.get(0).hasLongitude()) {
				return list.get(0);
			}
		} catch (IOException e) {
		} catch (IllegalArgumentException e) {
		}
		return null;
	}

	private void initActionBar() {
		ActionBar bar = getActionBar();
		bar.setDisplayOptions(0);
		bar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
		bar.setTitle(R.string.back);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}

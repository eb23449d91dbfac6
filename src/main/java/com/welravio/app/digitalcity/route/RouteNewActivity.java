/*
 * Screen that reads the two LatLonPoint extras once in onCreate and fills three text views: the
 * start, the end, and either a distance or a not-found message. The distance line appears only
 * when both points are present; a missing end leaves its line blank and a missing start shows the
 * unknown-location text. The up arrow in the action bar finishes the activity.
 */
package com.welravio.app.digitalcity.route;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.base.BaseConfigActivity;
import com.welravio.app.digitalcity.common.MapUtil;

import java.util.Locale;

/**
 * 到商家的路线（SummaryCommodityActivity点地址打开）：起点（我的位置，未定位时为null）、终点是
 * INTENT_KEY_MAP_START、INTENT_KEY_MAP_END中的LatLonPoint。地图是设备，这里不画地图：
 * 显示两点坐标和直线距离
 */
public class RouteNewActivity extends BaseConfigActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_route);
		initActionBar();

		LatLonPoint start = getIntent().getParcelableExtra("INTENT_KEY_MAP_START");
		LatLonPoint end = getIntent().getParcelableExtra("INTENT_KEY_MAP_END");
		TextView tvStart = (TextView) findViewById(R.id.route_start);
		TextView tvEnd = (TextView) findViewById(R.id.route_end);
		TextView tvDistance = (TextView) findViewById(R.id.route_distance);

		if (start == null) {
			tvStart.setText(R.string.route_my_location_unknown);
		} else {
			tvStart.setText(getString(R.string.route_my_location, getPointString(start)));
		}
		tvEnd.setText(end == null ? "" : getPointString(end));
		if (start != null && end != null) {
			double distance = MapUtil.GetShortDistance(start.getLongitude(), start.getLatitude(),
					end.getLongitude(), end.getLatitude());
			tvDistance.setText(getString(R.string.route_distance,
					MapUtil.getDistanceString(distance)));
		} else {
			tvDistance.setText(R.string.route_place_not_found);
		}
	}

	private String getPointString(LatLonPoint point) {
		// Latitude first, five decimals, with Locale.US so the decimal separator is always a dot;
		// latitude 30.123458 and longitude 120.5 give "30.12346, 120.50000".
		return String.format(Locale.US, "%.5f, %.5f", point.getLatitude(), point.getLongitude());
	}

	private void initActionBar() {
		ActionBar bar = getActionBar();
		// Clearing every option first and then setting home-as-up and title leaves only the up
		// arrow and the back title shown.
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

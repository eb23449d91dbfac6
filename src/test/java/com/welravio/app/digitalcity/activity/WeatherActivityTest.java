/*
 * Drives the weather screens against the served forecast data. The first test waits for the
 * single-city screen to fill its temperature, then checks today's value and the following day's
 * weather type. The second test starts the multi-city screen and adds a city through the city-list
 * screen's returned result. It then deletes that city from the menu and confirms that the located
 * city refuses deletion. It follows the stored preference for the added city from cleared, to set,
 * to empty.
 */
package com.welravio.app.digitalcity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.TestSupport;
import com.welravio.app.digitalcity.common.PreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class WeatherActivityTest extends Topic {

	@Test
	public void theCityForecastShowsThreeDays() {
		WeatherActivity activity = Robolectric.setupActivity(WeatherActivity.class);
		TextView temp = activity.findViewById(R.id.id_weather_day_temp);
		// The forecast arrives asynchronously, so the test polls until the view has text;
		// asserting at once would read an empty view.
		TestSupport.waitFor(() -> temp.getText().length() > 0);
		// today and the day after of the stand-in's forecast for 阜南县
		assertEquals("20℃", temp.getText().toString());
		assertEquals("小雨", ((TextView) activity.findViewById(R.id.id_weather_after_type)).getText().toString());
	}

	@Test
	public void theLocatedCityShowsAndAnAddedCityCanBeDeletedButNotTheLocatedOne() {
		PreferenceUtil prefs = PreferenceUtil.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
		// Clearing the stored entry first makes the screen open with only the located city's page,
		// and gives the later checks of that entry a known starting value.
		prefs.setString("合肥", null);
		WeatherActivity_new activity = Robolectric.setupActivity(WeatherActivity_new.class);
		// the located district (阜南县, asked without its suffix) gets its page
		TestSupport.waitFor(() -> shown(activity, "20℃"));

		// add 合肥 from the city list: its page is shown and kept for the next start
		ShadowActivity shadow = shadowOf(activity);
		// Menu item 0 launches the city list for a result; the intent recorded by the shadow is
		// reused to build that list screen directly.
		shadow.clickMenuItem(0);
		ShadowActivity.IntentForResult add = shadow.getNextStartedActivityForResult();
		WeatherCityAdd cities = Robolectric.buildActivity(WeatherCityAdd.class, add.intent).setup().get();
		ListView list = cities.findViewById(R.id.weather_city_add_list);
		// Clicks every row whose item equals the wanted city; if no row matches, nothing is
		// clicked and the RESULT_OK assertion below fails.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if ("合肥".equals(list.getAdapter().getItem(i))) {
				shadowOf(list).performItemClick(i);
			}
		}
		assertEquals(Activity.RESULT_OK, shadowOf(cities).getResultCode());
		// Handing the list screen's result intent back, as Android would on its return, is what
		// makes the weather screen add and show the new page.
		shadow.receiveResult(add.intent, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
		TestSupport.waitFor(() -> shown(activity, "16℃"));
		assertEquals("合肥", prefs.getString("合肥"));

		// delete the shown added city; the located one stays
		shadow.clickMenuItem(1);
		// Deletion has no condition to poll for, so a fixed 100 ms idle lets the page and the
		// preference update first.
		TestSupport.idle(100);
		assertFalse(shown(activity, "16℃"));
		assertEquals("", prefs.getString("合肥"));
		// After the deletion the shown page is the located city, so this second delete is refused
		// with the toast checked below.
		shadow.clickMenuItem(1);
		assertEquals("当前为定位城市，不能删除", ShadowToast.getTextOfLatestToast());
	}
}

package com.welravio.app.digitalcity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.TestSupport;
import com.welravio.app.digitalcity.common.PreferenceUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeatherActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestSupport.startServer();
	}

	@Test
	public void theCityForecastShowsThreeDays() {
		Topic.loadConfig();
		WeatherActivity activity = Robolectric.setupActivity(WeatherActivity.class);
		TextView temp = activity.findViewById(R.id.id_weather_day_temp);
		TestSupport.waitFor(() -> temp.getText().length() > 0);
		// today, tomorrow and the day after from the stand-in's forecast of 阜南县
		assertEquals("20℃", temp.getText().toString());
		assertEquals("晴", ((TextView) activity.findViewById(R.id.id_weather_day_type)).getText().toString());
		assertEquals("13 ~ 22 ℃", ((TextView) activity.findViewById(R.id.id_weather_tommorw_temp_diff)).getText().toString());
		assertEquals("小雨", ((TextView) activity.findViewById(R.id.id_weather_after_type)).getText().toString());
	}

	@Test
	public void theLocatedCityShowsAndAnAddedCityCanBeDeletedButNotTheLocatedOne() {
		Topic.loadConfig();
		PreferenceUtil.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).setString("合肥", null);
		WeatherActivity_new activity = Robolectric.setupActivity(WeatherActivity_new.class);
		// the located district (阜南县 without its suffix) gets its page
		TestSupport.waitFor(() -> Topic.find(activity.getWindow().getDecorView(), "20℃") != null);
		assertNotNull(Topic.find(activity.getWindow().getDecorView(), "阜南"));

		// add: the city list returns the picked district
		ShadowActivity shadow = shadowOf(activity);
		shadow.clickMenuItem(0);
		ShadowActivity.IntentForResult add = shadow.getNextStartedActivityForResult();
		assertEquals(WeatherCityAdd.class.getName(), add.intent.getComponent().getClassName());
		WeatherCityAdd cities = Robolectric.buildActivity(WeatherCityAdd.class, add.intent).setup().get();
		ListView list = cities.findViewById(R.id.weather_city_add_list);
		int hefei = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if ("合肥".equals(list.getAdapter().getItem(i))) {
				hefei = i;
			}
		}
		shadowOf(list).performItemClick(hefei);
		assertEquals(Activity.RESULT_OK, shadowOf(cities).getResultCode());
		Intent picked = shadowOf(cities).getResultIntent();
		shadow.receiveResult(add.intent, Activity.RESULT_OK, picked);
		// 合肥's page is added, shown, and kept for the next start
		TestSupport.waitFor(() -> Topic.find(activity.getWindow().getDecorView(), "16℃") != null);
		assertEquals("合肥", PreferenceUtil.getInstance(activity).getString("合肥"));

		// delete the shown added city
		shadow.clickMenuItem(1);
		TestSupport.idle(100);
		assertNull(Topic.find(activity.getWindow().getDecorView(), "16℃"));
		assertEquals("", PreferenceUtil.getInstance(activity).getString("合肥"));
		// the located city stays
		shadow.clickMenuItem(1);
		assertEquals("当前为定位城市，不能删除", ShadowToast.getTextOfLatestToast());
		assertNotNull(Topic.find(activity.getWindow().getDecorView(), "20℃"));
	}
}

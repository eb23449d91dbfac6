/*
 * Lets the user pick a district for the weather screen. onCreate reads the city list JSON through
 * WeatherManager_new and parses it with Gson into Weather_City. It copies each item's district
 * into mDistricts, which backs a plain list. Tapping a row returns that district in the "district"
 * extra with RESULT_OK. The action bar's up arrow closes the screen without a result.
 */
package com.welravio.app.digitalcity.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.api.WeatherManager_new;
import com.welravio.app.digitalcity.base.BaseConfigActivity;
import com.welravio.app.digitalcity.bean.weather.CityItem;
import com.welravio.app.digitalcity.bean.weather.Weather_City;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加天气城市：列出assets中城市列表(city_list.txt)的区县，点一个则把区县名放在district中返回给WeatherActivity_new
 */
public class WeatherCityAdd extends BaseConfigActivity {

	/**
	 * Filled once in onCreate. The adapter and the click handler share this list, so a row
	 * position indexes straight into it.
	 */
	private List<String> mDistricts = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weather_city_add);
		initActionBar();

		String jsonString = WeatherManager_new.getInstance().getWeatherCity(this, "city_list.txt");
		// A null JSON string, null parse result or null data list leaves the list empty rather
		// than failing.
		if (jsonString != null) {
			Weather_City city = new Gson().fromJson(jsonString, Weather_City.class);
			if (city != null && city.getData() != null) {
				for (CityItem it : city.getData()) {
					mDistricts.add(it.getDistrict());
				}
			}
		}

		ListView listView = (ListView) findViewById(R.id.weather_city_add_list);
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.weather_city_item, mDistricts));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra("district", mDistricts.get(position));
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	private void initActionBar() {
		ActionBar bar = getActionBar();
		// Clearing the options first leaves only home-as-up and the title showing.
		bar.setDisplayOptions(0);
		bar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
		bar.setTitle(R.string.weather_city_add_title);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow finishes without setResult, so the caller gets RESULT_CANCELED.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}

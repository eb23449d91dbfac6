/*
 * Requests weather from the address configured under th.jx.app. Start and completion are forwarded
 * to the caller's listener only while it is still the latest one passed in.
 */
package com.welravio.app.digitalcity.api;

import com.android.volley.RequestQueue;
import com.welravio.app.digitalcity.bean.weather.Weather;
import com.welravio.app.digitalcity.net.GetDataListener;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.net.GetJsonData;

/**
 * 天气（mode weather），地址为th.jx.app。release后不再把结果交给先前的listener
 */
public class WeatherManager {

	private static WeatherManager instance;
	private GetDataListener<Weather> mListener;

	public static synchronized WeatherManager getInstance() {
		if (instance == null) {
			instance = new WeatherManager();
		}
		return instance;
	}

	private WeatherManager() {

	}

	public void getWeatherData(RequestQueue queue, final GetDataListener<Weather> listener) {
		// A newer call replaces mListener, so callbacks from an older request with a different
		// listener are dropped. Passing the same listener twice lets both requests reach it.
		mListener = listener;
		GetJsonData<Weather> gjd = new GetJsonData<Weather>();
		gjd.setOnGetDataListener(new GetDataListener<Weather>() {
			@Override
			public void onGetStarted() {
				if (mListener == listener && listener != null)
					listener.onGetStarted();
			}

			@Override
			public void onGetCompleted(GetDataResult result, Weather data) {
				if (mListener == listener && listener != null)
					listener.onGetCompleted(result, data);
			}
		});
		String url = ConfigManager.instance().getUrlById("th.jx.app");
		String jsonValue = FeedApi.getWeatherJsonValue();
		gjd.post(queue, url, GetJsonData.getPostParam("json", jsonValue), Weather.class);
	}

	public void release() {
		mListener = null;
	}
}

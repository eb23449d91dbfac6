/*
 * Fetches weather for each district with a GET and keeps every successful answer, keyed by
 * district name, for the life of the process. A cached answer is returned at once unless the
 * caller asks for an update; otherwise the listener sees start and completion from the request.
 * getWeatherCity is a separate helper that reads a text asset whole.
 */
package com.welravio.app.digitalcity.api;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.bean.weather.Weather_new;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.net.GetDataListener;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.net.GetJsonData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 按区县取天气：GET Constants.WEATHER_API_NEW_STRING?district=区县名，回答映射为Weather_new。
 * 取到的天气按区县保存，update为false时直接用保存的
 */
public class WeatherManager_new {

	private static WeatherManager_new instance;
	/**
	 * Entries are only added or overwritten, never removed, so a failed refresh leaves the older
	 * answer in place.
	 */
	private Map<String, Weather_new> mWeatherMap = new HashMap<String, Weather_new>();

	public static synchronized WeatherManager_new getInstance() {
		if (instance == null) {
			instance = new WeatherManager_new();
		}
		return instance;
	}

	private WeatherManager_new() {

	}

	public void getWeatherData(RequestQueue queue, final String district, boolean update,
			final GetDataListener<Weather_new> listener) {
		if (!update) {
			Weather_new weather = mWeatherMap.get(district);
			if (weather != null) {
				// A cache hit completes synchronously and skips onGetStarted.
				listener.onGetCompleted(new GetDataResult(GetDataResult.SUCCESS), weather);
				return;
			}
		}
		GetJsonData<Weather_new> gjd = new GetJsonData<Weather_new>();
		gjd.setOnGetDataListener(new GetDataListener<Weather_new>() {
			@Override
			public void onGetStarted() {
				listener.onGetStarted();
			}

			@Override
			public void onGetCompleted(GetDataResult result, Weather_new data) {
				if (result.isSuccess()) {
					mWeatherMap.put(district, data);
				}
				listener.onGetCompleted(result, data);
			}
		});
		String url;
		try {
			// The district is form-encoded as UTF-8, so a space becomes + and each non-ASCII
			// character becomes %XX bytes.
			url = Constants.WEATHER_API_NEW_STRING + "?district=" + URLEncoder.encode(district, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			url = Constants.WEATHER_API_NEW_STRING + "?district=" + district;
		}
		gjd.get(queue, url, Weather_new.class);
	}

	/**
	 * 读出assets中的城市列表文件（JSON文字）；文件不存在时为null
	 */
	public String getWeatherCity(Context context, String fileName) {
		InputStream in = null;
		try {
			in = context.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// Reading to the end before decoding keeps multi-byte characters intact across buffer
			// boundaries.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			MyLog.e("read " + fileName + " error " + e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}

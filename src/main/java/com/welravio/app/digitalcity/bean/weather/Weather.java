/*
 * Response wrapper whose BaseBean payload is the inner, non-static ContentData, which holds the
 * forecast items.
 */
package com.welravio.app.digitalcity.bean.weather;

import com.welravio.app.digitalcity.bean.BaseBean;

/**
 * Weather forecast of the user's district.
 */
public class Weather extends BaseBean<Weather.ContentData> {

	public class ContentData {
		private WeatherItem[] items;

		public WeatherItem[] getItems() {
			return items;
		}
	}
}

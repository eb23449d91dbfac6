/*
 * Serializable weather result for one district: the nested static Data carries the district name
 * and its per-day WeatherItem array, reached through getData().
 */
package com.welravio.app.digitalcity.bean.weather;

import java.io.Serializable;

/**
 * Weather of one district from the weather service.
 */
public class Weather_new implements Serializable {
	private static final long serialVersionUID = 1L;

	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data implements Serializable {
		private static final long serialVersionUID = 1L;

		private String district;
		private WeatherItem[] items;

		public String getDistrict() {
			return district;
		}

		public WeatherItem[] getItems() {
			return items;
		}
	}
}

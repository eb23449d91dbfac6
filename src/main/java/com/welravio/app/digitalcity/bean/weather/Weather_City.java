package com.welravio.app.digitalcity.bean.weather;

/**
 * The list of districts (bundled city list).
 */
public class Weather_City {
	private CityItem[] data;

	public CityItem[] getData() {
		return data;
	}
}

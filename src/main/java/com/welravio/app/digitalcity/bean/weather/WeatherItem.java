/*
 * Serializable, read-only record of one day's forecast: day offset, date, appearance text,
 * minimum, maximum and current temperature, and an icon value.
 */
package com.welravio.app.digitalcity.bean.weather;

import java.io.Serializable;

/**
 * The forecast of one day; day is 0 for today.
 */
public class WeatherItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private int day;
	private String date;
	private String appearance;
	/**
	 * Temperatures are kept as strings, so any numeric comparison or arithmetic needs parsing
	 * first.
	 */
	private String tempMin;
	private String tempMax;
	private String temperature;
	private String icon;

	public int getDay() {
		return day;
	}

	public String getDate() {
		return date;
	}

	public String getAppearance() {
		return appearance;
	}

	public String getTempMin() {
		return tempMin;
	}

	public String getTempMax() {
		return tempMax;
	}

	public String getTemperature() {
		return temperature;
	}

	public String getIcon() {
		return icon;
	}
}

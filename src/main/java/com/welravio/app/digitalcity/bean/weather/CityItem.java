package com.welravio.app.digitalcity.bean.weather;

/**
 * A district that weather can be shown for.
 */
public class CityItem {
	private String district;

	public String getDistrict() {
		return district;
	}
}

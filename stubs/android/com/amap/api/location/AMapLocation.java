/*
 * Stand-in for AMap's location result (outside code, a device). Holds what AMapLocationClient
 * read from the location setting.
 */
package com.amap.api.location;

public class AMapLocation {
	private final double mLatitude;
	private final double mLongitude;
	private final String mDistrict;
	private final int mErrorCode;

	public AMapLocation(double latitude, double longitude, String district, int errorCode) {
		mLatitude = latitude;
		mLongitude = longitude;
		mDistrict = district;
		mErrorCode = errorCode;
	}

	public double getLatitude() { return mLatitude; }
	public double getLongitude() { return mLongitude; }
	public String getDistrict() { return mDistrict; }
	public int getErrorCode() { return mErrorCode; }
}

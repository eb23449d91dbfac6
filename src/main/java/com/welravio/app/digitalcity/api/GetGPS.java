/*
 * Wraps one AMap location client shared across the app. requestLocation starts it. Each successful
 * fix is kept as the latest location, written to preferences as text, and passed to every
 * registered listener. Only the application context is held, so the singleton doesn't keep an
 * activity alive.
 */
package com.welravio.app.digitalcity.api;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.welravio.app.digitalcity.common.PreferenceUtil;

/**
 * 定位类：通过高德定位获取坐标，保存到preference_gps_lat/preference_gps_lon并通知监听者
 */
public class GetGPS implements AMapLocationListener {
	private static GetGPS instance;
	private Context mContext;
	private AMapLocationClient mClient;
	private AMapLocation mLocation;
	private List<OnLocationChangedListener> mListeners = new ArrayList<OnLocationChangedListener>();

	public interface OnLocationChangedListener {
		void onMyLocationChanged(AMapLocation location);
	}

	private GetGPS(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized GetGPS getInstance(Context context) {
		if (instance == null) {
			instance = new GetGPS(context);
		}
		return instance;
	}

	public void requestLocation() {
		// The client is created on first use and then reused. After destroy, a new one is made.
		if (mClient == null) {
			mClient = new AMapLocationClient(mContext);
			mClient.setLocationListener(this);
		}
		mClient.startLocation();
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// Fixes with a nonzero error code are dropped, leaving the previous location and the
		// preferences untouched.
		if (location == null || location.getErrorCode() != 0) {
			return;
		}
		mLocation = location;
		PreferenceUtil util = PreferenceUtil.getInstance(mContext);
		util.setString("preference_gps_lat", String.valueOf(location.getLatitude()));
		util.setString("preference_gps_lon", String.valueOf(location.getLongitude()));
		// Iterates over a copy, so a listener may add or remove listeners inside its callback.
		for (OnLocationChangedListener listener : new ArrayList<OnLocationChangedListener>(mListeners)) {
			listener.onMyLocationChanged(location);
		}
	}

	public boolean isAlreadyPositioned() {
		return mLocation != null;
	}

	/**
	 * Call only after isAlreadyPositioned returns true, because mLocation is null before the first
	 * fix.
	 */
	public double getMyLatitude() {
		return mLocation.getLatitude();
	}

	public double getMyLongitude() {
		return mLocation.getLongitude();
	}

	public LatLonPoint getMyLatLonPoint() {
		return mLocation == null ? null : new LatLonPoint(mLocation.getLatitude(), mLocation.getLongitude());
	}

	public void addLocationChangedListener(OnLocationChangedListener listener) {
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void removeLocationChangedListener(OnLocationChangedListener listener) {
		mListeners.remove(listener);
	}

	/**
	 * The last location is kept, so isAlreadyPositioned stays true after destroy.
	 */
	public void destroy() {
		mListeners.clear();
		if (mClient != null) {
			mClient.stopLocation();
			mClient.onDestroy();
			mClient = null;
		}
	}
}

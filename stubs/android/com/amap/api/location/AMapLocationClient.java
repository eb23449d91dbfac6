/*
 * Stand-in for AMap's location client. The location is a device: here it comes from a setting,
 * the system properties location.latitude, location.longitude and location.district, which the
 * start command and the tests set. Without them the fix fails (error code 12, no location).
 * Like a client in continuous mode, it reports a fix on the main looper at once and then every
 * two seconds until stopLocation.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
	private AMapLocationListener mListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public AMapLocationClient(Context context) {
	}

	public void setLocationListener(AMapLocationListener listener) {
		mListener = listener;
	}

	private final Runnable mReport = new Runnable() {
		@Override
		public void run() {
			if (mListener != null) {
				mListener.onLocationChanged(readLocation());
			}
			mHandler.postDelayed(this, INTERVAL_MS);
		}
	};
	private static final long INTERVAL_MS = 2000;

	public void startLocation() {
		mHandler.removeCallbacks(mReport);
		mHandler.post(mReport);
	}

	private static AMapLocation readLocation() {
		String lat = System.getProperty("location.latitude");
		String lon = System.getProperty("location.longitude");
		return (lat == null || lon == null)
				? new AMapLocation(0, 0, null, 12)
				: new AMapLocation(Double.parseDouble(lat), Double.parseDouble(lon),
						System.getProperty("location.district"), 0);
	}

	public void stopLocation() {
		mHandler.removeCallbacksAndMessages(null);
	}

	public void onDestroy() {
		mListener = null;
	}
}

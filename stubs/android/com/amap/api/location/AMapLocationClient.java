/*
 * Stand-in for AMap's location client. The location is a device: here it comes from a setting,
 * the system properties location.latitude, location.longitude and location.district, which the
 * start command and the tests set. Without them the fix fails (error code 12, no location).
 * The result is posted to the main looper, as the real client calls back.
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

	public void startLocation() {
		String lat = System.getProperty("location.latitude");
		String lon = System.getProperty("location.longitude");
		final AMapLocation location = (lat == null || lon == null)
				? new AMapLocation(0, 0, null, 12)
				: new AMapLocation(Double.parseDouble(lat), Double.parseDouble(lon),
						System.getProperty("location.district"), 0);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onLocationChanged(location);
				}
			}
		});
	}

	public void stopLocation() {
		mHandler.removeCallbacksAndMessages(null);
	}

	public void onDestroy() {
		mListener = null;
	}
}

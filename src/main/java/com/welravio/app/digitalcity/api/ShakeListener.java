/*
 * Turns accelerometer readings into shake events. Each reading accepted at least 70 ms after the
 * previous accepted one is compared with it, and a large enough change per millisecond calls the
 * registered callback. Listening starts as soon as the object is built, so stop must be called to
 * release the sensor.
 */
package com.welravio.app.digitalcity.api;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇：创建时开始监听加速度传感器，两次读数间的加速度变化速度超过阈值时算作一次摇动
 */
public class ShakeListener implements SensorEventListener {

	// 加速度变化速度的阈值
	private static final int SPEED_SHRESHOLD = 3000;
	// 两次检测的最小时间间隔（毫秒）
	private static final int UPTATE_INTERVAL_TIME = 70;

	public interface OnShakeListener {
		public void onShake();
	}

	private SensorManager mSensorManager;
	private OnShakeListener mOnShakeListener;
	private float mLastX;
	private float mLastY;
	private float mLastZ;
	private long mLastUpdateTime;
	private boolean mHasLast = false;

	public ShakeListener(Context context) {
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		start();
	}

	public void start() {
		if (mSensorManager != null) {
			Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			if (sensor != null) {
				mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
			}
		}
	}

	public void stop() {
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(this);
		}
	}

	public void setOnShakeListener(OnShakeListener listener) {
		mOnShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Event timestamps are in nanoseconds, so this division gives milliseconds.
		long currentUpdateTime = event.timestamp / 1000000;
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// The very first reading only sets the baseline.
		if (!mHasLast) {
			mHasLast = true;
			mLastUpdateTime = currentUpdateTime;
			mLastX = x;
			mLastY = y;
			mLastZ = z;
			return;
		}
		long timeInterval = currentUpdateTime - mLastUpdateTime;
		// Readings inside the interval are skipped without moving the baseline, so the next
		// comparison spans the whole gap.
		if (timeInterval < UPTATE_INTERVAL_TIME) {
			return;
		}
		mLastUpdateTime = currentUpdateTime;

		float deltaX = x - mLastX;
		float deltaY = y - mLastY;
		float deltaZ = z - mLastZ;
		mLastX = x;
		mLastY = y;
		mLastZ = z;

		// Example: a change of (3, 4, 0) has length 5, and over 100 ms that gives 5/100×10000 =
		// 500, below 3000. Over 70 ms, a change of length 21 reaches exactly 3000.
		double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;
		if (speed >= SPEED_SHRESHOLD && mOnShakeListener != null) {
			mOnShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}
}

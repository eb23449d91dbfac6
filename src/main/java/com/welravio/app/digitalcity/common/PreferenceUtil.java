/*
 * Lazily created singleton over one private SharedPreferences file, with typed getters and setters
 * for strings, booleans and ints.
 */
package com.welravio.app.digitalcity.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences的单例封装
 */
public class PreferenceUtil {
	private static final String PREFERENCE_NAME = "digitalcity";
	private static PreferenceUtil instance;
	private SharedPreferences mSp;

	private PreferenceUtil(Context context) {
		// The application context is used, so the singleton never keeps an Activity alive.
		mSp = context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * synchronized, so two threads calling at once get the same instance; context arguments after
	 * the first call are ignored.
	 */
	public static synchronized PreferenceUtil getInstance(Context context) {
		if (instance == null) {
			instance = new PreferenceUtil(context);
		}
		return instance;
	}

	/** A key never set reads as "". */
	public String getString(String key) {
		return mSp.getString(key, "");
	}

	public void setString(String key, String value) {
		// commit() writes synchronously and returns only after the save finishes, so a call on the
		// main thread waits for the disk.
		mSp.edit().putString(key, value).commit();
	}

	/** A key never set reads as false. */
	public boolean getBoolean(String key) {
		return mSp.getBoolean(key, false);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return mSp.getBoolean(key, defValue);
	}

	public void setBoolean(String key, boolean value) {
		mSp.edit().putBoolean(key, value).commit();
	}

	/**
	 * A key never set reads as 0.
	 */
	public int getInt(String key) {
		return mSp.getInt(key, 0);
	}

	public void setInt(String key, int value) {
		mSp.edit().putInt(key, value).commit();
	}
}

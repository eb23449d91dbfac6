/*
 * Stand-in for React Native's ReactActivity (its host program, the JavaScript runtime, can't be
 * had here): a plain Activity. The component it names is not loaded.
 */
package com.facebook.react;

import android.app.Activity;

public class ReactActivity extends Activity {
	protected String getMainComponentName() {
		return null;
	}
}

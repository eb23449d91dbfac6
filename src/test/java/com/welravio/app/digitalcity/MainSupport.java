package com.welravio.app.digitalcity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.Volley;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.net.GetDataListener;
import com.welravio.app.digitalcity.net.GetDataResult;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the start, main screen and list tests share: the config, a log-in, screens and their text. */
public final class MainSupport {
	private MainSupport() {
	}

	/** Loads the config from the feed server stand-in, as the app does at its start. */
	public static void loadConfig() {
		boolean[] done = { false };
		ConfigManager.instance().loadConfig(RuntimeEnvironment.getApplication(),
				Volley.newRequestQueue(RuntimeEnvironment.getApplication()), new GetDataListener<ConfigManager>() {
					public void onGetStarted() {
					}

					public void onGetCompleted(GetDataResult result, ConfigManager data) {
						done[0] = result.isSuccess();
					}
				});
		TestSupport.waitFor(() -> done[0]);
	}

	/** The preferences LoginActivity leaves after a log-in. */
	public static void logIn(String uid, String name) {
		PreferenceUtil p = PreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
		p.setBoolean("preference_key_is_login", uid != null);
		p.setString("preference_user_id", uid);
		p.setString("preference_user_name", name);
	}

	/** An address on the feed server, as its answers write its files. */
	public static String url(String path) {
		return "http://127.0.0.1:" + TestSupport.PORT + path;
	}

	/** Starts the screen with these extras. */
	public static <T extends Activity> T open(Class<T> screen, Intent extras) {
		return Robolectric.buildActivity(screen, extras.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
	}

	/** The screen the activity opened last (waiting for it). */
	public static Intent next(Activity a) {
		TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	/** Checks the intent opens this screen, and returns it. */
	public static Intent opens(Class<?> screen, Intent intent) {
		org.junit.Assert.assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The first shown TextView under root whose text contains the text, or null. */
	public static TextView find(View root, String text) {
		if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(text)) {
			return (TextView) root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			TextView t = find(((ViewGroup) root).getChildAt(i), text);
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	public static TextView find(Activity a, String text) {
		return find(a.getWindow().getDecorView(), text);
	}

	/** Waits for the text to show on the screen. */
	public static TextView waitText(Activity a, String text) {
		TestSupport.waitFor(() -> find(a, text) != null);
		return find(a, text);
	}
}

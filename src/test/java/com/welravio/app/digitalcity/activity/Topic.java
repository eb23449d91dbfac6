package com.welravio.app.digitalcity.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.Volley;
import com.welravio.app.digitalcity.TestSupport;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.net.GetDataListener;
import com.welravio.app.digitalcity.net.GetDataResult;

import org.robolectric.RuntimeEnvironment;

/** What the topic screen tests share: the config from the server, a user's log-in state, finding text on a screen. */
public final class Topic {
	private Topic() {
	}

	/** Loads the config from the feed server stand-in, as the app does at its start. */
	public static void loadConfig() {
		final boolean[] done = { false };
		ConfigManager.instance().loadConfig(RuntimeEnvironment.getApplication(),
				Volley.newRequestQueue(RuntimeEnvironment.getApplication()), new GetDataListener<ConfigManager>() {
					@Override
					public void onGetStarted() {
					}

					@Override
					public void onGetCompleted(GetDataResult result, ConfigManager data) {
						done[0] = result.isSuccess();
					}
				});
		TestSupport.waitFor(() -> done[0]);
	}

	/** An address on the feed server, as its answers write the paths of its files. */
	public static String serverUrl(String path) {
		return "http://127.0.0.1:" + TestSupport.PORT + path;
	}

	/** The preferences LoginActivity leaves after a log-in (uid null: logged out). */
	public static void logIn(String uid) {
		PreferenceUtil p = PreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
		p.setBoolean("preference_key_is_login", uid != null);
		p.setString("preference_user_id", uid == null ? "" : uid);
	}

	/** The first shown TextView under root whose text contains the given text, or null. */
	public static TextView find(View root, String text) {
		if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(text)) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				TextView t = find(g.getChildAt(i), text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}
}

package com.welravio.app.digitalcity.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.welravio.app.digitalcity.MainSupport;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.TestSupport;
import com.welravio.app.digitalcity.bean.menu.MenuTargetView;
import com.welravio.app.digitalcity.common.PreferenceUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** What the topic screen tests share: the server and its config, a log-in, finding text on a screen. */
@RunWith(RobolectricTestRunner.class)
public abstract class Topic {

	@BeforeClass
	public static void startServer() throws Exception {
		TestSupport.startServer();
	}

	@Before
	public void loadConfig() {
		MainSupport.loadConfig();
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

	public static boolean shown(Activity activity, String text) {
		return MainSupport.find(activity, text) != null;
	}

	/** The shown row of a list or grid that shows the text, or null. */
	public static View row(View root, String text) {
		View found = MainSupport.find(root, text);
		while (found != null && !(found.getParent() instanceof AdapterView)) {
			found = found.getParent() instanceof View ? (View) found.getParent() : null;
		}
		return found;
	}

	/** Opens a menu of the main screen (a SubMainActivity) on its page with this title. */
	public static ActivityController<SubMainActivity> menu(String menuId, String title) {
		MenuTargetView menu = new Gson().fromJson("{\"type\":\"native\",\"flavor\":\"category\",\"params\":{\"id\":\"" + menuId + "\"}}",
				MenuTargetView.class);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubMainActivity.class).putExtra("param", menu);
		ActivityController<SubMainActivity> controller = Robolectric.buildActivity(SubMainActivity.class, intent).setup();
		ViewPager pager = controller.get().findViewById(R.id.pager);
		TestSupport.waitFor(() -> pager.getAdapter().getCount() > 0);
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			if (title.equals(pager.getAdapter().getPageTitle(i))) {
				pager.setCurrentItem(i);
			}
		}
		TestSupport.idle(100);
		return controller;
	}

	/** The view of the page the menu shows. */
	public static View page(SubMainActivity activity) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f != null && f.getUserVisibleHint() && f.getView() != null) {
				return f.getView();
			}
		}
		return null;
	}

	/** Taps the row as a user does. */
	public static void tap(View row) {
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		list.performItemClick(row, list.getPositionForView(row), 0);
	}
}

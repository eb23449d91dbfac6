/*
 * Drives the settings screen and the screens it opens, against the local test server. A helper
 * clicks options by their title text. The tests check the push toggle, the wifi-only picture
 * switch under simulated connectivity broadcasts, cache clearing, the about and contact pages, and
 * the feedback form's checks and submission. The push-stopped flag and
 * DeviceUtil.isFeathImageEnable outlive a single test, so each toggle is clicked twice to leave it
 * as it was found.
 */
package com.welravio.app.digitalcity.activity;

import static com.welravio.app.digitalcity.activity.LoginActivityTest.click;
import static com.welravio.app.digitalcity.activity.LoginActivityTest.refused;
import static com.welravio.app.digitalcity.activity.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.welravio.app.digitalcity.MainSupport;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.TestSupport;
import com.welravio.app.digitalcity.common.DeviceUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Settings, about, feedback, contact us. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		// Runs once per class before any test; the contact page address and the feedback request
		// go to this server's port.
		TestSupport.startServer();
	}

	/**
	 * Searches only the rows laid out as children of the ListView that is the root of the fragment
	 * in setting_fragment_container. An option scrolled out of view is not found, and every row
	 * showing the title is clicked.
	 */
	private static void clickOption(SettingActivity a, int titleId) {
		ListView list = (ListView) a.getSupportFragmentManager().findFragmentById(R.id.setting_fragment_container).getView();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (MainSupport.find(list.getChildAt(i), a.getString(titleId)) != null) {
				// The child index is passed as the item position, which matches while the first
				// child is item 0.
				shadowOf(list).performItemClick(i);
			}
		}
	}

	@Test
	public void thePushOptionStopsAndResumesPush() {
		SettingActivity a = Robolectric.setupActivity(SettingActivity.class);
		clickOption(a, R.string.setting_push_title);
		assertTrue(JPushInterface.isPushStopped(a));
		// While push is stopped, the test expects deliver to answer -1.
		assertEquals(-1, JPushInterface.deliver(a, 2, "t", "a", "{}"));
		// The second click resumes push, so later tests see it running again.
		clickOption(a, R.string.setting_push_title);
		assertFalse(JPushInterface.isPushStopped(a));
	}

	@Test
	public void wifiOnlyPicturesClearCacheAboutAndContactUs() {
		SettingActivity a = Robolectric.setupActivity(SettingActivity.class);
		// not on wifi here: checked stops fetching pictures, unchecked fetches again
		clickOption(a, R.string.setting_wifi_title);
		// The flag is static, so it stays false until something resets it.
		assertFalse(DeviceUtil.isFeathImageEnable);
		// MyApplication's network receiver follows it: on wifi pictures come again
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Keeps the original wifi info so the unconnected state can be put back afterwards.
		NetworkInfo off = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
		a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Lets the main looper run MyApplication's receiver before the flag is read.
		TestSupport.idle(50);
		assertTrue(DeviceUtil.isFeathImageEnable);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, off);
		a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		TestSupport.idle(50);
		assertFalse(DeviceUtil.isFeathImageEnable);
		// Unchecking restores fetching, leaving the shared flag true for other tests.
		clickOption(a, R.string.setting_wifi_title);
		assertTrue(DeviceUtil.isFeathImageEnable);
		refused(a, R.string.setting_clear_cache, R.string.setting_cache_cleared);

		click(a, R.string.setting_about);
		// Builds the about screen from the intent SettingActivity actually started, so its extras
		// are the real ones.
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals("版本：V1.2.3", ((TextView) about.findViewById(R.id.id_about_author)).getText().toString());

		// the main screen's contact menu gives its page
		String url = "http://127.0.0.1:" + TestSupport.PORT + "/files/html/web.html";
		ContactUsActivity c = Robolectric.buildActivity(ContactUsActivity.class,
				new Intent(a, ContactUsActivity.class).putExtra("contactUsUrl", url)).setup().get();
		// The page is loaded exactly as given, with no query added.
		assertEquals(url, shadowOf((WebView) c.findViewById(R.id.contact_us_webview)).getLastLoadedUrl());
	}

	@Test
	public void feedbackIsSentAndAnEmptyOneOrABadEmailRefused() {
		MainSupport.loadConfig();
		// The feedback request needs the loaded config and the logged-in state in place before the
		// screen exists.
		MainSupport.logIn(null, null);
		SettingActivity s = Robolectric.setupActivity(SettingActivity.class);
		click(s, R.string.setting_feedback);
		FeedBackActivity a = Robolectric.buildActivity(FeedBackActivity.class, shadowOf(s).getNextStartedActivity()).setup().get();
		// An empty form is refused with please_input_feedback before the email is looked at.
		refused(a, R.string.feedback_submit, R.string.please_input_feedback);
		type(a, R.id.id_feedback_content, "公交站牌需要更新");
		type(a, R.id.id_feedback_email, "bad@");
		// With content present, "bad@" lacks a domain, so the email check is the one that refuses.
		refused(a, R.string.feedback_submit, R.string.login_please_input_email_valid);
		type(a, R.id.id_feedback_email, "me@example.com");
		click(a, R.string.feedback_submit);
		// Submission is asynchronous; the screen finishing marks the server's answer.
		TestSupport.waitFor(a::isFinishing);
		assertEquals(a.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
	}
}

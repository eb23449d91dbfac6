package com.welravio.app.digitalcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.welravio.app.digitalcity.activity.MainActivity_Fn;
import com.welravio.app.digitalcity.activity.WebViewActivity;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.common.Util;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start: the help pages on the first run of a version, a launcher ad from the server later. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestSupport.startServer();
	}

	@Test
	public void theFirstRunShowsTheHelpPagesAndSkipOpensTheFunanMainScreen() {
		StartActivity a = Robolectric.buildActivity(StartActivity.class).setup().get();
		ViewPager pager = a.findViewById(R.id.id_start_launcher_pager);
		TestSupport.waitFor(() -> pager.getAdapter() != null);
		assertEquals(View.VISIBLE, a.findViewById(R.id.id_start_launcher_more).getVisibility());
		// four pictures: three pages and the last one with log-in, register and skip
		assertEquals(4, pager.getAdapter().getCount());
		pager.setCurrentItem(3);
		TestSupport.idle(100);
		assertNull("the help pages wait for the user", shadowOf(a).peekNextStartedActivity());

		MainSupport.find(a.getWindow().getDecorView(), a.getString(R.string.start_skip)).performClick();
		assertEquals(MainActivity_Fn.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals(Util.getAppVersionCode(a), PreferenceUtil.getInstance(a).getInt("preference_key_versionCode"));
	}

	@Test
	public void aLaterRunShowsTheServersAdWhoseTapOpensItsPageThenTheMainScreen() {
		PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).setInt("preference_key_versionCode",
				Util.getAppVersionCode(RuntimeEnvironment.getApplication()));
		StartActivity a = Robolectric.buildActivity(StartActivity.class).setup().get();
		View ad = a.findViewById(R.id.id_start_launcher_one);
		TestSupport.waitFor(() -> ad.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.id_start_launcher_more).getVisibility());

		ad.performClick();
		Intent page = shadowOf(a).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(MainSupport.url("/files/html/ad1.html"), page.getStringExtra("INTENT_KEY_PARAM"));
		// the ad's time runs out while its page is open: the start waits for the user's return
		TestSupport.idle(4000);
		assertNull(shadowOf(a).peekNextStartedActivity());
		shadowOf(a).receiveResult(page, Activity.RESULT_CANCELED, null);
		assertEquals(MainActivity_Fn.class.getName(), MainSupport.next(a).getComponent().getClassName());
	}
}

package com.welravio.app.digitalcity;

import static com.welravio.app.digitalcity.MainSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.welravio.app.digitalcity.activity.LoginActivity;
import com.welravio.app.digitalcity.activity.MainActivity_Fn;
import com.welravio.app.digitalcity.activity.WebViewActivity;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.common.Util;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/** The app's start: the help pages on the first run of a version, a launcher ad from the server later. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestSupport.startServer();
	}

	/** Starts the app's first screen as a run of this version (first: never run), its 3 s fade on the clock. */
	private static StartActivity start(boolean first) {
		PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).setInt("preference_key_versionCode",
				first ? 0 : Util.getAppVersionCode(RuntimeEnvironment.getApplication()));
		ShadowChoreographer.setPaused(true); // else Robolectric runs the fade at once
		return Robolectric.buildActivity(StartActivity.class).setup().get();
	}

	/** Waits for the help pages and shows the last one (log-in, register and skip). */
	private static void lastHelpPage(StartActivity a) {
		ViewPager pager = a.findViewById(R.id.id_start_launcher_pager);
		TestSupport.waitFor(() -> pager.getAdapter() != null);
		assertEquals(4, pager.getAdapter().getCount());
		pager.setCurrentItem(3);
		TestSupport.idle(100);
	}

	@Test
	public void theFirstRunShowsTheHelpPagesAndSkipOpensTheFunanMainScreen() {
		StartActivity a = start(true);
		lastHelpPage(a);
		assertNull("the help pages wait for the user", shadowOf(a).peekNextStartedActivity());
		find(a, a.getString(R.string.start_skip)).performClick();
		opens(MainActivity_Fn.class, next(a));
		assertEquals(Util.getAppVersionCode(a), PreferenceUtil.getInstance(a).getInt("preference_key_versionCode"));
	}

	@Test
	public void aLaterRunShowsTheServersAdWhoseTapOpensItsPageThenTheMainScreen() {
		StartActivity a = start(false);
		View ad = a.findViewById(R.id.id_start_launcher_one);
		TestSupport.waitFor(() -> ad.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.id_start_launcher_more).getVisibility());
		ad.performClick();
		Intent page = opens(WebViewActivity.class, next(a));
		assertEquals(url("/files/html/ad1.html"), page.getStringExtra("INTENT_KEY_PARAM"));
		// the ad's time runs out while its page is open: the start waits for the user's return
		TestSupport.idle(4000);
		assertNull(shadowOf(a).peekNextStartedActivity());
		shadowOf(a).receiveResult(page, Activity.RESULT_CANCELED, null);
		opens(MainActivity_Fn.class, next(a));
	}

	@Test
	public void aLogInFromTheHelpPagesCountsAsSkipAndAnAdLeftAloneGivesWayToTheMainScreen() {
		StartActivity a = start(true);
		lastHelpPage(a);
		find(a, a.getString(R.string.start_signin)).performClick();
		Intent login = opens(LoginActivity.class, next(a));
		shadowOf(a).receiveResult(login, Activity.RESULT_OK, null);
		opens(MainActivity_Fn.class, next(a));

		// a later run shows the ad, and moves on 3.5 s after
		StartActivity b = start(false);
		TestSupport.waitFor(() -> b.findViewById(R.id.id_start_launcher_one).getVisibility() == View.VISIBLE);
		TestSupport.idle(3000);
		assertNull(shadowOf(b).peekNextStartedActivity());
		opens(MainActivity_Fn.class, next(b));
	}
}

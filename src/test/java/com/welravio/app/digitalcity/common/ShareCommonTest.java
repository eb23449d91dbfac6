/*
 * Tests ShareCommon's share panel and its app-share chooser, together with the credit for sharing.
 * Before each test a user is marked logged in with 5 credits and the credit rules are loaded
 * again. APP_TYPE is saved before each test and put back after it. A share made from the panel
 * brings no credit animation and leaves the balance at 5. Sharing the app through the chooser,
 * after the launch credit takes the balance from 5 to 6, earns the share credit and brings it to
 * 11.
 */
package com.welravio.app.digitalcity.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.widget.TextView;

import com.welravio.app.digitalcity.*;
import com.welravio.app.digitalcity.activity.MainActivity;
import com.welravio.app.digitalcity.api.CreditManager;
import com.welravio.app.digitalcity.model.OnServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Sharing through the sharing service stand-in (which always cancels), and the credit for sharing. */
@RunWith(RobolectricTestRunner.class)
public class ShareCommonTest extends OnServer {
	private PreferenceUtil prefs;
	private int flavour;

	/** A screen that plays the credit animation. */
	public static class Screen extends Activity implements CreditManager.CreditAnimListener {
		/**
		 * Sums the amounts passed to loadCreditAnim; 0 means no animation was requested.
		 */
		int credits;

		@Override
		public void loadCreditAnim(int num) {
			credits += num;
		}
	}

	@Before
	public void logIn() {
		flavour = Constants.APP_TYPE;
		// lisi (1002) logged in with 5 credits, as LoginActivity leaves it; the credit rules loaded as at start
		prefs = PreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
		prefs.setBoolean("preference_key_is_login", true);
		prefs.setString("preference_user_id", "1002");
		prefs.setInt("preference_users_credit", 5);
		CreditManager.getInstance().init();
		// init loads in the background and nothing signals when it is done, so a fixed 1000 ms
		// idle gives it time.
		TestSupport.idle(1000);
	}

	@After
	public void flavour() {
		// Restored after every test because one test changes this shared static.
		Constants.APP_TYPE = flavour;
	}

	@Test
	public void aShareFromThePanelIsCancelledByTheServiceAndEarnsNothing() {
		Screen screen = Robolectric.setupActivity(Screen.class);
		ShareCommon.getInstance().showShare(screen, "阜南新闻", "news", "2001", null, null);
		AlertDialog panel = (AlertDialog) ShadowDialog.getLatestDialog();
		// The panel offers 4 targets; the test shares to the first.
		assertEquals(4, panel.getListView().getAdapter().getCount());
		shadowOf(panel.getListView()).performItemClick(0);
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		// After 500 ms the loading dialog has closed and no credit has been given.
		TestSupport.idle(500);
		assertFalse(loading.isShowing());
		assertEquals(0, screen.credits);
		assertEquals(5, prefs.getInt("preference_users_credit"));
	}

	@Test
	public void sharingTheAppFromTheMainMenuEarnsTheShareCredit() {
		Constants.APP_TYPE = 7; // a flavour whose main screen is MainActivity
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// once the menu is in, the launch earns its credit
		TestSupport.waitFor(() -> prefs.getInt("preference_users_credit") == 6);
		ShareCommon.getInstance().toastShare(main);
		ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
		Intent shared = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text ends with the app's download page path.
		assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("/files/html/download.html"));

		// A RESULT_OK from the chooser is what triggers the share credit.
		shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, null);
		TestSupport.waitFor(() -> prefs.getInt("preference_users_credit") == 11);
		// The shown "+5" equals 11 - 6, the share award alone.
		assertEquals("+5", ((TextView) main.findViewById(R.id.id_main_credit_num)).getText().toString());
	}
}

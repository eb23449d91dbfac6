/*
 * Exercises credit awards against the local feed server. Before each test, the setup loads the
 * config, calls MainSupport.logIn with nulls, clears CreditManager's cached rule items,
 * re-initialises it and waits until the rules are back. Credits are read from the balance kept in
 * preferences, then confirmed by logging in again, which brings the server's count back into that
 * preference. One test checks that registering and opening the main screen add up to 11, with the
 * +1 animation shown. The other checks that an unknown action and a share made while logged out
 * add nothing.
 */
package com.welravio.app.digitalcity.api;

import static com.welravio.app.digitalcity.activity.LoginActivityTest.logIn;
import static com.welravio.app.digitalcity.activity.LoginActivityTest.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.welravio.app.digitalcity.MainSupport;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.TestSupport;
import com.welravio.app.digitalcity.activity.MainActivity;
import com.welravio.app.digitalcity.activity.RegisterActivity;
import com.welravio.app.digitalcity.common.PreferenceUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CreditManagerTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void startServer() throws Exception {
		TestSupport.startServer();
	}

	/** The config, then the credit rules (data/credit.json), as StartActivity loads them. */
	@Before
	public void rules() {
		MainSupport.loadConfig();
		MainSupport.logIn(null, null);
		// Nulling mItems makes the wait below see the rules loaded by this init; a list left by an
		// earlier test would otherwise satisfy the condition at once.
		ReflectionHelpers.setField(CreditManager.getInstance(), "mItems", null);
		CreditManager.getInstance().init();
		// init loads in the background with no callback here, so the field is polled through
		// reflection.
		TestSupport.waitFor(() -> ReflectionHelpers.getField(CreditManager.getInstance(), "mItems") != null);
	}

	private int credit() {
		return PreferenceUtil.getInstance(app).getInt("preference_users_credit");
	}

	@Test
	public void creditsAreSentAndTheMainScreenShowsTheAnimation() {
		String name = register(Robolectric.setupActivity(RegisterActivity.class), "pw1234");
		// Waits until the registration award has reached the stored balance.
		TestSupport.waitFor(() -> credit() == 10); // "regist"
		// the main screen sends "launcherApp" (1) once its menu is up, and shows +1 when drawn
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		TestSupport.waitFor(() -> credit() == 11);
		assertEquals("+1", ((TextView) main.findViewById(R.id.id_main_credit_num)).getText().toString());
		View decor = main.getWindow().getDecorView();
		// Draws the whole window once into an off-screen bitmap of its own size, so the credit
		// view has been through a draw pass before isShown is checked.
		decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
		assertTrue(main.findViewById(R.id.id_rela_credit).isShown());
		// the server counted them
		logIn(name, "pw1234");
		// After logging in, the stored balance holds the server's value; 11 = 10 + 1 shows that
		// both awards reached the server.
		assertEquals(11, credit());
	}

	@Test
	public void nothingIsSentLoggedOutOrForAnActionWithoutCredit() {
		String name = register(Robolectric.setupActivity(RegisterActivity.class), "pw1234");
		TestSupport.waitFor(() -> credit() == 10);
		// No rule has this action name, so the balance stays at 10.
		CreditManager.getInstance().sendAction("noSuchAction", app);
		// The login flag is cleared before the share, so the share must be skipped for being
		// logged out.
		PreferenceUtil.getInstance(app).setBoolean("preference_key_is_login", false);
		CreditManager.getInstance().sendAction("share", app);
		// There is nothing to poll for when nothing should happen, so a fixed 500 ms idle gives
		// any stray request time to land before the balance is checked.
		TestSupport.idle(500);
		assertEquals(10, credit());
		logIn(name, "pw1234");
		// Logging in again reloads the server's count, which also stays at 10.
		assertEquals(10, credit());
	}
}

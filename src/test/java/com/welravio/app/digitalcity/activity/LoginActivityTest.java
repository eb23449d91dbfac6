/*
 * Drives the log-in, register and forgotten-password screens under Robolectric against a test
 * server, checking toasts, activity results and the preferences the screens write. Each test
 * starts with the server's config loaded and nobody logged in. Other test classes reuse the static
 * helpers type, click, refused, logIn and register, so changing how they wait changes those tests
 * too. Registered names and phones come from the clock, so a test can add a fresh user beside the
 * fixed users such as zhangsan without a name clash.
 */
package com.welravio.app.digitalcity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;

import com.welravio.app.digitalcity.MainSupport;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.TestSupport;
import com.welravio.app.digitalcity.common.PreferenceUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Log-in, remember password, third-party log-in, register, forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/**
	 * Runs once for the class; every screen here calls the server, so it must be up before any
	 * activity is set up.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		TestSupport.startServer();
	}

	/** The config from the server, nobody logged in. */
	@Before
	public void loggedOut() {
		// Runs before each test, so a session left by the previous test does not carry into the
		// next one.
		MainSupport.loadConfig();
		MainSupport.logIn(null, null);
	}

	/**
	 * Casts without a check: the id must name an EditText (or subclass) in the activity's current
	 * layout.
	 */
	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Taps the first shown view whose text has the string. */
	public static void click(Activity a, int stringId) {
		// Looks the view up by its label text, not by id, so changing the string resource changes
		// what gets tapped.
		MainSupport.find(a, a.getString(stringId)).performClick();
	}

	/** Taps it, and the screen says the message. */
	static void refused(Activity a, int stringId, int messageId) {
		// Reads the latest toast straight after the tap, so it only fits checks the screen makes
		// before any server call.
		click(a, stringId);
		assertEquals(a.getString(messageId), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Builds a fresh log-in screen on each call and returns it once it has finished (accepted) or
	 * shown a toast (refused), so callers tell the two apart with isFinishing().
	 */
	public static LoginActivity logIn(String name, String pwd) {
		LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
		type(a, R.id.id_login_editText_username, name);
		type(a, R.id.id_login_editText_pwd, pwd);
		// Clears earlier toasts first, or the wait below could end at once on a toast left by a
		// previous step.
		ShadowToast.reset();
		click(a, R.string.login_title);
		TestSupport.waitFor(() -> a.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
		return a;
	}

	/** Registers a new user (logged in after it); returns the name. */
	public static String register(RegisterActivity a, String pwd) {
		// nanoTime modulo 10^8, padded to eight digits: nanoTime 123456789012 gives "56789012", so
		// the name is "u56789012" and the phone "15956789012", eleven digits.
		String n = String.format("%08d", System.nanoTime() % 100000000);
		type(a, R.id.id_register_editText_username, "u" + n);
		type(a, R.id.id_register_editText_pwd, pwd);
		type(a, R.id.id_register_editText_pwdrepet, pwd);
		type(a, R.id.id_register_editText_phone, "159" + n);
		click(a, R.string.register_title);
		// Only success ends this wait: a refused registration shows a toast but leaves the screen
		// open.
		TestSupport.waitFor(a::isFinishing);
		return "u" + n;
	}

	/**
	 * Reads the store the screens write, through the application context.
	 */
	private static PreferenceUtil prefs() {
		return PreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
	}

	@Test
	public void aGoodPasswordLogsInAndIsRememberedWhenAsked() {
		((CheckBox) Robolectric.setupActivity(LoginActivity.class).findViewById(R.id.id_login_rember_password_cb)).performClick();
		LoginActivity a = logIn("zhangsan", "123456");
		// RESULT_OK is what a caller that started the log-in for a result receives.
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(prefs().getBoolean("preference_key_is_login"));
		assertEquals("1001", prefs().getString("preference_user_id"));
		assertEquals("阜南人，爱家乡", prefs().getString("preference_users_signature"));

		// A new screen fills in the remembered password by itself.
		LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
		assertEquals("123456", ((EditText) again.findViewById(R.id.id_login_editText_pwd)).getText().toString());
		// Unticking here stops the password being filled in on the next screen.
		again.findViewById(R.id.id_login_rember_password_cb).performClick();
		LoginActivity third = Robolectric.setupActivity(LoginActivity.class);
		assertEquals("", ((EditText) third.findViewById(R.id.id_login_editText_pwd)).getText().toString());
		logIn("zhangsan", "123456");
		// A log-in after unticking leaves no stored password.
		assertEquals("", prefs().getString("preference_users_pwd"));
	}

	@Test
	public void emptyFieldsAWrongPasswordAndBadRegistrationsAreRefused() {
		LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
		// Checks run in order: empty name first, then empty password, so typing only the name
		// moves to the second message.
		refused(a, R.string.login_title, R.string.login_please_input_username);
		type(a, R.id.id_login_editText_username, "zhangsan");
		refused(a, R.string.login_title, R.string.login_please_input_pwd);
		// One digit short of the right password; only the server refuses it, and its toast comes
		// later, so this waits instead of using refused.
		type(a, R.id.id_login_editText_pwd, "12345");
		click(a, R.string.login_title);
		TestSupport.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// the sharing stand-in cancels every third-party sign-in
		click(a, R.string.login_by_sina);
		click(a, R.string.login_by_tencent);
		// Gives any sign-in callback time to run; the screen must stay open and start nothing.
		TestSupport.idle(200);
		assertFalse(a.isFinishing());
		assertNull(shadowOf(a).getNextStartedActivity());

		RegisterActivity r = Robolectric.setupActivity(RegisterActivity.class);
		type(r, R.id.id_register_editText_username, "zhangsan");
		type(r, R.id.id_register_editText_pwd, "abc");
		type(r, R.id.id_register_editText_pwdrepet, "abd");
		// The password pair is checked while the phone is still empty, so the mismatch message
		// comes first.
		refused(r, R.string.register_title, R.string.login_please_input_not_equal);
		type(r, R.id.id_register_editText_pwdrepet, "abc");
		type(r, R.id.id_register_editText_phone, "12345");
		// Five digits are refused on the screen itself, with no request.
		refused(r, R.string.register_title, R.string.login_please_input_phone_valid);
		// A phone that passes the screen's check, so the request is sent and the server answers
		// that the name is taken.
		type(r, R.id.id_register_editText_phone, "15900000000");
		click(r, R.string.register_title);
		TestSupport.waitFor(() -> "用户名已被注册".equals(ShadowToast.getTextOfLatestToast()));
		// A refused registration leaves nobody logged in.
		assertFalse(prefs().getBoolean("preference_key_is_login"));
	}

	@Test
	public void aNewNameRegistersFromTheLogInScreenAndLogsInWithItsPassword() {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		// The log-in screen starts registration for a result, so it can close itself once
		// registration succeeds.
		click(login, R.string.login_register_new);
		ShadowActivity.IntentForResult reg = shadowOf(login).getNextStartedActivityForResult();
		// Built from the recorded intent, so the register screen gets exactly what the log-in
		// screen sent.
		RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class, reg.intent).setup().get();
		String name = register(r, "pw1234");
		// Kept to check that the later log-in yields the same user id.
		String id = prefs().getString("preference_user_id");
		// without "remember" no password is kept
		assertEquals("", prefs().getString("preference_users_pwd"));
		assertEquals(name, prefs().getString("preference_user_name"));
		// registered is logged in: the log-in screen closes too
		shadowOf(login).receiveResult(reg.intent, shadowOf(r).getResultCode(), null);
		assertTrue(login.isFinishing());

		// Clears only the logged-in flag, so the next step is a real log-in against the server.
		prefs().setBoolean("preference_key_is_login", false);
		assertTrue(logIn(name, "pw1234").isFinishing());
		assertEquals(id, prefs().getString("preference_user_id"));
	}

	@Test
	public void aForgottenPasswordIsResetWithTheCodeSentToThePhone() {
		// Registers first so the stored phone belongs to a user the server knows.
		String name = register(Robolectric.setupActivity(RegisterActivity.class), "old123");
		LoginForgetPasswordActivity a = Robolectric.setupActivity(LoginForgetPasswordActivity.class);
		// Seven digits: refused on the screen, with no request.
		type(a, R.id.id_login_forget_editText_phone, "1590000");
		refused(a, R.string.next, R.string.login_please_input_phone_valid);
		type(a, R.id.id_login_forget_editText_phone, prefs().getString("preference_users_phone"));
		click(a, R.string.next);
		// the stand-in sends no SMS: the code comes in its message
		TestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("验证码 "));
		// The prefix "验证码 " is four characters, so substring(4) keeps the code alone.
		String code = ShadowToast.getTextOfLatestToast().substring(4);
		// Picks a code sure to differ from the real one: "000000", or "1" when the real code is
		// "000000".
		type(a, R.id.id_login_forget_editText_code, code.equals("000000") ? "1" : "000000");
		click(a, R.string.next);
		// A wrong code keeps the screen on the code step and shows the error toast.
		TestSupport.waitFor(() -> a.getString(R.string.login_error_verifcode).equals(ShadowToast.getTextOfLatestToast()));
		type(a, R.id.id_login_forget_editText_code, code);
		click(a, R.string.next);
		// Only the right code brings up the new-password step.
		TestSupport.waitFor(() -> a.findViewById(R.id.login_forget_input_newpwd).isShown());
		type(a, R.id.id_login_forget_editText_newpwd, "new123");
		type(a, R.id.id_login_forget_editText_pwerepet, "new123");
		click(a, R.string.ok);
		TestSupport.waitFor(a::isFinishing);

		prefs().setBoolean("preference_key_is_login", false);
		// The old password now fails, leaving the screen open, while the new one logs in.
		assertFalse(logIn(name, "old123").isFinishing());
		assertTrue(logIn(name, "new123").isFinishing());
	}
}

/*
 * Checks the personal centre: the log-in it asks for when nobody is logged in, another user's
 * centre with follow and unfollow, editing the signature, log-out, and changing the head picture.
 * It reuses LoginActivityTest's helpers and drives the centre through an ActivityController:
 * paused and stopped while the log-in or picker screen runs, then restarted, given that screen's
 * result and resumed, the order a device would give. Preferences the screens write are read back
 * to check what was saved, and a second log-in shows what the server kept.
 */
package com.welravio.app.digitalcity.activity;

import static com.welravio.app.digitalcity.activity.LoginActivityTest.click;
import static com.welravio.app.digitalcity.activity.LoginActivityTest.logIn;
import static com.welravio.app.digitalcity.activity.LoginActivityTest.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.testpic.Bimp;
import com.example.testpic.ImageBucketActivity;
import com.welravio.app.digitalcity.MainSupport;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.TestSupport;
import com.welravio.app.digitalcity.common.PreferenceUtil;

import java.io.File;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersonalCenterActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		// Once per class; profiles, follows and uploads go through this server.
		TestSupport.startServer();
	}

	@Before
	public void loggedOut() {
		// Before each test: the server's config and no session.
		MainSupport.loadConfig();
		MainSupport.logIn(null, null);
	}

	private static String text(Activity a, int id) {
		// Casts without a check; EditText ids work too, since EditText extends TextView.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void afterLogInTheCentreShowsNameSignatureCreditsAndHead() {
		// The controller is kept so the centre's lifecycle can be stepped by hand around the
		// log-in.
		ActivityController<PersonalCenterActivity> c = Robolectric.buildActivity(PersonalCenterActivity.class).setup();
		PersonalCenterActivity a = c.get();
		// not logged in: the log-in screen over it
		ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
		// Stopped like a covered screen while the log-in runs; restarted and given the result
		// before resume.
		c.pause().stop();
		LoginActivity l = logIn("zhangsan", "123456");
		c.restart().start();
		shadowOf(a).receiveResult(login.intent, shadowOf(l).getResultCode(), null);
		c.resume();
		assertFalse(a.isFinishing());
		assertEquals("zhangsan", text(a, R.id.personal_center_name));
		assertEquals("阜南人，爱家乡", text(a, R.id.personal_center_signature));
		// "积分：" followed by the credit value the log-in stored.
		assertEquals("积分：" + PreferenceUtil.getInstance(a).getInt("preference_users_credit"),
				text(a, R.id.personal_center_credit));
		ImageView head = a.findViewById(R.id.personal_center_head);
		// The default head is replaced once the user's picture has loaded.
		TestSupport.waitFor(() -> shadowOf(head.getDrawable()).getCreatedFromResId() != R.drawable.userdefault);

		// a cancelled log-in closes the centre
		PreferenceUtil.getInstance(a).setBoolean("preference_key_is_login", false);
		PersonalCenterActivity b = Robolectric.setupActivity(PersonalCenterActivity.class);
		// A fresh centre with the flag cleared asks for log-in again; cancelling that finishes the
		// centre.
		shadowOf(b).receiveResult(shadowOf(b).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertTrue(b.isFinishing());
	}

	@Test
	public void anotherUsersCentreShowsThemAndFollowsAndUnfollowsThem() {
		// The logged-in user is wangwu, whose own id is 1003 as the later step shows.
		logIn("wangwu", "654321");
		PersonalCenterActivity a = Robolectric.buildActivity(PersonalCenterActivity.class,
				new Intent().putExtra("INTENT_KEY_PERSON_ID", "1002")).setup().get();
		// Another user's profile comes from the server, so the test waits for it.
		TestSupport.waitFor(() -> "lisi".equals(text(a, R.id.personal_center_name)));
		assertEquals("喜欢拍照", text(a, R.id.personal_center_signature));
		// Log-out is offered only on one's own centre.
		assertFalse(a.findViewById(R.id.personal_center_logout_bt).isShown());
		click(a, R.string.personal_center_follow);
		// The button's label flips only after the server answers; the toast is read after that.
		TestSupport.waitFor(() -> a.getString(R.string.personal_center_unfollow).equals(text(a, R.id.personal_center_follow_bt)));
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		click(a, R.string.personal_center_unfollow);
		TestSupport.waitFor(() -> a.getString(R.string.personal_center_follow).equals(text(a, R.id.personal_center_follow_bt)));
		assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());

		// opened with the user's own id: their own centre
		PersonalCenterActivity own = Robolectric.buildActivity(PersonalCenterActivity.class,
				new Intent().putExtra("INTENT_KEY_PERSON_ID", "1003")).setup().get();
		// Checked straight after setup with no wait: one's own name shows without a server reply.
		assertEquals("wangwu", text(own, R.id.personal_center_name));
		assertTrue(own.findViewById(R.id.personal_center_logout_bt).isShown());
		assertFalse(own.findViewById(R.id.personal_center_follow_bt).isShown());
	}

	@Test
	public void theSignatureChangesOnTheServerAndLogOutEndsTheSession() {
		// A new user has no signature, so the placeholder text shows.
		String name = register(Robolectric.setupActivity(RegisterActivity.class), "pw1234");
		PersonalCenterActivity a = Robolectric.setupActivity(PersonalCenterActivity.class);
		assertEquals(a.getString(R.string.personal_center_no_signature), text(a, R.id.personal_center_signature));
		click(a, R.string.personal_center_change_signature);
		// back closes the editor first
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(a.findViewById(R.id.personal_center_signature_edit_layout).isShown());
		assertFalse(a.isFinishing());

		click(a, R.string.personal_center_change_signature);
		// An empty signature is refused on the screen.
		LoginActivityTest.refused(a, R.string.ok, R.string.personal_center_input_signature);
		LoginActivityTest.type(a, R.id.personal_center_signature_et, "新的签名");
		click(a, R.string.ok);
		// The shown signature changes only after the server accepts it.
		TestSupport.waitFor(() -> "新的签名".equals(text(a, R.id.personal_center_signature)));

		click(a, R.string.personal_center_logout);
		// Log-out finishes the centre and clears the logged-in flag.
		assertTrue(a.isFinishing());
		assertFalse(PreferenceUtil.getInstance(a).getBoolean("preference_key_is_login"));
		// the main screen's right menu, 登录, and a log-in as someone else: the centre shows them as its user
		MainActivity_Fn m = MainSupport.open(MainActivity_Fn.class, new Intent());
		MainSupport.waitText(m, "政务网");
		m.findViewById(R.id.iv_main_activity_user).performClick();
		ListView right = m.findViewById(R.id.id_menu_frame_right).findViewById(android.R.id.list);
		// The position is taken from the "登录" view, since it depends on the menu's contents.
		shadowOf(right).performItemClick(right.getPositionForView(MainSupport.find(right, "登录")));
		// The centre opens from the intent the menu started.
		ActivityController<PersonalCenterActivity> c = Robolectric.buildActivity(PersonalCenterActivity.class, MainSupport.next(m)).setup();
		c.pause().stop();
		LoginActivity l = logIn("lisi", "123456");
		c.restart().start();
		// The log-in screen started by this centre hands lisi's result back to it.
		shadowOf(c.get()).receiveResult(shadowOf(c.get()).getNextStartedActivityForResult().intent, shadowOf(l).getResultCode(), null);
		c.resume();
		assertEquals("lisi", text(c.get(), R.id.personal_center_name));
		assertTrue(c.get().findViewById(R.id.personal_center_logout_bt).isShown());
		// the server kept it
		logIn(name, "pw1234");
		assertEquals("新的签名", PreferenceUtil.getInstance(a).getString("preference_users_signature"));
	}

	/** Changes the head to a picture of the server's files; the bitmap the centre shows after a layout pass. */
	private static Bitmap pickHead(ActivityController<PersonalCenterActivity> c, String picture) {
		PersonalCenterActivity a = c.get();
		// Cleared first, so the wait below sees the flag set by this change and not by an earlier
		// one.
		PreferenceUtil.getInstance(a).setBoolean("preference_users_face_is_changed", false);
		click(a, R.string.personal_center_change_head);
		// The picker is started without a result; the picked path reaches the centre through
		// Bimp.drr instead.
		assertEquals(ImageBucketActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// the picker (the device's pictures) puts the picked one in Bimp.drr
		c.pause().stop();
		// A picture from the test server's files, by a path relative to the working directory.
		Bimp.drr.add(new File("stubs/feed-server/files/images/" + picture).getAbsolutePath());
		// The centre reads the added path when it comes back to the front; the flag turns true
		// once the change is done.
		c.restart().start().resume();
		TestSupport.waitFor(() -> PreferenceUtil.getInstance(a).getBoolean("preference_users_face_is_changed"));
		ImageView head = a.findViewById(R.id.personal_center_head);
		TestSupport.waitFor(() -> shadowOf(head.getDrawable()).getCreatedFromResId() != R.drawable.userdefault);
		// Forces a layout pass and idles before checking the drawable again, so a layout does not
		// bring back the default head.
		head.requestLayout();
		TestSupport.idle(100);
		assertNotEquals(R.drawable.userdefault, shadowOf(head.getDrawable()).getCreatedFromResId());
		return ((BitmapDrawable) head.getDrawable()).getBitmap();
	}

	@Test
	public void aPickedHeadIsUploadedShownAndKeptByTheServer() {
		String name = register(Robolectric.setupActivity(RegisterActivity.class), "pw1234");
		ActivityController<PersonalCenterActivity> c = Robolectric.buildActivity(PersonalCenterActivity.class).setup();
		PersonalCenterActivity a = c.get();
		Bitmap first = pickHead(c, "head_lisi.png");
		// a second change shows the new picture, not the one cached for the same address
		assertNotSame(first, pickHead(c, "head_wangwu.png"));
		// The new head is also kept as a local file.
		assertTrue(new File(PreferenceUtil.getInstance(a).getString("preference_users_face_path")).isFile());
		logIn(name, "pw1234");
		// A fresh log-in reads the head's address from the server, which names it with a
		// "_face.jpg" ending.
		assertTrue(PreferenceUtil.getInstance(a).getString("preference_users_face_url").endsWith("_face.jpg"));
	}
}

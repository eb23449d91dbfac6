package com.welravio.app.digitalcity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.TestSupport;
import com.welravio.app.digitalcity.common.PreferenceUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestSupport.startServer();
	}

	@Before
	public void config() {
		Topic.loadConfig();
		Topic.logIn(null);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Clicks the shown view whose text is the string. */
	static void click(Activity a, int stringId) {
		String s = a.getString(stringId);
		TextView t = Topic.find(a.getWindow().getDecorView(), s);
		while (!t.getText().toString().equals(s)) {
			t = null;
		}
		t.performClick();
	}

	@Test
	public void aGoodPasswordLogsIn() {
		LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
		type(a, R.id.id_login_editText_username, "zhangsan");
		type(a, R.id.id_login_editText_pwd, "123456");
		click(a, R.string.login_title);
		TestSupport.waitFor(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		PreferenceUtil p = PreferenceUtil.getInstance(a);
		assertTrue(p.getBoolean("preference_key_is_login"));
		assertEquals("1001", p.getString("preference_user_id"));
		assertEquals("阜南人，爱家乡", p.getString("preference_users_signature"));
	}
}

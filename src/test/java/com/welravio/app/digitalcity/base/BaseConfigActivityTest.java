/*
 * Checks that a BaseConfigActivity loads the config from the local server when the stored flag
 * asks for it, calls onConfigLoadComplete, and then clears the flag. ProbeActivity only counts
 * those calls. Resuming after another screen of the app was opened does not reload. Resuming
 * without such a screen reloads once more. Destroying the activity flips isActivityDestroyed.
 */
package com.welravio.app.digitalcity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.common.PreferenceUtil;

import com.welravio.app.digitalcity.TestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BaseConfigActivityTest {

	/** Counts the config loads it is told about. */
	public static class ProbeActivity extends BaseConfigActivity {
		/**
		 * The number of onConfigLoadComplete calls so far.
		 */
		int loads;

		@Override
		public void onConfigLoadComplete() {
			loads++;
		}
	}

	@BeforeClass
	public static void startServer() throws Exception {
		TestSupport.startServer();
	}

	@Test
	public void theConfigLoadsFromTheServerThenOnConfigLoadCompleteRuns() throws Exception {
		// Setting the flag makes the first resume ask the server for the config.
		PreferenceUtil.getInstance(RuntimeEnvironment.getApplication())
				.setBoolean("preference_key_is_get_config", true);
		ActivityController<ProbeActivity> controller = Robolectric.buildActivity(ProbeActivity.class)
				.create().start().resume();
		ProbeActivity activity = controller.get();

		TestSupport.waitFor(() -> activity.loads >= 1);
		// The wait only proves at least one load; this assertion rules out a second.
		assertEquals(1, activity.loads);
		// the addresses now come from the server's config
		assertNotNull(ConfigManager.instance().getUrlById("th.jx.app"));
		// The config now in use points at the local test server.
		assertTrue(ConfigManager.instance().getUrlById("th.jx.app").startsWith("http://127.0.0.1:"));
		assertFalse(PreferenceUtil.getInstance(activity).getBoolean("preference_key_is_get_config"));

		// leaving for a screen of the app and coming back does not load again
		activity.startActivity(new Intent(activity, ProbeActivity.class));
		controller.pause().stop().restart().start().resume();
		// The main looper is idled so that any load queued by the resume would have run before the
		// count is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, activity.loads);

		// leaving the app (no screen of it opened) and coming back loads the config again
		controller.pause().stop().restart().start().resume();
		// This return had no app screen opened before it, so a second load is expected.
		TestSupport.waitFor(() -> activity.loads >= 2);
		assertEquals(2, activity.loads);

		assertFalse(activity.isActivityDestroyed());
		controller.pause().stop().destroy();
		assertTrue(activity.isActivityDestroyed());
	}
}

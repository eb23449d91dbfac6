/*
 * Builds the MainActivity in this package and checks that its splash dialog contains the expected
 * text and closes after a little over three seconds. It then applies a landscape configuration
 * change. The same activity instance must remain, and the first broadcast the application sent
 * must carry the onConfigurationChanged action and the new orientation.
 */
package com.welravio.app.digitalcity.fn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;

import com.welravio.app.digitalcity.MainSupport;
import com.welravio.app.digitalcity.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The React screen: its splash shows and goes; a configuration change is broadcast to the React side. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void theSplashShowsThenHidesAndAConfigurationChangeIsBroadcast() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = controller.get();
		Dialog splash = ShadowDialog.getLatestDialog();
		// MainSupport.find searches the splash dialog's view tree for the text; a non-null result
		// means it is present.
		assertNotNull(MainSupport.find(splash.getWindow().getDecorView(), "数字阜南"));
		// Idles 3100 ms, past the point where the splash should have closed.
		TestSupport.idle(3100);
		assertFalse(splash.isShowing());

		// Copies the current configuration so that only the orientation differs.
		Configuration c = new Configuration(a.getResources().getConfiguration());
		c.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// a rotation: the screen declares it handles it, so it is not rebuilt
		controller.configurationChange(c);
		assertSame(a, controller.get());
		// Takes the first broadcast the application sent during this test as the one the change
		// produced.
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals("onConfigurationChanged", sent.getAction());
		assertEquals(Configuration.ORIENTATION_LANDSCAPE, ((Configuration) sent.getParcelableExtra("newConfig")).orientation);
	}
}

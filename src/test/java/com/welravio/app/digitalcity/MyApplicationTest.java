/*
 * Checks two things: that MyApplication's instance is the one Robolectric created, and that the
 * config feed address points at the local feed server's port, with app type 6.
 */
package com.welravio.app.digitalcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

	@Test
	public void startReadsConfigXml() {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		assertSame(app, MyApplication.getInstance());
		assertEquals("http://127.0.0.1:" + TestSupport.PORT + "/config", Constants.CONFIG_FEED_URL);
		assertEquals(6, Constants.APP_TYPE);
	}
}

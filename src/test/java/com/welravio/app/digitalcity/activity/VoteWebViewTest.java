/*
 * Tests the vote web page and the shake-to-vote page. Before each test, a phone-state permission
 * and device id, an accelerometer and a media player answer are set up. The vote page test checks
 * the device id is added to its address. The shake test runs the log-in gate twice: backing out
 * closes the page, and logging in lets the page load. It then feeds accelerometer events to tell a
 * slow move from a shake.
 */
package com.welravio.app.digitalcity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.EditText;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

/** The vote page and the shake-to-vote page. */
public class VoteWebViewTest extends Topic {
	/**
	 * Set for each test in device() and used by shake() to find the accelerometer and send it
	 * events.
	 */
	private SensorManager sensors;

	@Before
	public void device() {
		// the device: an IMEI to read, an accelerometer, a sound player
		Application app = RuntimeEnvironment.getApplication();
		// Reading the device id needs this permission; the id then appears in the vote page's
		// address.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// Without it, getDefaultSensor would find no accelerometer for the page to listen to.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// Every media source reports a 1000 ms duration and no preparation delay, so sounds play
		// without real files.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	@Test
	public void theVotePageOpensWithTheDeviceAndItsBackButtonCloses() {
		String url = serverUrl("/files/html/web.html");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity_vote.class).putExtra("INTENT_KEY_PARAM", url);
		WebViewActivity_vote activity = Robolectric.buildActivity(WebViewActivity_vote.class, intent).setup().get();
		WebView web = activity.findViewById(R.id.id_content_webview_view);
		// The page gets terminal and deviceId appended as a query, here deviceId=860000000000001.
		assertEquals(url + "?terminal=android&deviceId=860000000000001", shadowOf(web).getLastLoadedUrl());
		activity.findViewById(R.id.id_content_webview_back).performClick();
		// The back button finishes the screen.
		assertTrue(activity.isFinishing());
	}

	/** The shake page as the menu opens it, with the log-in it asks for first. */
	private static ShadowActivity.IntentForResult shakePage(Activity[] opened) {
		// Logged out, so opening the page must start LoginActivity for a result.
		logIn(null);
		Bundle bundle = new Bundle();
		bundle.putString("INTENT_KEY_PARAM", serverUrl("/files/html/yaoyaole.html"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoadFragmentActivity.class)
				.putExtra("type", "yaoyaole").putExtra("bundle", bundle);
		// The array hands the built activity back alongside the returned log-in intent.
		opened[0] = Robolectric.buildActivity(LoadFragmentActivity.class, intent).setup().get();
		ShadowActivity.IntentForResult login = shadowOf(opened[0]).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		return login;
	}

	private void shake(long atMs, float x) {
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] { x, 0, 9.8f }).setTimestamp(atMs * 1000000L).build());
	}

	@Test
	public void theShakePageWantsALogInThenAShakeVotesForTheRunningActivity() {
		Activity[] opened = new Activity[1];
		// backing out of the log-in closes the page
		ShadowActivity.IntentForResult cancelled = shakePage(opened);
		shadowOf(opened[0]).receiveResult(cancelled.intent, Activity.RESULT_CANCELED, null);
		// A cancelled log-in finishes the shake page.
		assertTrue(opened[0].isFinishing());

		ShadowActivity.IntentForResult login = shakePage(opened);
		LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login.intent).setup().get();
		((EditText) loginActivity.findViewById(R.id.id_login_editText_username)).setText("zhangsan");
		((EditText) loginActivity.findViewById(R.id.id_login_editText_pwd)).setText("123456");
		// Logs in through the screen's own button handler with the typed credentials.
		loginActivity.onLoginClicked(null);
		// The log-in request is asynchronous; the screen finishing marks its answer.
		TestSupport.waitFor(loginActivity::isFinishing);
		// Hands LoginActivity's result code back, as the system would on return.
		shadowOf(opened[0]).receiveResult(login.intent, shadowOf(loginActivity).getResultCode(), null);

		// the running activity's title goes to the page
		WebView web = opened[0].findViewById(R.id.id_content_webview_view);
		// The page receives a javascript show(...) call once the running activity's answer
		// arrives.
		TestSupport.waitFor(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:show("));
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:show('\\u6447\\u4e00\\u6447 \\u4e3a"));

		// a slow move is no shake; a quick one votes as the user for that activity
		shake(1000, 0);
		shake(1100, 0.5f);
		// A change of 0.5 within 100 ms is not taken as a shake, so the page still holds
		// show(...).
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:show("));
		shake(1200, 40f);
		// A jump to 40 within 100 ms counts as a shake, and the page is called with
		// shake('1001','2895').
		assertEquals("javascript:shake('1001','2895')", shadowOf(web).getLastLoadedUrl());
	}
}

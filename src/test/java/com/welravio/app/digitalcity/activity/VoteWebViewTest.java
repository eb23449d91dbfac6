package com.welravio.app.digitalcity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class VoteWebViewTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestSupport.startServer();
	}

	@Before
	public void device() {
		Topic.loadConfig();
		Application app = RuntimeEnvironment.getApplication();
		// the device: an IMEI to read, an accelerometer, a sound player
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	@Test
	public void theVotePageOpensWithTheDeviceAndItsBackButtonCloses() {
		String url = Topic.serverUrl("/files/html/web.html");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity_vote.class)
				.putExtra("INTENT_KEY_PARAM", url);
		WebViewActivity_vote activity = Robolectric.buildActivity(WebViewActivity_vote.class, intent).setup().get();
		WebView web = activity.findViewById(R.id.id_content_webview_view);
		assertEquals(url + "?terminal=android&deviceId=860000000000001", shadowOf(web).getLastLoadedUrl());
		activity.findViewById(R.id.id_content_webview_back).performClick();
		assertTrue(activity.isFinishing());
	}

	private static Activity shakePage() {
		Bundle bundle = new Bundle();
		bundle.putString("INTENT_KEY_PARAM", Topic.serverUrl("/files/html/yaoyaole.html"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoadFragmentActivity.class)
				.putExtra("type", "yaoyaole").putExtra("bundle", bundle);
		return Robolectric.buildActivity(LoadFragmentActivity.class, intent).setup().get();
	}

	private static void shake(long atMs, float x) {
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager shadow = shadowOf(sm);
		shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] { x, 0, 9.8f }).setTimestamp(atMs * 1000000L).build());
	}

	@Test
	public void theShakePageWantsALogInThenAShakeVotesForTheRunningActivity() {
		Topic.logIn(null);
		Activity activity = shakePage();
		ShadowActivity shadow = shadowOf(activity);
		ShadowActivity.IntentForResult login = shadow.getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());

		// log in through the app's log-in screen
		LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login.intent).setup().get();
		((EditText) loginActivity.findViewById(R.id.id_login_editText_username)).setText("zhangsan");
		((EditText) loginActivity.findViewById(R.id.id_login_editText_pwd)).setText("123456");
		loginActivity.onLoginClicked(null);
		TestSupport.waitFor(loginActivity::isFinishing);
		shadow.receiveResult(login.intent, shadowOf(loginActivity).getResultCode(), null);

		// the page, then the running activity's title shown in it
		WebView web = activity.findViewById(R.id.id_content_webview_view);
		TestSupport.waitFor(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:show("));
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(
				"javascript:show('\\u6447\\u4e00\\u6447 \\u4e3a\\u5bb6\\u4e61\\u70b9\\u8d5e','http://127.0.0.1:"));

		// a slow move is no shake; a quick one votes as the user for that activity
		shake(1000, 0);
		shake(1100, 0.5f);
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:show("));
		shake(1200, 40f);
		assertEquals("javascript:shake('1001','2895')", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void aCancelledLogInClosesTheShakePage() {
		Topic.logIn(null);
		Activity activity = shakePage();
		ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
		assertTrue(activity.isFinishing());
		WebView web = activity.findViewById(R.id.id_content_webview_view);
		assertNull(shadowOf(web).getLastLoadedUrl());
	}
}

package com.welravio.app.digitalcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.welravio.app.digitalcity.activity.MainActivity_Fn;
import com.welravio.app.digitalcity.activity.SummaryNewsActivity;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.common.Util;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push message (JPush stand-in) shows MyApplication's notification layout; its tap opens the item. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@BeforeClass
	public static void startServer() throws Exception {
		// Tolerates a server already started by another test in the same JVM.
		TestSupport.startServer();
	}

	@Test
	public void aPushShowsTheCustomNotificationAndItsTapOpensTheContent() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Builder id 2 selects the custom layout. The returned id is the one the notification is
		// posted under, and the JSON extra names item 2001 of type news.
		int id = JPushInterface.deliver(app, 2, "阜南新闻", "全县经济工作会议召开",
				"{\"id\":\"2001\",\"type\":\"news\",\"menuId\":\"news\"}");
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(id);
		// drawn with the layout MyApplication registered under builder id 2
		assertEquals(R.layout.customer_notitfication_layout, n.contentView.getLayoutId());
		// Inflating the remote views into a real view lets the test read the title and text they
		// set.
		View shown = n.contentView.apply(app, new FrameLayout(app));
		assertEquals("阜南新闻", ((TextView) shown.findViewById(R.id.title)).getText().toString());
		assertEquals("全县经济工作会议召开", ((TextView) shown.findViewById(R.id.text)).getText().toString());

		// the tap opens the app from its start; the pushed item opens once the main screen is up
		PreferenceUtil.getInstance(app).setInt("preference_key_versionCode", Util.getAppVersionCode(app));
		n.contentIntent.send();
		Intent tap = shadowOf(app).getNextStartedActivity();
		StartActivity start = Robolectric.buildActivity(StartActivity.class, tap).setup().get();
		TestSupport.waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
		Intent main = shadowOf(start).getNextStartedActivity();
		assertEquals(MainActivity_Fn.class.getName(), main.getComponent().getClassName());
		assertNotNull("push extras reach the main screen", main.getStringExtra(JPushInterface.EXTRA_EXTRA));
		MainActivity_Fn fn = Robolectric.buildActivity(MainActivity_Fn.class, main).setup().get();
		TestSupport.waitFor(() -> shadowOf(fn).peekNextStartedActivity() != null);
		Intent opened = shadowOf(fn).getNextStartedActivity();
		assertEquals(SummaryNewsActivity.class.getName(), opened.getComponent().getClassName());
		// The item id from the push JSON becomes the summary screen's parameter.
		assertEquals("2001", opened.getStringExtra("INTENT_KEY_PARAM"));
	}

	@Test
	public void aPushWithoutATargetOpensTheMainScreenWithItsMenus() {
		// Loads the config so the main screen can build its menus, one of which is titled 政务网.
		MainSupport.loadConfig();
		MainActivity_Fn fn = MainSupport.open(MainActivity_Fn.class, new Intent()
				.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "阜南新闻").putExtra(JPushInterface.EXTRA_ALERT, "通知"));
		MainSupport.waitText(fn, "政务网");
	}
}

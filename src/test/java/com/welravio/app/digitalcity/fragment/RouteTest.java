package com.welravio.app.digitalcity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.TestSupport;
import com.welravio.app.digitalcity.activity.SubMainActivity;
import com.welravio.app.digitalcity.activity.Topic;
import com.welravio.app.digitalcity.activity.route.RouteActivity;
import com.welravio.app.digitalcity.bean.menu.MenuTargetView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The routes menu (出行) as the main screen opens it: bus lines, route search with its history, trip pages. */
@RunWith(RobolectricTestRunner.class)
public class RouteTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestSupport.startServer();
	}

	@Before
	public void config() {
		Topic.loadConfig();
	}

	private static ActivityController<SubMainActivity> open() {
		MenuTargetView menu = new Gson().fromJson(
				"{\"title\":\"出行\",\"type\":\"native\",\"flavor\":\"category\",\"params\":{\"id\":\"route\"}}",
				MenuTargetView.class);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubMainActivity.class).putExtra("param", menu);
		return Robolectric.buildActivity(SubMainActivity.class, intent).setup();
	}

	/** Opens the page of the pager with this title. */
	private static View page(SubMainActivity activity, String title) {
		View root = activity.getWindow().getDecorView();
		TestSupport.waitFor(() -> activity.findViewById(R.id.pager) != null
				&& ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount() == 3);
		ViewPager pager = activity.findViewById(R.id.pager);
		for (int i = 0; i < 3; i++) {
			if (title.equals(pager.getAdapter().getPageTitle(i))) {
				pager.setCurrentItem(i);
			}
		}
		TestSupport.idle(100);
		return root;
	}

	@Test
	public void aBusLineListsItsStops() {
		SubMainActivity activity = open().get();
		View root = page(activity, "公交线路");
		TestSupport.waitFor(() -> Topic.find(root, "1路 汽车站—城南新区") != null);
		ListView lines = root.findViewById(R.id.content_line_listview);
		assertNotNull(Topic.find(lines, "首班 6:00，末班 19:00"));
		shadowOf(lines).performItemClick(0);
		ListView stops = root.findViewById(R.id.content_line_stations);
		assertEquals(5, stops.getAdapter().getCount());
		assertEquals("1. 汽车站", stops.getAdapter().getItem(0));
		assertEquals("3. 县医院", stops.getAdapter().getItem(2));
		root.findViewById(R.id.content_line_detail_back).performClick();
		assertEquals(View.VISIBLE, lines.getVisibility());
	}

	private static void find(View root, String start, String stop) {
		((EditText) root.findViewById(R.id.content_route_et_start)).setText(start);
		((EditText) root.findViewById(R.id.content_route_et_stop)).setText(stop);
		root.findViewById(R.id.content_route_bt_find).performClick();
	}

	@Test
	public void theRouteSearchKeepsItsHistory() {
		ActivityController<SubMainActivity> controller = open();
		SubMainActivity activity = controller.get();
		View root = page(activity, "路线");
		ListView history = root.findViewById(R.id.content_route_listview);
		TestSupport.waitFor(() -> history.isShown());
		// start from no history
		root.findViewById(R.id.content_route_bt_clean).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// both places are needed
		find(root, "", "王家坝");
		assertEquals(activity.getString(R.string.route_start_place_input_please), ShadowToast.getTextOfLatestToast());
		find(root, "人民广场", "");
		assertEquals(activity.getString(R.string.route_stop_place_input_please), ShadowToast.getTextOfLatestToast());
		assertEquals(0, history.getAdapter().getCount());

		// a search opens the route and is remembered once
		find(root, "人民广场", "王家坝");
		Intent route = shadowOf(activity).getNextStartedActivity();
		assertEquals(RouteActivity.class.getName(), route.getComponent().getClassName());
		RouteActivity routeActivity = Robolectric.buildActivity(RouteActivity.class, route).setup().get();
		assertEquals("人民广场", ((TextView) routeActivity.findViewById(R.id.route_start)).getText().toString());
		assertEquals("王家坝", ((TextView) routeActivity.findViewById(R.id.route_end)).getText().toString());
		find(root, "人民广场", "王家坝");
		find(root, "汽车站", "县医院");
		assertEquals(2, history.getAdapter().getCount());
		assertEquals("人民广场 → 王家坝", history.getAdapter().getItem(0));

		// swap, and a tap on a history entry fills both places back
		root.findViewById(R.id.content_route_bt_change).performClick();
		assertEquals("县医院", ((EditText) root.findViewById(R.id.content_route_et_start)).getText().toString());
		shadowOf(history).performItemClick(0);
		assertEquals("人民广场", ((EditText) root.findViewById(R.id.content_route_et_start)).getText().toString());
		assertEquals("王家坝", ((EditText) root.findViewById(R.id.content_route_et_stop)).getText().toString());

		// a long press removes one; the history outlives the screen
		history.getOnItemLongClickListener().onItemLongClick(history, null, 1, 0);
		controller.pause().stop().destroy();
		SubMainActivity again = open().get();
		View root2 = page(again, "路线");
		ListView history2 = root2.findViewById(R.id.content_route_listview);
		TestSupport.waitFor(() -> history2.isShown());
		assertEquals(1, history2.getAdapter().getCount());
		assertEquals("人民广场 → 王家坝", history2.getAdapter().getItem(0));
	}

	@Test
	public void theTripButtonsOpenTheirPages() {
		SubMainActivity activity = open().get();
		View root = page(activity, "出行");
		TestSupport.waitFor(() -> root.findViewById(R.id.content_trip_webview) != null);
		WebView trip = root.findViewById(R.id.content_trip_webview);
		assertEquals(Topic.serverUrl("/files/html/trip_flight.html"), shadowOf(trip).getLastLoadedUrl());
		root.findViewById(R.id.content_trip_bt_train).performClick();
		assertEquals(Topic.serverUrl("/files/html/trip_train.html"), shadowOf(trip).getLastLoadedUrl());
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}

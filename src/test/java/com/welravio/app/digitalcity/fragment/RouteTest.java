/*
 * Drives the route menu's pages, opened through Topic's menu helper: the bus-line list with its
 * stops view, the route search form with its stored history, and the trip page's web view. The
 * history test depends on its order of steps. It clears the history, checks both input errors,
 * searches, repeats a search, and then checks the entry count. After that it checks a tap, a
 * long-press removal, and that the removal persists once the screen is destroyed.
 */
package com.welravio.app.digitalcity.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.TestSupport;
import com.welravio.app.digitalcity.activity.SubMainActivity;
import com.welravio.app.digitalcity.activity.Topic;
import com.welravio.app.digitalcity.activity.route.RouteActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The routes menu (出行) as the main screen opens it: bus lines, route search with its history, trip pages. */
public class RouteTest extends Topic {

	@Test
	public void aBusLineListsItsStops() {
		// The decor view lets ids on any page of the menu screen be found from one root.
		View root = menu("route", "公交线路").get().getWindow().getDecorView();
		// Lines come from the server, so the row with the full line text is polled for first.
		TestSupport.waitFor(() -> row(root, "1路 汽车站—城南新区  首班 6:00，末班 19:00") != null);
		tap(row(root, "1路"));
		ListView stops = root.findViewById(R.id.content_line_stations);
		// The tapped line has five stops.
		assertEquals(5, stops.getAdapter().getCount());
		// Entries are numbered from 1, so index 2 reads as stop 3.
		assertEquals("3. 县医院", stops.getAdapter().getItem(2));
		root.findViewById(R.id.content_line_detail_back).performClick();
		// Back hides the stop view and shows the line list again.
		assertEquals(View.VISIBLE, root.findViewById(R.id.content_line_listview).getVisibility());
	}

	/**
	 * Fills both places and presses find, as a user would.
	 */
	private static void find(View root, String start, String stop) {
		((EditText) root.findViewById(R.id.content_route_et_start)).setText(start);
		((EditText) root.findViewById(R.id.content_route_et_stop)).setText(stop);
		root.findViewById(R.id.content_route_bt_find).performClick();
	}

	@Test
	public void theRouteSearchKeepsItsHistory() {
		// The controller is kept so the screen can be destroyed later in this test.
		ActivityController<SubMainActivity> controller = menu("route", "路线");
		SubMainActivity activity = controller.get();
		View root = activity.getWindow().getDecorView();
		ListView history = root.findViewById(R.id.content_route_listview);
		// start from no history
		root.findViewById(R.id.content_route_bt_clean).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// both places are needed
		find(root, "", "王家坝");
		// Either empty place is refused with its own toast, and no route screen is started.
		assertEquals(activity.getString(R.string.route_start_place_input_please), ShadowToast.getTextOfLatestToast());
		find(root, "人民广场", "");
		assertEquals(activity.getString(R.string.route_stop_place_input_please), ShadowToast.getTextOfLatestToast());

		// a search opens the route and is remembered once
		find(root, "人民广场", "王家坝");
		// The route screen is built from the intent the search started.
		RouteActivity route = Robolectric.buildActivity(RouteActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		assertEquals("王家坝", ((TextView) route.findViewById(R.id.route_end)).getText().toString());
		// Repeating the same pair must not add a second entry.
		find(root, "人民广场", "王家坝");
		find(root, "汽车站", "县医院");
		// Two entries remain: the repeated pair counts once, and the new pair adds one.
		assertEquals(2, history.getAdapter().getCount());

		// a tap on a history entry fills both places back
		shadowOf(history).performItemClick(0);
		assertEquals("人民广场", ((EditText) root.findViewById(R.id.content_route_et_start)).getText().toString());
		assertEquals("王家坝", ((EditText) root.findViewById(R.id.content_route_et_stop)).getText().toString());

		// a long press removes one; the history outlives the screen
		history.getOnItemLongClickListener().onItemLongClick(history, null, 1, 0);
		// Destroying the screen shows the history is stored outside the activity.
		controller.pause().stop().destroy();
		ListView again = menu("route", "路线").get().findViewById(R.id.content_route_listview);
		assertEquals(1, again.getAdapter().getCount());
		// Entries read as start, an arrow, then stop.
		assertEquals("人民广场 → 王家坝", again.getAdapter().getItem(0));
	}

	@Test
	public void theTripButtonsOpenTheirPages() {
		SubMainActivity activity = menu("route", "出行").get();
		// The web view appears only once the trip page is built, so it is polled for.
		TestSupport.waitFor(() -> activity.findViewById(R.id.content_trip_webview) != null);
		WebView trip = activity.findViewById(R.id.content_trip_webview);
		// The flight page loads first. The train button replaces it with the train page from the
		// same server.
		assertEquals(serverUrl("/files/html/trip_flight.html"), shadowOf(trip).getLastLoadedUrl());
		activity.findViewById(R.id.content_trip_bt_train).performClick();
		assertEquals(serverUrl("/files/html/trip_train.html"), shadowOf(trip).getLastLoadedUrl());
	}
}

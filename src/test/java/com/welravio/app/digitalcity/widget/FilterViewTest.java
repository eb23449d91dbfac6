/*
 * Robolectric tests of FilterView, fed a Gson-parsed array of two filters with two values each.
 * Each filter becomes one child of the bar, labelled with its selected value, which starts as the
 * filter's first value. Clicking a bar child opens the value list. Picking an item closes the
 * list, relabels that child and reports the new JSON fragment to the listener once. Hiding the
 * list without picking leaves the selection as it was.
 */
package com.welravio.app.digitalcity.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.bean.category.FilterItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FilterViewTest {

	/**
	 * The order of the filters here sets the order of keys the assertions expect in the fragment,
	 * "area" then "sort", with no enclosing braces.
	 */
	private static final String FILTERS = "["
			+ "{\"id\":\"area\",\"title\":\"区域\",\"values\":[{\"id\":\"all\",\"title\":\"全部\"},{\"id\":\"east\",\"title\":\"城东\"}]},"
			+ "{\"id\":\"sort\",\"title\":\"排序\",\"values\":[{\"id\":\"new\",\"title\":\"最新\"},{\"id\":\"hot\",\"title\":\"最热\"}]}]";

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void choosingAValueChangesTheJsonFragmentAndTellsTheListener() {
		FilterView view = new FilterView(context);
		view.addFilterViews(new Gson().fromJson(FILTERS, FilterItem[].class));
		// Collects every fragment the listener receives, so the test can check the exact number of
		// calls as well as the value.
		final List<String> changes = new ArrayList<String>();
		view.setOnFilterValueChangedListener(new FilterView.OnFilterValueChangedListener() {
			@Override
			public void onFilterValueChanged(String jsonValue) {
				changes.add(jsonValue);
			}
		});

		// every filter starts on its first value
		assertEquals("\"area\":\"all\",\"sort\":\"new\"", view.getJsonValue());
		ViewGroup bar = (ViewGroup) view.findViewById(R.id.view_filter_bar);
		// One child per filter, so two for this input.
		assertEquals(2, bar.getChildCount());
		assertEquals("全部", ((TextView) bar.getChildAt(0)).getText().toString());

		// open the first filter's values and pick the second one
		assertFalse(view.isFilterValueViewShow());
		bar.getChildAt(0).performClick();
		assertTrue(view.isFilterValueViewShow());
		ListView list = (ListView) view.findViewById(R.id.view_filter_value_list);
		assertEquals(2, list.getAdapter().getCount());
		// Position 1 is the second value of "area", which is "east"; no row view is passed, only
		// the position and id.
		list.performItemClick(null, 1, 1);

		assertFalse(view.isFilterValueViewShow());
		assertEquals("城东", ((TextView) bar.getChildAt(0)).getText().toString());
		// Exactly one notification for one pick; more would mean the listener fired again, for
		// example on close.
		assertEquals(1, changes.size());
		assertEquals("\"area\":\"east\",\"sort\":\"new\"", changes.get(0));
		// The value reported to the listener and the view's current value must agree after the
		// pick.
		assertEquals(changes.get(0), view.getJsonValue());
	}

	@Test
	public void backClosesAnOpenList() {
		FilterView view = new FilterView(context);
		view.addFilterViews(new Gson().fromJson(FILTERS, FilterItem[].class));
		ViewGroup bar = (ViewGroup) view.findViewById(R.id.view_filter_bar);
		// Child 1 is the "sort" filter.
		bar.getChildAt(1).performClick();
		assertTrue(view.isFilterValueViewShow());
		// Closes the list without choosing anything, so both filters keep their first values.
		view.hideListShow();
		assertFalse(view.isFilterValueViewShow());
		assertEquals("\"area\":\"all\",\"sort\":\"new\"", view.getJsonValue());
	}
}

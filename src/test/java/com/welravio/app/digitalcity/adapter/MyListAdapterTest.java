/*
 * Checks the generic list adapters, which build each row from a view class and bind one item into
 * it. The row classes here offer only a Context constructor, which is what the adapter builds them
 * with. The adapter then sets the item as the row's parameter, and the row's updateView draws it.
 * TextItemView shows its string and counts redraws. PostItemView only keeps the listener that the
 * post adapter hands it. The tests cover fresh rows, recycled rows, the adapter following the
 * caller's list as it changes, and the post adapter's extra tagging with position and listener.
 */
package com.welravio.app.digitalcity.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welravio.app.digitalcity.base.BaseViewGroup;
import com.welravio.app.digitalcity.base.InterfacePostItemSetListener;
import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.bean.follow.User;
import com.welravio.app.digitalcity.interfaces.OnPostActionListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyListAdapterTest {

	/** An item view that draws its string into a TextView. */
	public static class TextItemView extends BaseViewGroup<String> {
		/**
		 * The row's only child view; the tests read it to see what updateView drew.
		 */
		final TextView text;
		/**
		 * Counts updateView calls, so a test can prove that each fresh getView binds exactly once.
		 */
		int updates;

		public TextItemView(Context context) {
			super(context);
			text = new TextView(context);
			addView(text);
		}

		@Override
		public void updateView() {
			// Calls the base implementation first, then shows mParams, which holds the item the
			// adapter set (the test compares it with getParam).
			super.updateView();
			updates++;
			text.setText(mParams);
		}
	}

	/** A post row that keeps the listener it is given. */
	public static class PostItemView extends BaseViewGroup<ContentItem> implements InterfacePostItemSetListener {
		/**
		 * Stored so the test can check by identity that the adapter passed its own listener
		 * through.
		 */
		OnPostActionListener listener;

		public PostItemView(Context context) {
			super(context);
		}

		@Override
		public void setOnPostActionListener(OnPostActionListener onPostActionListener) {
			listener = onPostActionListener;
		}
	}

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Passed as the parent to getView only; it is never attached to a window.
	 */
	private final FrameLayout parent = new FrameLayout(context);

	@Test
	public void eachItemIsBoundIntoTheGivenViewClass() {
		// A mutable copy of the items.
		List<String> items = new ArrayList<String>(Arrays.asList("first", "second", "third"));
		MyListAdapter<String> adapter = new MyListAdapter<String>(context, TextItemView.class, items);

		assertEquals(3, adapter.getCount());
		for (int i = 0; i < items.size(); i++) {
			View v = adapter.getView(i, null, parent);
			assertTrue(v instanceof TextItemView);
			TextItemView row = (TextItemView) v;
			assertEquals(items.get(i), row.getParam());
			assertEquals(items.get(i), row.text.getText().toString());
			// A count of 1 shows that a single getView calls updateView once, not zero or twice.
			assertEquals(1, row.updates);
		}
	}

	@Test
	public void aRecycledRowIsReboundWithTheNewItem() {
		// Wrapped in an ArrayList because the test adds to it later; the fixed-size list from
		// Arrays.asList would throw UnsupportedOperationException on add.
		List<String> items = new ArrayList<String>(Arrays.asList("a", "b"));
		MyListAdapter<String> adapter = new MyListAdapter<String>(context, TextItemView.class, items);

		View first = adapter.getView(0, null, parent);
		// The row built for position 0 is passed back as convertView for position 1, so the
		// adapter reuses it and rebinds it with "b" instead of creating a new row.
		View again = adapter.getView(1, first, parent);
		assertSame(first, again);
		assertEquals("b", ((TextItemView) again).text.getText().toString());

		// the list changes in place and the adapter follows it
		items.add("c");
		// The count rises from 2 to 3 with no call on the adapter, which shows that it reads the
		// caller's list rather than a copy.
		assertEquals(3, adapter.getCount());
		assertEquals("c", adapter.getItem(2));
	}

	@Test
	public void postRowsCarryTheirPositionAndTheListener() {
		// Every method body is empty, because only the listener's identity is checked.
		OnPostActionListener listener = new OnPostActionListener() {
			public void onMoreClicked(String id, int poistion) {}
			public void onReplayClicked(String id, User user, boolean isSub, int main, int sub) {}
			public void onDeleteClicked(String id, int poistion) {}
			public void onLikeClicked(String id, int poistion) {}
			public void onPollClick(String id, int poistion) {}
			public void onShareClicked(String id, int poistion) {}
		};
		List<ContentItem> items = new ArrayList<ContentItem>(Arrays.asList(new ContentItem(), new ContentItem()));
		MyPostListAdapter adapter = new MyPostListAdapter(context, PostItemView.class, items, listener);

		PostItemView row = (PostItemView) adapter.getView(1, null, parent);
		// The tag is the boxed position of the requested row, so it is compared with
		// Integer.valueOf(1) rather than the int 1.
		assertEquals(Integer.valueOf(1), row.getTag());
		assertSame(listener, row.listener);
		assertSame(items.get(1), row.getParam());
	}
}

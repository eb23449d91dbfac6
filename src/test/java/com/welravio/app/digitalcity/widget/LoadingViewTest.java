/*
 * Checks how LoadingView maps status codes. 0 hides the whole view, which is also its state before
 * any status is set. 1 shows it with the progress indicator and the loading text. 2 hides the
 * progress and shows the no-data text. 3 shows the network-error text.
 */
package com.welravio.app.digitalcity.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.welravio.app.digitalcity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoadingViewTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void statusZeroHidesAndTheOthersSayWhatIsGoingOn() {
		LoadingView view = new LoadingView(context);
		TextView text = (TextView) view.findViewById(R.id.view_loading_text);
		View progress = view.findViewById(R.id.view_loading_progress);
		// The view starts hidden before any status is set.
		assertEquals(View.GONE, view.getVisibility());

		view.setStatus(1);
		assertEquals(View.VISIBLE, view.getVisibility());
		assertEquals(View.VISIBLE, progress.getVisibility());
		assertEquals(context.getString(R.string.loading), text.getText().toString());

		view.setStatus(2);
		// Only the progress indicator is checked here; the test does not assert the visibility of
		// the whole view for status 2.
		assertEquals(View.GONE, progress.getVisibility());
		assertEquals(context.getString(R.string.loading_no_data), text.getText().toString());

		view.setStatus(3);
		assertEquals(context.getString(R.string.loading_net_error), text.getText().toString());

		view.setStatus(0);
		assertEquals(View.GONE, view.getVisibility());
	}
}

/*
 * Tests the poll screen and the candidate screen it opens, using Topic's log-in preferences and
 * the test server. cell() finds a shown row by candidate name and reads one text from it. Each
 * check waits with TestSupport.waitFor for server answers to reach the views. Votes are checked as
 * a rise of one over the count read just before, while rank and search results are checked against
 * the candidates the server holds.
 */
package com.welravio.app.digitalcity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.TestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Topic starts the server once, reloads config before each test and supplies row, tap, shown and
 * logIn.
 */
public class SummaryPollingActivityTest extends Topic {

	/** The poll 2851 as its list row opens it. */
	private static SummaryPollingActivity poll() {
		// The same extras a poll row puts in its intent.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SummaryPollingActivity.class)
				.putExtra("INTENT_KEY_PARAM", "2851").putExtra("INTENT_KEY_MENU_ID", "polling");
		return Robolectric.buildActivity(SummaryPollingActivity.class, intent).setup().get();
	}

	/** What a shown row tells of the candidate (a rank row its rank, a grid cell its votes), or null. */
	private static String cell(View root, String name, int id) {
		// Topic.row climbs from the matching text to the AdapterView's direct child, so this
		// returns null whenever the name is not on screen.
		View row = row(root, name);
		TextView t = row == null ? null : row.findViewById(id);
		// Stripping "票" turns a count like "12票" into "12", ready for parseInt.
		return t == null ? null : t.getText().toString().replace("票", "");
	}

	@Test
	public void candidatesAreListedRankedFoundAndAVoteRaisesTheCount() {
		logIn("1001");
		SummaryPollingActivity activity = poll();
		View root = activity.getWindow().getDecorView();
		int votes = R.id.contentItem_grid_polling_pollNum;

		// the grid: a vote raises 张老师's count by one, a second one today is refused
		TestSupport.waitFor(() -> cell(root, "张老师", votes) != null);
		assertTrue(shown(activity, activity.getString(R.string.be_polling)));
		// Reading the count first keeps the check relative: 7 before means waiting for "8".
		int before = Integer.parseInt(cell(root, "张老师", votes));
		row(root, "张老师").findViewById(R.id.contentItem_grid_polling_pollButton).performClick();
		TestSupport.waitFor(() -> String.valueOf(before + 1).equals(cell(root, "张老师", votes)));
		row(root, "张老师").findViewById(R.id.contentItem_grid_polling_pollButton).performClick();
		// A second vote on the same day is answered with this toast and leaves the count
		// unchanged.
		TestSupport.waitFor(() -> "今天已经为TA投过票了".equals(ShadowToast.getTextOfLatestToast()));

		// the rank: the most voted first
		activity.findViewById(R.id.vote_bottom_rank_linear).performClick();
		int rank = R.id.content_item_polling_rank;
		// Waits for the rank rows themselves, since grid rows with the same names may still be
		// shown.
		TestSupport.waitFor(() -> cell(root, "王大姐", rank) != null);
		assertEquals("1", cell(root, "李医生", rank));
		assertEquals("3", cell(root, "王大姐", rank));

		// search by name
		activity.findViewById(R.id.vote_bottom_search_linear).performClick();
		TestSupport.waitFor(() -> cell(root, "李医生", votes) != null);
		((EditText) root.findViewById(R.id.et_actionbar_keyword)).setText("王大");
		root.findViewById(R.id.actionbar_search_iv).performClick();
		// The filtered list must hold 王大姐 and no longer show 李医生.
		TestSupport.waitFor(() -> cell(root, "王大姐", votes) != null && row(root, "李医生") == null);
	}

	@Test
	public void aCandidateShowsItsCountsAndAVoteNeedsALogIn() {
		SummaryPollingActivity poll = poll();
		View root = poll.getWindow().getDecorView();
		TestSupport.waitFor(() -> row(root, "王大姐") != null);
		// Tapping the grid row starts the candidate screen; its intent is captured to build that
		// screen.
		tap(row(root, "王大姐"));
		Intent open = shadowOf(poll).getNextStartedActivity();
		SummaryCandidateActivity activity = Robolectric.buildActivity(SummaryCandidateActivity.class, open).setup().get();
		TextView count = activity.findViewById(R.id.activity_summary_candidate_curNum);
		// The count label is empty until the candidate's answer arrives.
		TestSupport.waitFor(() -> count.getText().length() > 0);
		assertTrue(shown(activity, "王大姐"));
		WebView text = activity.findViewById(R.id.summary_news_web);
		assertEquals("base64", shadowOf(text).getLastLoadData().encoding);
		// The description is loaded as base64 data, so it is decoded as UTF-8 before searching it.
		assertTrue(new String(java.util.Base64.getDecoder().decode(shadowOf(text).getLastLoadData().data), java.nio.charset.StandardCharsets.UTF_8).contains("照顾孤寡老人"));
		String before = count.getText().toString();

		logIn(null);
		activity.findViewById(R.id.polling_button).performClick();
		// Logged out, the vote is refused at once with please_login.
		assertEquals(activity.getString(R.string.please_login), ShadowToast.getTextOfLatestToast());

		logIn("1002");
		activity.findViewById(R.id.polling_button).performClick();
		TestSupport.waitFor(() -> !before.equals(count.getText().toString()));
		// Removing every non-digit turns a label such as "12票" into 12.
		int after = Integer.parseInt(count.getText().toString().replaceAll("\\D", ""));
		assertEquals(Integer.parseInt(before.replaceAll("\\D", "")) + 1, after);

		// back in the poll, the grid shows the new count
		activity.onBackPressed();
		// Robolectric does not deliver the result by itself, so the candidate screen's result code
		// is handed to the poll, which must then refresh its grid.
		shadowOf(poll).receiveResult(open, shadowOf(activity).getResultCode(), null);
		TestSupport.waitFor(() -> String.valueOf(after).equals(cell(root, "王大姐", R.id.contentItem_grid_polling_pollNum)));
	}
}

package com.welravio.app.digitalcity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.TestSupport;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SummaryPollingActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestSupport.startServer();
	}

	@Before
	public void config() {
		Topic.loadConfig();
	}

	/** The shown row or cell of a grid or list that shows the text. */
	private static View cell(View root, String text) {
		View found = Topic.find(root, text);
		while (found != null && !(found.getParent() instanceof AdapterView)) {
			found = (View) found.getParent();
		}
		return found;
	}

	/** The rank a shown rank row gives the candidate, or null. */
	private static String rank(View root, String name) {
		View row = cell(root, name);
		TextView rank = row == null ? null : row.findViewById(R.id.content_item_polling_rank);
		return rank == null ? null : rank.getText().toString();
	}

	private static int votes(View cell) {
		String n = ((TextView) cell.findViewById(R.id.contentItem_grid_polling_pollNum)).getText().toString();
		return Integer.parseInt(n.replace("票", ""));
	}

	@Test
	public void candidatesAreListedRankedFoundAndAVoteRaisesTheCount() {
		Topic.logIn("1001");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SummaryPollingActivity.class)
				.putExtra("INTENT_KEY_PARAM", "2851").putExtra("INTENT_KEY_MENU_ID", "polling");
		SummaryPollingActivity activity = Robolectric.buildActivity(SummaryPollingActivity.class, intent).setup().get();
		View root = activity.getWindow().getDecorView();

		// index: the candidates in a grid; a vote raises 张老师's count by one, a second one today is refused
		TestSupport.waitFor(() -> cell(root, "张老师") != null);
		assertNotNull(cell(root, "李医生"));
		View teacher = cell(root, "张老师");
		int before = votes(teacher);
		teacher.findViewById(R.id.contentItem_grid_polling_pollButton).performClick();
		TestSupport.waitFor(() -> votes(cell(root, "张老师")) == before + 1);
		cell(root, "张老师").findViewById(R.id.contentItem_grid_polling_pollButton).performClick();
		TestSupport.waitFor(() -> "今天已经为TA投过票了".equals(ShadowToast.getTextOfLatestToast()));

		// rank: the most voted first
		activity.findViewById(R.id.vote_bottom_rank_linear).performClick();
		TestSupport.waitFor(() -> rank(root, "王大姐") != null);
		assertEquals("1", rank(root, "李医生"));
		assertEquals("3", rank(root, "王大姐"));

		// search by name, then by number
		activity.findViewById(R.id.vote_bottom_search_linear).performClick();
		TestSupport.waitFor(() -> cell(root, "王大姐") != null && rank(root, "王大姐") == null);
		EditText word = root.findViewById(R.id.et_actionbar_keyword);
		word.setText("王大");
		root.findViewById(R.id.actionbar_search_iv).performClick();
		TestSupport.waitFor(() -> Topic.find(root, "王大姐") != null && Topic.find(root, "李医生") == null);
		word.setText("002");
		root.findViewById(R.id.actionbar_search_iv).performClick();
		TestSupport.waitFor(() -> Topic.find(root, "李医生") != null && Topic.find(root, "王大姐") == null);
	}

	@Test
	public void aCandidateShowsItsCountsAndAVoteNeedsALogIn() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SummaryPollingActivity.class)
				.putExtra("INTENT_KEY_PARAM", "2851").putExtra("INTENT_KEY_MENU_ID", "polling");
		SummaryPollingActivity polling = Robolectric.buildActivity(SummaryPollingActivity.class, intent).setup().get();
		View root = polling.getWindow().getDecorView();
		TestSupport.waitFor(() -> cell(root, "王大姐") != null);
		View cell = cell(root, "王大姐");
		AdapterView<?> grid = (AdapterView<?>) cell.getParent();
		grid.performItemClick(cell, grid.getPositionForView(cell), 0);
		Intent open = shadowOf(polling).getNextStartedActivity();
		SummaryCandidateActivity activity = Robolectric.buildActivity(SummaryCandidateActivity.class, open).setup().get();
		TextView name = activity.findViewById(R.id.activity_summary_candidate_name);
		TextView count = activity.findViewById(R.id.activity_summary_candidate_curNum);
		TestSupport.waitFor(() -> "王大姐".equals(name.getText().toString()));
		WebView text = activity.findViewById(R.id.summary_news_web);
		assertTrue(shadowOf(text).getLastLoadData().data.contains("照顾孤寡老人"));
		String before = count.getText().toString().replaceAll("\\D", "");

		// logged out: refused, nothing sent
		Topic.logIn(null);
		activity.findViewById(R.id.polling_button).performClick();
		assertEquals(activity.getString(R.string.please_login), ShadowToast.getTextOfLatestToast());
		TestSupport.idle(300);
		assertEquals(before, count.getText().toString().replaceAll("\\D", ""));

		Topic.logIn("1002");
		activity.findViewById(R.id.polling_button).performClick();
		TestSupport.waitFor(() -> !before.equals(count.getText().toString().replaceAll("\\D", "")));
		assertEquals(Integer.parseInt(before) + 1, Integer.parseInt(count.getText().toString().replaceAll("\\D", "")));
		assertEquals(activity.getString(R.string.polling_success), ShadowToast.getTextOfLatestToast());

		// leaving tells the polling screen, which shows the new count
		activity.onBackPressed();
		assertEquals(200, shadowOf(activity).getResultCode());
		shadowOf(polling).receiveResult(open, 200, null);
		TestSupport.waitFor(() -> votes(cell(root, "王大姐")) == Integer.parseInt(before) + 1);
	}
}

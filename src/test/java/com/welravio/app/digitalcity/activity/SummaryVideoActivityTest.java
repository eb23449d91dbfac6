package com.welravio.app.digitalcity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.neulion.media.control.impl.CommonVideoView;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.TestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

public class SummaryVideoActivityTest extends Topic {

	/** The address the player stand-in last prepared (it logs it through the screen's media logger). */
	static String played() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("NeuPlayer");
		for (int i = logs.size() - 1; i >= 0; i--) {
			if (logs.get(i).msg.startsWith("prepared ")) {
				return logs.get(i).msg.substring(9);
			}
		}
		return "";
	}

	@Test
	public void aProgrammeListsItsEpisodesAndPlaysTheOneTapped() {
		SummaryVideoActivity2_fn a = Robolectric.buildActivity(SummaryVideoActivity2_fn.class,
				SummaryNewsActivityTest.detail(SummaryVideoActivity2_fn.class, "2111", "vod")).setup().get();
		View root = a.getWindow().getDecorView();
		TestSupport.waitFor(() -> find(root, "淮河人家 第3集") != null);
		CommonVideoView player = a.findViewById(R.id.d_video_view);
		// the first episode plays at once
		TestSupport.waitFor(player::isPlaying);
		assertTrue(played(), played().matches("http://.*/files/media/episode1\\.mp4"));

		ListView list = ((PullToRefreshListView) a.findViewById(R.id.listView1)).getRefreshableView();
		int header = list.getHeaderViewsCount();
		list.performItemClick(list.getChildAt(header + 1), header + 1, 0);
		TestSupport.waitFor(() -> played().endsWith("episode2.mp4"));
		assertTrue(player.isPlaying());
		assertEquals(header + 1, list.getCheckedItemPosition());
	}
}

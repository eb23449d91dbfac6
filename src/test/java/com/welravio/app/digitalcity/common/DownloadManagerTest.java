/*
 * Tests offline downloads end to end against the local server. An episode is queued by its row's
 * download button, then started, listed and deleted from the downloads screen. A video post is
 * queued when its row is shown and started when its picture is tapped. Each test first deletes any
 * item already stored under the same key, so it starts with the item absent. Finished files are
 * compared byte for byte with the files the server serves.
 */
package com.welravio.app.digitalcity.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.*;

import com.welravio.app.digitalcity.*;
import com.welravio.app.digitalcity.activity.DownloadContentActivity;
import com.welravio.app.digitalcity.adapter.MyListAdapter;
import com.welravio.app.digitalcity.adapter.MyPostListAdapter;
import com.welravio.app.digitalcity.bean.DownLoadItem;
import com.welravio.app.digitalcity.bean.content.*;
import com.welravio.app.digitalcity.bean.summary.EpisodeItem;
import com.welravio.app.digitalcity.bean.summary.Summary;
import com.welravio.app.digitalcity.model.*;
import com.welravio.app.digitalcity.ui.ContentItemPostView;
import com.welravio.app.digitalcity.ui.EpisodeItemView2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/** Offline downloads: queued from an episode row or a video post, fetched from the server for real. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest extends OnServer {

	private static void assertServed(String name, String path) throws Exception {
		// The path is relative to the working directory, so these tests expect to run from the
		// directory that holds stubs.
		assertArrayEquals(Files.readAllBytes(new File("stubs/feed-server/files/media/" + name).toPath()),
				Files.readAllBytes(new File(path).toPath()));
	}

	private final Activity activity = Robolectric.setupActivity(Activity.class);

	/**
	 * Sets the adapter on a ListView, makes it the screen's content and idles so layout creates
	 * the rows; it returns the first row, or null if no row was laid out.
	 */
	private View row(BaseAdapter adapter) {
		ListView lv = new ListView(activity);
		lv.setAdapter(adapter);
		activity.setContentView(lv);
		TestSupport.idle(100);
		return lv.getChildAt(0);
	}

	private static String status(ListView list, int pos) {
		// Builds a fresh row for the position instead of reading the visible one, so the text
		// reflects the item's current status.
		return ((TextView) list.getAdapter().getView(pos, null, list).findViewById(R.id.id_download_item_status)).getText().toString();
	}

	@Test
	public void anEpisodeQueuedFromItsRowIsListedDownloadedAndDeleted() throws Exception {
		DownloadManager manager = DownloadManager.instance(activity);
		if (manager.findItemByKey("episode1.mp4") != null) {
			manager.deleteItem(manager.findItemByKey("episode1.mp4"));
		}
		ContentTargetView series = new ContentTargetView();
		series.setId("2111");
		series.setMenuId("vod");
		Answer<Summary> detail = new Answer<Summary>();
		DataProviderSummary.getInstance().getSummary(queue, detail, series, true);
		EpisodeItem episode = detail.await().getContent().getEpisodes()[0];

		// APP_TYPE is a shared static; it is restored in finally, so other tests see the original
		// value even if the click throws.
		int flavour = Constants.APP_TYPE;
		Constants.APP_TYPE = 2; // a flavour whose episode rows have a download button
		try {
			row(new MyListAdapter<EpisodeItem>(activity, EpisodeItemView2.class,
					Arrays.asList(episode))).findViewById(R.id.button1).performClick();
		} finally {
			Constants.APP_TYPE = flavour;
		}
		DownLoadItem item = manager.findItemByKey("episode1.mp4");
		assertEquals("第1集", item.getTitle());

		DownloadContentActivity screen = Robolectric.setupActivity(DownloadContentActivity.class);
		ListView list = screen.findViewById(R.id.id_download_listview);
		// Assumes the screen lists items in the same order as the manager's list.
		int pos = manager.getDownloadList().indexOf(item);
		assertEquals(screen.getString(R.string.download_status_wait), status(list, pos));

		// a tap starts it; the file comes from the server
		shadowOf(list).performItemClick(pos);
		// "over" is the finished status; the download runs in the background, so the test polls
		// for it.
		TestSupport.waitFor(() -> "over".equals(item.getStatus()));
		assertServed("episode1.mp4", item.getPath());
		// Idles 1100 ms so that the screen has refreshed before its row is read for the finished
		// status.
		TestSupport.idle(1100);
		assertEquals(screen.getString(R.string.download_status_over), status(list, pos));

		// a long press asks, then deletes the download and its file
		list.getOnItemLongClickListener().onItemLongClick(list, null, pos, pos);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.idle(10);
		assertNull(manager.findItemByKey("episode1.mp4"));
		// Both the record and the file on disk are gone after the confirmation.
		assertFalse(new File(item.getPath()).exists());
	}

	@Test
	public void aVideoPostIsDownloadedWhenItsPictureIsTapped() throws Exception {
		Answer<Content> posts = new Answer<Content>();
		DataProviderContent.getInstance().getContent(queue, posts, DataProviderTest.list("moments", "snap"), 0, true);
		ContentItem video = null;
		for (ContentItem post : posts.await().getContent().getItems()) {
			// Keeps the last video post in the list; if there is none, video stays null and the
			// next line throws NullPointerException.
			video = "video".equals(post.getContentType()) ? post : video;
		}
		MomentsDownloadManager manager = MomentsDownloadManager.instance(activity);
		if (manager.getItem(video.getVideoUrl()) != null) {
			manager.deleteItem(manager.getItem(video.getVideoUrl()));
		}

		View row = row(new MyPostListAdapter(activity, ContentItemPostView.class,
				new ArrayList<ContentItem>(Arrays.asList(video)), null));
		DownLoadItem item = manager.getItem(video.getVideoUrl());
		// Showing the row alone has queued the item in the waiting state, before any tap.
		assertEquals("wait", item.getStatus());
		row.findViewById(R.id.content_item_post_imageview).performClick();
		TestSupport.waitFor(() -> "over".equals(item.getStatus()));
		assertServed(video.getVideoUrl(), item.getPath());
	}
}

/*
 * Writes posts through the local-city, moments, paiker and picture screens and checks the result
 * on the test server: listed among the user's posts, liked, deleted, with uploaded pictures or
 * video fetchable. It inherits logIn, menu, page, row, shown and serverUrl from Topic and uses
 * SummaryScreensTest for toasts, texts and summary screens. Device parts are played by the test:
 * the Pictures provider answers picture-library queries with the file pickPicture just wrote, the
 * recorder gets its video through a system property, and a raw ServerSocket plays a server that
 * never answers. The last test calls UploadImage directly.
 */
package com.welravio.app.digitalcity.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.database.*;
import android.graphics.*;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.android.volley.toolbox.UploadImage;
import com.example.testpic.*;
import com.google.gson.Gson;
import com.welravio.app.digitalcity.MainSupport;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.TestSupport;
import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.bean.menu.MenuTargetView;

import java.io.*;
import java.net.*;
import java.util.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

/** Writing posts (local city, community) with pictures or a video; listing, liking and deleting them. */
public class PostingTest extends Topic {

	/** The device's picture library, holding the picture last taken. */
	public static class Pictures extends ContentProvider {
		/**
		 * Static: set before the provider is queried; shared by every instance and test.
		 */
		static String path;

		public boolean onCreate() { return true; }
		/**
		 * Ignores all query arguments and returns one row whose DATA column is path, so any
		 * picture query finds exactly that file.
		 */
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { path });
			return c;
		}
		public String getType(Uri u) { return null; }
		/**
		 * Writes are ignored; the library only serves reads.
		 */
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	static <T extends Activity> ActivityController<T> start(Class<T> screen, Intent extras) {
		// setClass points the given intent at the screen, changing the caller's intent in place,
		// so callers pass an intent holding only extras.
		return Robolectric.buildActivity(screen, extras.setClass(RuntimeEnvironment.getApplication(), screen)).setup();
	}

	/** Taps the popup's button (the popup the screen's "add" shows); returns what it opens. */
	static ShadowActivity.IntentForResult popup(Activity a, int button) {
		// Uses the latest popup the app showed, so the screen's add button must have opened it
		// just before.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
		return shadowOf(a).getNextStartedActivityForResult();
	}

	/** A photo taken on the device, then picked from the library through the screen's picker. */
	static void pickPicture(ActivityController<? extends Activity> screen) throws Exception {
		// Named by nanoTime so each call writes a new file.
		File f = new File(Environment.getExternalStorageDirectory(), System.nanoTime() + ".png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			// A 2×2 PNG of four colours; any decodable picture does.
			Bitmap.createBitmap(new int[] { Color.RED, Color.BLUE, Color.GREEN, Color.RED }, 2, 2, Bitmap.Config.ARGB_8888)
					.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Pictures.path = f.getPath();
		// Registered under MediaStore's authority, so the picker's queries reach Pictures.
		Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
		ShadowActivity.IntentForResult pick = popup(screen.get(), R.id.item_popupwindows_Photo);
		// Stopped while the picker runs, then restarted and given the picker's result before
		// resume, as a device would.
		screen.pause().stop();
		ImageBucketActivity b = Robolectric.buildActivity(ImageBucketActivity.class, pick.intent).setup().get();
		// Position 0 is the only picture Pictures lists.
		shadowOf((GridView) b.findViewById(R.id.image_bucket_grid)).performItemClick(0);
		b.findViewById(R.id.image_bucket_done).performClick();
		screen.restart();
		shadowOf(screen.get()).receiveResult(pick.intent, shadowOf(b).getResultCode(), shadowOf(b).getResultIntent());
		screen.resume();
		// Waits until the screen has taken in one picture.
		TestSupport.waitFor(() -> Bimp.max == 1);
	}

	/** Sends the post; the screen closes (and the system destroys it). */
	static void send(ActivityController<? extends PublishedActivity> c, String text) {
		((EditText) c.get().findViewById(R.id.content_post_activity_editText)).setText(text);
		// Calls the send handler directly with a null view.
		c.get().onSendClicked(null);
		TestSupport.waitFor(c.get()::isFinishing);
		assertEquals("发表成功", SummaryScreensTest.toast());
		// Destroyed after finishing, as the system would.
		c.pause().stop().destroy();
	}

	/** The user's own posts, as the right menu opens them. */
	static View mine(String menuId) {
		// The id goes in unquoted, so it must be a bare word for Gson to read it.
		MenuTargetView menu = new Gson().fromJson("{type:native,flavor:category,params:{id:" + menuId + "}}", MenuTargetView.class);
		return start(SlideContentActivity.class, new Intent().putExtra("INTENT_KEY_MENU_TARGETVIEW", menu)
				.putExtra("INTENT_KEY_MENU_ID", menuId)).get().getWindow().getDecorView();
	}

	@Test
	public void aLocalPostWithAPictureIsSentThenListedAmongMyPostsAndDeleted() throws Exception {
		// Topic's logIn, which takes a user id.
		logIn("1003");
		ActivityController<AddLocalCityActivity> c = start(AddLocalCityActivity.class, new Intent().putExtra("INTENT_KEY_PARAM_2", "house"));
		AddLocalCityActivity a = c.get();
		// what the page's buttons call: add a picture, send
		a.getPic(9);
		TestSupport.idle(100);
		pickPicture(c);
		String title = "城北一室一厅出租" + System.nanoTime();
		// Members without braces; the title is made unique by nanoTime so the row search finds
		// only this post.
		a.publish("\"title\":\"" + title + "\",\"content\":\"月租800元\"");
		TestSupport.waitFor(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		c.pause().stop().destroy();

		View root = mine("mylocalcity");
		TestSupport.waitFor(() -> row(root, title) != null);
		ListView list = (ListView) row(root, title).getParent();
		// The row's parent is the list, so its position gives the item behind the row.
		int pos = list.getPositionForView(row(root, title));
		// its picture reached the server
		ContentItem item = (ContentItem) list.getItemAtPosition(pos);
		// The first thumbnail name is a file under the server's /files/images.
		HttpURLConnection pic = (HttpURLConnection) new URL(serverUrl("/files/images/" + item.getThumbUrls()[0])).openConnection();
		assertTrue(pic.getResponseCode() == 200 && pic.getContentLength() > 0);
		// a long press offers 修改 / 删除
		list.getOnItemLongClickListener().onItemLongClick(list, null, pos, 0);
		// Item 1 of 修改 / 删除 is delete, then confirmed.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The row goes once the list reloads without the post.
		TestSupport.waitFor(() -> row(root, title) == null);
	}

	@Test
	public void aTextPostIsSentThenListedLikedAndDeleted() {
		logIn("1003");
		SubMainActivity m = menu("moments", "随手拍").get();
		// the action bar's write button
		ImageView write = m.getActionBar().getCustomView().findViewById(R.id.iv_actionbar_right);
		assertTrue(write.isShown());
		assertEquals(R.drawable.ic_write, shadowOf(write.getDrawable()).getCreatedFromResId());
		write.performClick();
		// Waits, as the write screen is started for a result only after the tap is handled.
		TestSupport.waitFor(() -> shadowOf(m).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult post = shadowOf(m).getNextStartedActivityForResult();
		ActivityController<PublishedActivity> p = Robolectric.buildActivity(PublishedActivity.class, post.intent).setup();
		// The category shown is the menu's title.
		assertEquals("随手拍", ((TextView) p.get().findViewById(R.id.content_post_activity_rbt_category)).getText().toString());
		String text = "晚饭后去河边散步" + System.nanoTime();
		send(p, text);
		// A RESULT_OK hand-back makes the list reload with the new post.
		shadowOf(m).receiveResult(post.intent, Activity.RESULT_OK, null);
		TestSupport.waitFor(() -> row(page(m), text) != null);
		row(page(m), text).findViewById(R.id.content_item_post_like).performClick();
		// The like line names the users who liked it, including the logged-in one.
		TestSupport.waitFor(() -> ((TextView) row(page(m), text).findViewById(R.id.content_item_post_like_tv)).getText().toString().contains("wangwu"));
		row(page(m), text).findViewById(R.id.content_item_post_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> row(page(m), text) == null);
		// a post's comments on their own screen
		SummaryScreensTest.open(SummaryFollowActivity.class, "2601", "moments", "拍得真好！");
	}

	@Test
	public void anEmptyPostIsRefusedAPaikerPostNeedsAVideoAndAPicturePostSendsItsPicture() throws Exception {
		logIn("1002");
		ActivityController<PublishPaikeActivity> c = start(PublishPaikeActivity.class, new Intent().putExtra("INTENT_KEY_POST_TYPE", 3));
		PublishPaikeActivity p = c.get();
		// An empty post is refused first; with text, the missing video is refused next.
		p.onSendClicked(null);
		assertEquals("发表内容为空", SummaryScreensTest.toast());
		((EditText) p.findViewById(R.id.content_post_activity_editText)).setText("雨后");
		p.onSendClicked(null);
		assertEquals("请添加视频", SummaryScreensTest.toast());
		// the camera (a device) has no video, then the one named by camera.video
		((GridView) p.findViewById(R.id.content_post_activity_gridview)).performItemClick(null, 0, 0);
		ShadowActivity.IntentForResult rec = popup(p, R.id.item_popupwindows_video);
		VideoRecodeActivity v = Robolectric.buildActivity(VideoRecodeActivity.class, rec.intent).setup().get();
		// Cleared so no leftover path is used; with no video, recording does nothing and the
		// screen stays open.
		System.clearProperty(VideoRecodeActivity.PROPERTY_VIDEO);
		v.onRecordClicked(null);
		assertFalse(v.isFinishing());
		File video = new File(v.getCacheDir(), "rain.mp4");
		// 2048 zero bytes; the contents are never checked.
		try (FileOutputStream o = new FileOutputStream(video)) { o.write(new byte[2048]); }
		System.setProperty(VideoRecodeActivity.PROPERTY_VIDEO, video.getPath());
		v.onRecordClicked(null);
		// Cleared again so later tests see no video.
		System.clearProperty(VideoRecodeActivity.PROPERTY_VIDEO);
		shadowOf(p).receiveResult(rec.intent, shadowOf(v).getResultCode(), shadowOf(v).getResultIntent());
		String text = "雨后彩虹" + System.nanoTime();
		send(c, text);
		View root = mine("mypaiker");
		TestSupport.waitFor(() -> row(root, text) != null);
		// the paiker post on its own screen (as its row's "more" opens it) takes a like
		ListView list = (ListView) row(root, text).getParent();
		// The post is passed whole as the "item" extra, as its row's "more" does.
		PaikerActivity k = start(PaikerActivity.class, new Intent().putExtra("item",
				(ContentItem) list.getItemAtPosition(list.getPositionForView(row(root, text))))).get();
		TestSupport.waitFor(() -> shown(k, text));
		k.findViewById(R.id.content_item_post_like).performClick();
		TestSupport.waitFor(() -> SummaryScreensTest.text(k, R.id.content_item_post_like_tv).contains("lisi"));

		// no text, a picture
		ActivityController<PublishedActivity> c2 = start(PublishedActivity.class, new Intent().putExtra("INTENT_KEY_PARAM",
				new String[] { "随手拍" }).putExtra("INTENT_KEY_PARAM_2", new String[] { "snap" }).putExtra("INTENT_KEY_POS", 0));
		((GridView) c2.get().findViewById(R.id.content_post_activity_gridview)).performItemClick(null, 0, 0);
		pickPicture(c2);
		// An empty text with a picture is accepted and sent.
		send(c2, "");
	}

	@Test
	public void aLocalPostsPageGetsItsSummaryAndOpensItsPictures() {
		SummaryLocalCityActivity a = SummaryScreensTest.open(SummaryLocalCityActivity.class, "2501", "localcity", "评论");
		WebView page = (WebView) ((ViewGroup) a.findViewById(R.id.id_summary_content_view)).getChildAt(0);
		TestSupport.waitFor(() -> serverUrl("/files/html/local/localcity.html").equals(shadowOf(page).getLastLoadedUrl()));
		// the page loads, then calls the app as its onload and a picture tap do
		shadowOf(page).performSuccessfulPageLoadClientCallbacks();
		a.initAll();
		TestSupport.idle(100);
		// The post's data reaches the page as evaluated JavaScript holding its title and picture
		// address.
		String script = shadowOf(page).getLastEvaluatedJavascript();
		assertTrue(script, script.contains("城南新区两室一厅出租") && script.contains(serverUrl("/files/images/local1.png")));
		a.showPic(0);
		// A picture tap opens the viewer with the picture file names.
		assertArrayEquals(new String[] { "local1.png" }, shadowOf(a).getNextStartedActivity().getStringArrayExtra("INTENT_KEY_PARAM"));
	}

	@Test
	public void aLocalPostTheServerDoesNotHaveShowsNoData() {
		// Item 9999 is unknown to the server.
		SummaryLocalCityActivity a = start(SummaryLocalCityActivity.class, new Intent().putExtra("INTENT_KEY_PARAM", "9999")
				.putExtra("INTENT_KEY_MENU_ID", "localcity")).get();
		WebView page = (WebView) ((ViewGroup) a.findViewById(R.id.id_summary_content_view)).getChildAt(0);
		String url = serverUrl("/files/html/local/localcity.html");
		TestSupport.waitFor(() -> url.equals(shadowOf(page).getLastLoadedUrl()));
		// the page loads, then calls the app as its onload does
		shadowOf(page).getWebViewClient().onPageFinished(page, url);
		a.initAll();
		TestSupport.idle(100);
		// With no data the loading view stays, its progress hidden.
		assertTrue(a.findViewById(R.id.id_summary_loading_view).isShown());
		assertFalse(a.findViewById(R.id.view_loading_progress).isShown());
	}

	@Test
	public void myOwnCommentOnAPostOffersToDeleteIt() {
		logIn("1001");
		SubMainActivity m = menu("moments", "随手拍").get();
		TestSupport.waitFor(() -> row(page(m), "拍得真好！") != null);
		View comment = MainSupport.find(page(m), "拍得真好！");
		// The comment's text view has no click listener; the loop climbs to the first ancestor
		// that has one.
		while (!comment.hasOnClickListeners()) {
			comment = (View) comment.getParent();
		}
		comment.performClick();
		// The comment is user 1001's own, so the tap offers its deletion in a dialog.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void anUploadKeepsANameWithASpaceReportsAFolderAsAnErrorAndStopsWhenCancelled() throws Exception {
		// The space in the name must survive the upload.
		File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "rain drops.mp4");
		try (FileOutputStream o = new FileOutputStream(video)) { o.write(new byte[512]); }
		List<String> results = new ArrayList<>();
		UploadImage.OnUploadResultListener listener = new UploadImage.OnUploadResultListener() {
			public void onSuccess() { results.add("success"); }
			public void onError() { results.add("error"); }
		};
		String url = serverUrl("/upload?member_id=");
		new UploadImage().upload(url, video, listener, "77", video.getName(), "momentsvideo");
		TestSupport.waitFor(() -> results.size() == 1);
		assertEquals("success", results.get(0));
		// The download with the space encoded as %20 returns all 512 bytes.
		assertEquals(512, new URL(serverUrl("/download?id=77&file_name=rain%20drops.mp4")).openConnection().getContentLength());
		// a folder is there, but no file can be read from it
		new UploadImage().upload(url, video.getParentFile(), listener, "77", "0.jpg", null);
		TestSupport.waitFor(() -> results.size() == 2);
		assertEquals("error", results.get(1));
		// a server that takes the file and has not answered yet: cancelling closes the connection
		try (ServerSocket slow = new ServerSocket(0)) {
			UploadImage uploader = new UploadImage();
			uploader.upload("http://127.0.0.1:" + slow.getLocalPort() + "/upload?member_id=", video, listener, "77", "1.jpg", null);
			try (Socket s = slow.accept()) {
				// Bounds each read below to five seconds.
				s.setSoTimeout(5000);
				byte[] b = new byte[4096];
				// Reads the start of the request, so the upload is under way before it is
				// cancelled.
				s.getInputStream().read(b);
				uploader.cancel();
				// Reads to end of stream, which comes when the cancelled upload closes its
				// connection.
				while (s.getInputStream().read(b) != -1) {
				}
			}
		}
		// Then no callback arrives: the list stays at two.
		TestSupport.idle(300);
		assertEquals(2, results.size());
	}
}

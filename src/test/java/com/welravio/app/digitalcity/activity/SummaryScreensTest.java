/*
 * Covers the detail screens a list row opens, against the test server and Topic's log-in state.
 * open() builds a screen with a row's extras and waits for a given text. Other helpers send
 * comments through the comment dialog, tap list rows, swipe galleries with hand-made touch events
 * while stepping the main looper and clock, and read the last played address from the log. Server
 * answers arrive asynchronously, so checks wait with TestSupport.waitFor rather than asserting at
 * once.
 */
package com.welravio.app.digitalcity.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.*;
import android.view.*;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.*;

import com.amap.api.services.core.LatLonPoint;
import com.neulion.media.control.AudioService;
import com.neulion.media.control.impl.CommonVideoView;
import com.welravio.app.digitalcity.*;
import com.welravio.app.digitalcity.ui.galleryview.PicGallery;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

/** The detail screens: article, pictures, video, audio, shop item. */
public class SummaryScreensTest extends Topic {

	/** A detail screen as a list row opens it, once its answer shows. */
	static <T extends Activity> T open(Class<T> screen, String id, String menuId, String shows) {
		// setup() takes the screen through create, start and resume before the wait begins.
		T a = Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)
				.putExtra("INTENT_KEY_PARAM", id).putExtra("INTENT_KEY_MENU_ID", menuId)).setup().get();
		// Callers get the screen only after the expected text is on it, so its content has loaded.
		TestSupport.waitFor(() -> shown(a, shows));
		return a;
	}

	static void comment(Activity a, String text) {
		a.findViewById(R.id.summary_send_commend).performClick();
		// The send button must show the dialog synchronously for the latest dialog to be the
		// comment dialog.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.dialog_comment_edit)).setText(text);
		d.findViewById(R.id.dialog_comment_send).performClick();
	}

	static String toast() {
		// Returns the most recent toast shown, which may be an older one if the screen showed
		// none.
		return ShadowToast.getTextOfLatestToast();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void tap(Activity a, String row) {
		View v = row(a.getWindow().getDecorView(), row);
		// The cast assumes the row sits directly in a ListView; a GridView row would throw here.
		ListView list = (ListView) v.getParent();
		list.performItemClick(v, list.getPositionForView(v), 0);
	}

	/** A finger swiping to the left, then the animation it starts to its end (its clock moving 16 ms a task). */
	static void swipe(View v, BooleanSupplier done) {
		// Serves as both down time and base event time, so the events form one gesture.
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < 4; i++) {
			// Actions 0, 2 and 1 are down, move and up, 15 ms apart, with x stepping left by a
			// quarter of the width each time. A 1000-pixel view gets x of 900, 650, 400 and 150.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 15, i == 0 ? 0 : i == 3 ? 1 : 2, v.getWidth() * (0.9f - i * 0.25f), 99, 0));
		}
		// Each step advances the clock 16 ms and runs one main-looper task. Once done holds, end
		// is capped at 60 steps later, about 960 ms, so the animation can settle. Min keeps that
		// first cap.
		for (int i = 0, end = 3000; i < end; i++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			shadowOf(Looper.getMainLooper()).runOneTask();
			end = done.getAsBoolean() ? Math.min(end, i + 60) : end;
		}
		// Fails if the condition never held within 3000 steps, 48 simulated seconds.
		assertTrue(done.getAsBoolean());
	}

	/** The address the player stand-in last prepared (the screens log it as NeuPlayer). */
	static String played() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("NeuPlayer");
		// Searches from the newest entry back, so the last prepare wins.
		for (int i = logs.size() - 1; i >= 0; i--) {
			if (logs.get(i).msg.startsWith("prepared ")) {
				// "prepared " is 9 characters, leaving just the address.
				return logs.get(i).msg.substring(9);
			}
		}
		// An empty string means nothing has been prepared yet.
		return "";
	}

	@Test
	public void anArticleShowsItsTextTakesACommentALikeAShareAndOpensItsPictures() {
		logIn("1001");
		SummaryNewsActivity a = open(SummaryNewsActivity.class, "2001", "news", "好消息，期待今年更好！");
		ShadowWebView.LoadData load = shadowOf((WebView) a.findViewById(R.id.summary_news_content_txt)).getLastLoadData();
		assertEquals("base64", load.encoding);
		// The article body arrives as base64 and is decoded as UTF-8 before searching.
		String html = new String(java.util.Base64.getDecoder().decode(load.data), java.nio.charset.StandardCharsets.UTF_8);
		assertTrue(html, html.contains("3月1日，阜南县召开全县经济工作会议。"));
		comment(a, "会议开得好");
		TestSupport.waitFor(() -> shown(a, "会议开得好"));
		View like = a.findViewById(R.id.summary_send_favorite);
		like.performClick();
		// The like button turns selected only after the like succeeds.
		TestSupport.waitFor(like::isSelected);
		Dialog before = ShadowDialog.getLatestDialog();
		a.findViewById(R.id.summary_send_share).performClick();
		// The share dialog is told apart from earlier ones by identity, not by its content.
		assertTrue(ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
		a.findViewById(R.id.summary_news_content_image).performClick();
		Intent gallery = shadowOf(a).getNextStartedActivity();
		assertEquals(ImageBrowerActivity.class.getName(), gallery.getComponent().getClassName());
		// The gallery intent carries the article's picture names under INTENT_KEY_PARAM.
		assertArrayEquals(new String[] { "news1.png", "news2.png" }, gallery.getStringArrayExtra("INTENT_KEY_PARAM"));
	}

	@Test
	public void theGallerySwipesThroughTheItemsPicturesWithTheirTexts() {
		SummaryImageActivity a = open(SummaryImageActivity.class, "2301", "photo", "淮河晨光");
		PicGallery gallery = a.findViewById(R.id.pic_summary_gallery);
		swipe(gallery, () -> shown(a, "油菜花田"));
		// The counter is 1-based: the second of three pictures reads "2/3".
		assertEquals("2/3", text(a, R.id.pic_summary_image_count));
		swipe(gallery, () -> shown(a, "王家坝闸"));
		assertEquals("3/3", text(a, R.id.pic_summary_image_count));
		// the picture browser starts at the picture it is given
		ImageBrowerActivity b = Robolectric.buildActivity(ImageBrowerActivity.class, new Intent()
				.putExtra("INTENT_KEY_PARAM", new String[] { "news1.png", "news2.png", "news3.png" })
				.putExtra("INTENT_KEY_GALLERY_POSITION", 1)).setup().get();
		PicGallery pictures = b.findViewById(R.id.image_brower_gallery);
		// Picture names are resolved under /files/images on the server.
		assertEquals(serverUrl("/files/images/news2.png"), pictures.getSelectedItem());
		assertEquals("2/3", text(b, R.id.image_brower_count));
		swipe(pictures, () -> "3/3".equals(text(b, R.id.image_brower_count)));
	}

	@Test
	public void theGalleryRebuiltAfterARotationHoldsOnePictureView() {
		ActivityController<SummaryImageActivity> c = Robolectric.buildActivity(SummaryImageActivity.class, new Intent()
				.putExtra("INTENT_KEY_PARAM", "2301").putExtra("INTENT_KEY_MENU_ID", "photo")).setup();
		TestSupport.waitFor(() -> shown(c.get(), "淮河晨光"));
		// recreate() rebuilds the screen as a configuration change does. Exactly one fragment
		// afterwards shows the old picture fragment was not added again.
		SummaryImageActivity a = c.recreate().get();
		TestSupport.waitFor(() -> shown(a, "淮河晨光"));
		assertEquals(1, a.getSupportFragmentManager().getFragments().size());
	}

	@Test
	public void aStationWithoutAProgrammeGuideShowsItsThreeDays() {
		SummaryVideoActivity a = Robolectric.buildActivity(SummaryVideoActivity.class, new Intent()
				.putExtra("INTENT_KEY_PARAM", "2201").putExtra("INTENT_KEY_MENU_ID", "station")).setup().get();
		ViewPager pager = a.findViewById(R.id.pager);
		TestSupport.waitFor(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
		// This station has no programme guide, so the pager falls back to three day pages.
		assertEquals(3, pager.getAdapter().getCount());
		TestSupport.waitFor(() -> !a.findViewById(R.id.id_content_loading_view).isShown());
	}

	@Test
	public void aProgrammeListsItsEpisodesAndPlaysTheOneTapped() {
		SummaryVideoActivity2_fn a = open(SummaryVideoActivity2_fn.class, "2111", "vod", "淮河人家 第3集");
		CommonVideoView player = a.findViewById(R.id.d_video_view);
		TestSupport.waitFor(player::isPlaying);
		// The first episode starts on its own before any tap.
		assertEquals(serverUrl("/files/media/episode1.mp4"), played());
		tap(a, "淮河人家 第2集");
		TestSupport.waitFor(() -> played().endsWith("/files/media/episode2.mp4"));
		assertTrue(player.isPlaying());
	}

	/** The music notification as it is drawn now, or null. */
	static View notification() {
		Context app = RuntimeEnvironment.getApplication();
		// The music notification is looked up by the id Constants.APP_TYPE.
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(Constants.APP_TYPE);
		// Inflating the RemoteViews gives real views, whose buttons can be clicked.
		return n == null ? null : n.contentView.apply(app, null);
	}

	@Test
	public void theAudioPlaysAndTheNotificationsButtonsPauseResumeAndClose() {
		// Releasing the singleton clears a notification left by an earlier test.
		NotificationInstance.getInstance(RuntimeEnvironment.getApplication()).release(); // a new process
		ActivityController<SummaryAudioActivity> c = Robolectric.buildActivity(SummaryAudioActivity.class, new Intent()
				.putExtra("INTENT_KEY_PARAM", "2201").putExtra("INTENT_KEY_MENU_ID", "station")).setup();
		SummaryAudioActivity a = c.get();
		TestSupport.waitFor(() -> shown(a, "FM 98.6 阜南新闻综合广播"));
		assertTrue(AudioService.getGlobalPlayer().isPlaying() && a.mPlayButton.isSelected());
		assertEquals("阜南人民广播电台", ((TextView) notification().findViewById(R.id.title_music_name)).getText().toString());
		notification().findViewById(R.id.paly_pause_music).performClick();
		// Idling lets the button's broadcast be handled before the player is checked.
		TestSupport.idle(100);
		assertFalse(AudioService.getGlobalPlayer().isPlaying());
		// with the screen closed, the app's own receiver answers the buttons
		c.pause().stop().destroy();
		notification().findViewById(R.id.paly_pause_music).performClick();
		TestSupport.idle(100);
		assertTrue(AudioService.getGlobalPlayer().isPlaying());
		notification().findViewById(R.id.delete_music).performClick();
		TestSupport.idle(100);
		assertFalse(AudioService.getGlobalPlayer().isPlaying());
		assertNull(notification());
	}

	@Test
	public void aShopShowsItsAddressAndDistanceFromTheUserAndTheAddressOpensTheRoute() {
		SummaryCommodityActivity a = open(SummaryCommodityActivity.class, "2402", "food", "阜南县人民路02号");
		assertEquals("老街小吃，本地特色美食。", text(a, R.id.summary_commodity_business_summary_content));
		// the user stands at 32.638, 115.595 (the location setting); the shop at 32.641, 115.590
		assertEquals("574m", text(a, R.id.summary_commodity_contact_address_distance));
		a.findViewById(R.id.summary_commodity_address_layout).performClick();
		Intent route = shadowOf(a).getNextStartedActivity();
		assertEquals(32.638, ((LatLonPoint) route.getParcelableExtra("INTENT_KEY_MAP_START")).getLatitude(), 1e-9);
		assertEquals(115.590, ((LatLonPoint) route.getParcelableExtra("INTENT_KEY_MAP_END")).getLongitude(), 1e-9);
	}

	@Test
	public void commentsAndLikesNeedALogInAnEmptyCommentIsRefusedAndOnlyMyOwnCommentIsDeleted() {
		logIn(null);
		SummaryNewsActivity a = open(SummaryNewsActivity.class, "2002", "news", "县城新增三条公交线路");
		comment(a, "好");
		// Logged out, both the comment and the like are refused with the same toast.
		assertEquals("请先登录", toast());
		a.findViewById(R.id.summary_send_favorite).performClick();
		assertEquals("请先登录", toast());
		logIn("1002");
		comment(a, "  ");
		// A comment of spaces counts as empty.
		assertEquals("评论内容为空!", toast());
		// A unique suffix keeps comments left on the server by earlier runs from matching.
		String mine = "终于通公交了" + System.nanoTime();
		comment(a, mine);
		TestSupport.waitFor(() -> shown(a, mine));
		ListView hot = a.findViewById(R.id.id_summary_hotfollow_listview);
		int dialogs = ShadowDialog.getShownDialogs().size();
		logIn("1003");
		// Assumes the new comment is at position 0. Another user's long press must open no dialog.
		hot.getOnItemLongClickListener().onItemLongClick(hot, null, 0, 0);
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		logIn("1002");
		hot.getOnItemLongClickListener().onItemLongClick(hot, null, 0, 0);
		// As the author, the long press opens a confirmation whose positive button deletes the
		// comment.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> !shown(a, mine));
	}

	@Test
	public void aVideoArticlePlaysInPlaceAndAVoteNeedsAChoiceThenCountsTheVoter() {
		SummaryNewsActivity v = open(SummaryNewsActivity.class, "2004", "news", "淮河防汛演练视频");
		v.findViewById(R.id.summary_news_image_play_icon).performClick();
		TestSupport.waitFor(((CommonVideoView) v.findViewById(R.id.d_video_view))::isPlaying);
		assertEquals(serverUrl("/files/media/news_video.mp4"), played());
		// The video plays inside the article; no player screen is started.
		assertNull(shadowOf(v).getNextStartedActivity());

		logIn("1003");
		SummaryNewsActivity a = open(SummaryNewsActivity.class, "2007", "news", "多选");
		// The total reads like "12人参与"; removing the suffix leaves the number.
		int voters = Integer.parseInt(text(a, R.id.summary_news_vote_total).replace("人参与", ""));
		a.findViewById(R.id.summary_news_vote_submmit_bt).performClick();
		assertEquals("请选择投票", toast());
		ListView choices = a.findViewById(R.id.summary_news_vote_listview);
		choices.performItemClick(choices.getChildAt(0), 0, 0);
		// This vote takes several choices; the first and third are picked before submitting.
		choices.performItemClick(choices.getChildAt(2), 2, 0);
		a.findViewById(R.id.summary_news_vote_submmit_bt).performClick();
		TestSupport.waitFor(() -> shown(a, "投票结果"));
		assertEquals((voters + 1) + "人参与", text(a, R.id.summary_news_vote_total));
	}

	@Test
	public void aLiveChannelListsTheDaysProgrammesReplaysAPastOneAndTurnsBackToLive() {
		SummaryVideoActivity2 a = open(SummaryVideoActivity2.class, "2101", "live", "重播：阜南新闻");
		assertEquals(serverUrl("/files/media/live.m3u8"), played());
		tap(a, "重播：阜南新闻");
		// A past programme replays the live stream with a playseek query.
		TestSupport.waitFor(() -> played().contains("live.m3u8?playseek="));
		a.findViewById(R.id.id_summary_video_trunlive_bt).performClick();
		// Turning back to live plays the plain address again.
		TestSupport.waitFor(() -> played().endsWith("live.m3u8"));
	}
}

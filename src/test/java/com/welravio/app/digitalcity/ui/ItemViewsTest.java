/*
 * Binds hand-built beans, parsed by Gson from JSON literals, into the app's row views through
 * MyListAdapter or MyPostListAdapter. The adapter drives a ListView set as a bare activity's
 * content, and the tests then read the row's child views. Each test starts with a fresh blank
 * activity and a loaded config. Pictures named by URL are fetched from the test server, and
 * waitForPicture tells them apart from resource placeholders by the resource id their drawable was
 * created from. Preferences written through PreferenceUtil before binding set the log-in state,
 * read marks, location and install date that the rows read.
 */
package com.welravio.app.digitalcity.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welravio.app.digitalcity.MainSupport;
import com.welravio.app.digitalcity.MyApplication;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.TestSupport;
import com.welravio.app.digitalcity.adapter.MyListAdapter;
import com.welravio.app.digitalcity.adapter.MyPostListAdapter;
import com.welravio.app.digitalcity.base.BaseViewGroup;
import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.bean.follow.FollowItem;
import com.welravio.app.digitalcity.bean.follow.User;
import com.welravio.app.digitalcity.bean.hangfeng.QuestionItem;
import com.welravio.app.digitalcity.bean.menu.MenuItem;
import com.welravio.app.digitalcity.bean.summary.EpisodeItem;
import com.welravio.app.digitalcity.bean.summary.Item;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.fragment.ListContentFragment;
import com.welravio.app.digitalcity.interfaces.OnPostActionListener;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** Each family of list rows, bound by the app's own adapters in a ListView as the screens do. */
@RunWith(RobolectricTestRunner.class)
public class ItemViewsTest {
	/**
	 * A user JSON fragment shared by several beans: an id, a name and a head picture file on the
	 * server.
	 */
	private static final String ZHANG = "{uid:'u1',uName:'张三',uHead:'head_zhangsan.png'}";
	private Activity activity;

	/**
	 * Pictures are fetched from this server, so it must run before any row binds.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		TestSupport.startServer();
	}

	@Before
	public void loadConfig() {
		// A bare activity gives the rows a window to lay out in. The config is loaded next, so
		// picture URLs can be resolved.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		MainSupport.loadConfig();
	}

	/**
	 * Gson accepts the unquoted keys and single quotes used by the literals in this class.
	 */
	private static <T> T bean(String json, Class<T> type) {
		return new Gson().fromJson(json, type);
	}

	/**
	 * Setting the list as content and idling lets it lay out. Without the idle, getChildAt would
	 * return no rows.
	 */
	private ListView show(BaseAdapter adapter) {
		ListView lv = new ListView(activity);
		lv.setAdapter(adapter);
		activity.setContentView(lv);
		TestSupport.idle(100);
		return lv;
	}

	/** The items bound by MyListAdapter into rows of this class, in a ListView on the screen. */
	@SafeVarargs
	private final <T> ListView rows(Class<? extends BaseViewGroup<T>> view, T... items) {
		// MyListAdapter builds each row from the given view class and binds one item to it.
		return show(new MyListAdapter<T>(activity, view, Arrays.asList(items)));
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Checks only this view's own visibility, not whether its parents are shown.
	 */
	private static boolean shown(View row, int id) {
		return row.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** A picture not from the app's resources: it came from the server. */
	private static void waitForPicture(View row, int id) {
		// Loading is asynchronous, so this is polled. The drawable must exist, have a width, and
		// not come from a resource (created-from id -1), which rules out the placeholder.
		ImageView iv = (ImageView) row.findViewById(id);
		TestSupport.waitFor(() -> iv.getDrawable() != null && iv.getDrawable().getIntrinsicWidth() > 0
				&& shadowOf(iv.getDrawable()).getCreatedFromResId() == -1);
	}

	/**
	 * Returns the resource the shown drawable was created from, or -1 for a picture from the
	 * server.
	 */
	private static int drawableRes(View row, int id) {
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void contentRowShowsTheItemAndItsPictureFromTheServer() {
		ContentItem item = bean("{id:'c1',type:'imageAndtext',contentType:'video',title:'阜南新闻',author:'阜南日报',"
				+ "date:'2024-03-05 10:20:30',clickCount:12,followCount:5,thumbUrls:['news1.png']}", ContentItem.class);
		// The fragment maps the item's type to its row class, here the image-and-text row.
		ListContentFragment lists = new ListContentFragment();
		View row = rows(lists.getViewClass(item.getType()), item).getChildAt(0);

		assertEquals("阜南新闻", text(row, R.id.content_imageandtext_list_title_tv));
		assertEquals("来源：阜南日报", text(row, R.id.content_imageandtext_list_from));
		// Only the date part of the timestamp is shown.
		assertEquals("2024-03-05", text(row, R.id.content_imageandtext_list_date));
		// The counts get their unit suffix after a space, for example 12 becomes 12 浏览.
		assertEquals("12 浏览", text(row, R.id.content_imageandtext_list_click));
		assertEquals("5 评论", text(row, R.id.content_imageandtext_list_follow));
		// The play icon shows because the contentType is video; the bare item below lacks it.
		assertTrue(shown(row, R.id.contrent_iamgeandtext_list_icon_play));
		waitForPicture(row, R.id.content_imageandtext_list_image_iv);
	}

	@Test
	public void missingPicturesShowThePlaceholderAndEmptyTextsAreHidden() {
		// content row: no title takes the description; no author, no date; a read item is grey
		ContentItem noTitle = bean("{id:'c2',description:'只有摘要',date:'昨天'}", ContentItem.class);
		// A thumbnail list holding an empty URL must still give the placeholder.
		ContentItem bare = bean("{id:'c3',thumbUrls:['']}", ContentItem.class);
		// Marking c2 read in preferences, keyed by its id, turns its title grey.
		PreferenceUtil.getInstance(activity).setBoolean("c2", true);
		ListView lv = rows(ContentItemImageAndTextView.class, noTitle, bare);
		View row = lv.getChildAt(0);
		// With no title, the description takes the title's place.
		assertEquals("只有摘要", text(row, R.id.content_imageandtext_list_title_tv));
		assertEquals(activity.getResources().getColor(R.color.gray),
				((TextView) row.findViewById(R.id.content_imageandtext_list_title_tv)).getCurrentTextColor());
		// With no author, the source text is empty rather than hidden; with a date that is not a
		// timestamp, the date view hides.
		assertEquals("", text(row, R.id.content_imageandtext_list_from));
		assertFalse(shown(row, R.id.content_imageandtext_list_date));
		assertFalse(shown(row, R.id.contrent_iamgeandtext_list_icon_play));
		// With no thumbnail, the placeholder resource is shown.
		assertEquals(R.drawable.content_image_test, drawableRes(row, R.id.content_imageandtext_list_image_iv));
		row = lv.getChildAt(1);
		// With neither title nor description, the title view is hidden.
		assertFalse(shown(row, R.id.content_imageandtext_list_title_tv));
		assertEquals(R.drawable.content_image_test, drawableRes(row, R.id.content_imageandtext_list_image_iv));

		// post with no text, pictures, likes or comments
		row = show(new MyPostListAdapter(activity, ContentItemPostView.class,
				Arrays.asList(bean("{id:'p0',user:{uid:'u9'}}", ContentItem.class)), null)).getChildAt(0);
		// A post with nothing but a user hides its name, text, single picture, grid and comment
		// block.
		assertFalse(shown(row, R.id.content_item_post_username_tv));
		assertFalse(shown(row, R.id.content_item_post_description_tv));
		assertFalse(shown(row, R.id.content_item_post_imageview));
		assertFalse(shown(row, R.id.content_item_post_gridLayout));
		assertFalse(shown(row, R.id.content_item_post_follows_view));

		// comment by a user without a head picture, with no text and no reply target
		row = rows(FollowItemView2.class, bean("{user:{uName:'王五'}}", FollowItem.class)).getChildAt(0);
		// Without a head picture, the image view hides instead of showing a placeholder.
		assertFalse(shown(row, R.id.content_follow_list_image_iv));
		assertFalse(shown(row, R.id.content_follow_list_description_tv));
		assertFalse(shown(row, R.id.content_follow_list_replay_tv));
	}

	@Test
	public void shopAndAudioRowsShowWithoutPictureReadableDateOrCoordinates() {
		PreferenceUtil prefs = PreferenceUtil.getInstance(activity);
		// The device's coordinates and install date are set before binding, because the row reads
		// them as it binds.
		prefs.setString("preference_gps_lon", "115.595");
		prefs.setString("preference_gps_lat", "32.638");
		prefs.setString("preference_key_install_date", "60000");
		View shop = rows(ContentItemImageAndTextView10.class,
				bean("{id:'s1',title:'老街小吃',date:'昨天',commodity:{info:'本地特色'}}", ContentItem.class)).getChildAt(0);
		// The install date is cleared right after binding, so the rows bound later in this test do
		// not see it.
		prefs.setString("preference_key_install_date", "");
		assertEquals("本地特色", text(shop, R.id.content_imageandtext_3_tv2));
		// The distance view stays hidden because the item has no coordinates of its own.
		assertFalse(shown(shop, R.id.content_imageandtext_3_tv3));
		// The new mark stays hidden because the item's date is not a readable timestamp.
		assertFalse(shown(shop, R.id.content_imageandtext_3_image_new));
		View audio = rows(ContentItemImageAndTextView12.class, bean("{id:'a1',title:'戏曲频道'}", ContentItem.class)).getChildAt(0);
		assertEquals("戏曲频道", text(audio, R.id.content_imageandtext_12_title));
		// With no picture, the audio row shows the placeholder resource.
		assertEquals(R.drawable.content_image_test, drawableRes(audio, R.id.content_imageandtext_12_image));
	}

	@Test
	public void postRowShowsPicturesLikesAndCommentsAndHandsOnItsActions() {
		PreferenceUtil prefs = PreferenceUtil.getInstance(activity);
		// Logged in as u1, the owner of the second post, so only that post shows a delete button.
		prefs.setBoolean("preference_key_is_login", true);
		prefs.setString("preference_user_id", "u1");
		// Captures the id and position the like callback receives.
		String[] liked = new String[2];
		OnPostActionListener listener = new OnPostActionListener() {
			public void onMoreClicked(String id, int position) {}
			public void onReplayClicked(String id, User user, boolean isSub, int main, int sub) {}
			public void onDeleteClicked(String id, int position) {}
			public void onLikeClicked(String id, int position) { liked[0] = id; liked[1] = "" + position; }
			public void onPollClick(String id, int position) {}
			public void onShareClicked(String id, int position) {}
		};
		String follow = "{user:" + ZHANG + ",content:'说得好'}";
		ContentItem other = bean("{id:'p1',user:{uid:'u2',uName:'李四'},description:'别人的'}", ContentItem.class);
		// This post has three thumbnails, two likers, four hot comments and a comment count of 5.
		ContentItem mine = bean("{id:'p2',contentType:'image',user:" + ZHANG + ",description:'春到淮河',date:'2024-03-05 10:20:30',"
				+ "thumbUrls:['news1.png','news2.png','news3.png'],likeUser:[{uName:'李四'},{uName:'王五'}],likeCount:'2',"
				+ "followCount:5,hotFollows:[" + follow + "," + follow + "," + follow + "," + follow + "]}", ContentItem.class);
		ListView lv = show(new MyPostListAdapter(activity, ContentItemPostView.class, Arrays.asList(other, mine), listener));

		assertFalse(shown(lv.getChildAt(0), R.id.content_item_post_delete));
		View row = lv.getChildAt(1);
		assertEquals("张三", text(row, R.id.content_item_post_username_tv));
		assertEquals("春到淮河", text(row, R.id.content_item_post_description_tv));
		// The time is shown relative to now, ending in the suffix 前.
		assertTrue(text(row, R.id.content_item_post_time).endsWith("前"));
		assertTrue(shown(row, R.id.content_item_post_delete));
		// With several pictures the grid is used and the single large image hides.
		assertFalse(shown(row, R.id.content_item_post_imageview));
		ViewGroup grid = (ViewGroup) row.findViewById(R.id.content_item_post_gridLayout);
		assertTrue(shown(grid, 2)); // the cells' ids are their indexes
		assertFalse(shown(grid, 3));
		// The like line is the liker count in brackets followed by the likers' names.
		assertTrue(text(row, R.id.content_item_post_like_tv).endsWith(" (2)  李四、王五"));
		ViewGroup comments = (ViewGroup) row.findViewById(R.id.content_item_post_list_group);
		// The third comment row reads as the commenter's name, a colon, then the text.
		assertEquals("张三: 说得好", ((TextView) comments.getChildAt(2).findViewById(R.id.follow_item3_text)).getText().toString());
		// Three comments are listed, so the rest of the count of 5 gives 5 - 3 = 2 more.
		assertEquals("查看更多2条评论", text(row, R.id.content_item_post_more_tv));
		row.findViewById(R.id.content_item_post_like).performClick();
		assertEquals("p2", liked[0]);
		// The listener gets the post's id and its list position 1, as a string here.
		assertEquals("1", liked[1]);
		waitForPicture(grid, 1);

		// a video post: the download mask lies over the whole picture
		row = show(new MyPostListAdapter(activity, ContentItemPostView.class, Arrays.asList(bean("{id:'p3',contentType:'video',"
				+ "user:" + ZHANG + ",videoUrl:'paike_" + System.nanoTime() + ".mp4',pictureUrl:'news1.png'}", ContentItem.class)), listener)).getChildAt(0);
		assertEquals("点击下载", text(row, R.id.id_download_item_title_tv1));
		View picture = row.findViewById(R.id.content_item_post_imageview);
		View mask = row.findViewById(R.id.id_download_item_image_mask);
		assertTrue(mask.isShown());
		// The mask must match the picture's size on both axes.
		assertEquals(picture.getHeight(), mask.getHeight());
		assertEquals(picture.getWidth(), mask.getWidth());
	}

	@Test
	public void commentRowsShowWhoRepliedToWhomAndWhat() {
		FollowItem item = bean("{user:" + ZHANG + ",toUser:{uName:'李四'},content:'同意',date:'2024-03-05 10:20:30',original:'原帖'}", FollowItem.class);
		View row = rows(FollowItemView2.class, item).getChildAt(0);
		assertEquals("张三", text(row, R.id.content_follow_list_username_tv));
		// The reply marker shows because the comment has a toUser.
		assertTrue(shown(row, R.id.content_follow_list_replay_tv));
		assertEquals("李四", text(row, R.id.content_follow_list_touser_tv));
		assertEquals("同意", text(row, R.id.content_follow_list_description_tv));
		// The original post's text is shown after a label prefix.
		assertEquals("原文：原帖", text(row, R.id.content_follow_list_original_tv));
		assertTrue(text(row, R.id.content_follow_list_time).endsWith("前"));
		waitForPicture(row, R.id.content_follow_list_image_iv);

		// The same comment in another row class puts its content in that class's reply view.
		row = rows(FollowItemView4.class, item).getChildAt(0);
		assertEquals("同意", text(row, R.id.help_follow_list_reply));
	}

	@Test
	public void menuCellsShowTitleIconAndANewMarkWhenTheCodeChanges() {
		// Only the code differs between the two bindings below, filled in through %s.
		String json = "{title:'新闻',leftIcon:'icon_news.png',code:'%s',targetView:{flavor:'category',params:{id:'news'}}}";
		List<MenuItem> items = Arrays.asList(bean(String.format(json, "1"), MenuItem.class));
		MyListAdapter<MenuItem> adapter = new MyListAdapter<MenuItem>(activity, MenuItemViewGrid.class, items);
		ListView lv = show(adapter);
		View cell = lv.getChildAt(0);
		assertEquals("新闻", text(cell, R.id.text));
		assertFalse(shown(cell, R.id.hint)); // first code is only remembered
		waitForPicture(cell, R.id.image);
		// Rebinding with an unchanged code still shows no mark.
		adapter.notifyDataSetChanged();
		TestSupport.idle(100);
		assertFalse(shown(lv.getChildAt(0), R.id.hint));
		// Replacing the item with one whose code differs makes the mark appear on the next bind.
		items.set(0, bean(String.format(json, "2"), MenuItem.class));
		adapter.notifyDataSetChanged();
		TestSupport.idle(100);
		assertTrue(shown(lv.getChildAt(0), R.id.hint));

		// list row of the sliding menu: the log-in entry gets a framed head, empty texts hide
		MenuItem login = bean("{title:'登录',subTitle:'积分 10',leftIcon:'icon_news.png',targetView:{flavor:'login'}}", MenuItem.class);
		View row = rows(MenuItemView.class, login).getChildAt(0);
		assertEquals("登录", text(row, R.id.title));
		// The item has no description, so that view hides, and the missing right icon hides too.
		assertFalse(shown(row, R.id.descript));
		assertEquals("积分 10", text(row, R.id.credit));
		assertFalse(shown(row, R.id.right_icon));
		// The log-in entry's left icon is 55dp wide, converted to pixels by density; at density
		// 1.0 that is 55.
		assertEquals((int) (55 * activity.getResources().getDisplayMetrics().density),
				row.findViewById(R.id.left_icon).getLayoutParams().width);
	}

	@Test
	public void episodeRowsShowTimeOrNumberAndTheCheckedRow() {
		EpisodeItem live = bean("{subtitle:'新闻联播',time:'19:00',play:true}", EpisodeItem.class);
		EpisodeItem next = bean("{subtitle:'第二集',videoName:'a/ep2.mp4'}", EpisodeItem.class);
		ListView lv = rows(EpisodeItemView.class, live, next);
		// Single-choice mode lets the click below mark the row as checked.
		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		assertEquals("19:00", text(lv.getChildAt(0), R.id.textView1));
		assertEquals("新闻联播", text(lv.getChildAt(0), R.id.textView2));
		// The second episode has no time, so its time view hides.
		assertFalse(shown(lv.getChildAt(1), R.id.textView1));
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		assertEquals(activity.getResources().getColor(R.color.theme_transfer_color_2),
				((ColorDrawable) lv.getChildAt(1).getBackground()).getColor());

		// programme episodes: no time gives the number; Funan has no download button
		View row = rows(EpisodeItemView2.class, live, next).getChildAt(1);
		// Without a time, this row class shows the position plus one, so row 1 reads No.2 with
		// spaces around it.
		assertEquals(" No.2 ", text(row, R.id.textView1));
		// This build hides the download button.
		assertFalse(shown(row, R.id.button1));
	}

	@Test
	public void questionRowsShowAskerTextCountsAndDepartment() throws Exception {
		ContentItem question = bean("{id:'2822',type:'image',user:" + ZHANG + ",content:'门口积水',responseCount:'2',likeCount:'3',"
				+ "thumbUrls:['q1.png']}", ContentItem.class);
		View row = rows(ContentItemPostView3.class, question).getChildAt(0);
		assertEquals("张三", text(row, R.id.content_item_post3_username));
		assertEquals("门口积水", text(row, R.id.content_item_post3_content));
		// The reply and like counts are shown with a leading space.
		assertEquals(" 2", text(row, R.id.content_item_post3_replay));
		assertEquals(" 3", text(row, R.id.content_item_post3_like));
		waitForPicture(row, R.id.content_item_post3_imageview);

		// This row is bound by hand with an org.json QuestionItem instead of an adapter, so
		// updateView must be called to fill it.
		HfQuestionItemTextView home = new HfQuestionItemTextView(activity);
		home.setParam(new QuestionItem(new JSONObject("{id:'2821',title:'夜间飙车',dept:'公安局',status:'已回复'}")));
		home.updateView();
		assertEquals("夜间飙车", text(home, R.id.hf_question_item_title));
		// The department and the question id are shown with fixed prefixes, the id in square
		// brackets.
		assertEquals("处理部门:公安局", text(home, R.id.hf_question_item_dept));
		assertEquals("编号:[2821]", text(home, R.id.hf_question_item_num));
	}

	@Test
	public void voteRowsAreCheckedByTheListAndResultsShowTheirShare() {
		Item a = bean("{id:'1',title:'选项一',count:12,percent:40}", Item.class);
		Item b = bean("{id:'2',title:'选项二',count:18,percent:60}", Item.class);
		ListView lv = rows(VoteItemView.class, a, b);
		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		assertEquals("选项二", text(lv.getChildAt(1), R.id.vote_item_title));
		// The list keeps the checked state, so clicking row 1 checks only that row's box.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		assertTrue(((CheckBox) lv.getChildAt(1).findViewById(R.id.vote_item_check)).isChecked());
		assertFalse(((CheckBox) lv.getChildAt(0).findViewById(R.id.vote_item_check)).isChecked());

		View row = rows(VoteItemView2.class, a, b).getChildAt(0);
		// The result row shows the count with the unit 票, the percent with %, and the same percent
		// as the bar's progress.
		assertEquals("12票", text(row, R.id.vote_item_count));
		assertEquals("40%", text(row, R.id.vote_item_percent));
		assertEquals(40, ((ProgressBar) row.findViewById(R.id.vote_item_progress)).getProgress());
	}
}

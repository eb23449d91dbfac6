/*
 * Drives the app's content-list screens under Robolectric against a local test server that is
 * started once per class, with the config loaded again before each test. Static helpers build a
 * menu target from a JSON fragment with Gson and open a list screen with it. Other helpers find a
 * list by the text of one of its rows, tap a row through the list's shadow, and send a synthetic
 * finger drag. The tests cover parcelling a category target, paging and pull-to-refresh, which
 * detail screen each kind of row opens, filtering, and the user's own lists, including removing a
 * favourite.
 */
package com.welravio.app.digitalcity.fragment;

import static com.welravio.app.digitalcity.MainSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;

import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.TestSupport;
import com.welravio.app.digitalcity.activity.*;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.bean.ResultBean;
import com.welravio.app.digitalcity.bean.category.CategoryTargetView;
import com.welravio.app.digitalcity.bean.menu.MenuTargetView;
import com.welravio.app.digitalcity.net.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

/** The content lists of the menus (SubMainActivity) and the user's own lists (SlideContentActivity). */
@RunWith(RobolectricTestRunner.class)
public class ContentListTest {

	/**
	 * Runs once, before the first test, because the screens opened below load their menus and
	 * lists from this server.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		TestSupport.startServer();
	}

	/**
	 * Runs before each test, after the class-wide server start, so the config can be fetched from
	 * the running server.
	 */
	@Before
	public void config() {
		loadConfig();
	}

	/** Opens a menu item of the main screen, its target as the server's menu gives it. */
	static SubMainActivity menu(String target) {
		// Gson parses leniently, so unquoted keys and single quotes are accepted. The caller's
		// fragment, such as flavor:'category',params:{id:'news'}, is spliced in after a fixed
		// native type and title T. It must therefore be complete JSON members with no leading or
		// trailing comma.
		MenuTargetView tv = new Gson().fromJson("{type:'native',title:'T'," + target + "}", MenuTargetView.class);
		return open(SubMainActivity.class, new Intent().putExtra("param", tv));
	}

	/** Opens an item of the main screen's right menu: a list of the user's own. */
	static SlideContentActivity mine(String id) {
		// The same id goes into the target's params and into the separate menu-id extra, so the
		// two always agree. An id containing a quote would break the JSON.
		MenuTargetView tv = new Gson().fromJson("{type:'native',flavor:'category',params:{id:'" + id + "'}}", MenuTargetView.class);
		return open(SlideContentActivity.class, new Intent().putExtra("INTENT_KEY_MENU_TARGETVIEW", tv).putExtra("INTENT_KEY_MENU_ID", id));
	}

	/**
	 * Returns the nearest list that holds the row text. waitText yields the view showing the text,
	 * and the loop climbs its parents until one is an AbsListView. If the text is not inside any
	 * list, the climb runs past the view tree and fails with an exception instead of returning.
	 */
	static AbsListView listOf(Activity a, String row) {
		View v = waitText(a, row);
		while (!(v instanceof AbsListView)) {
			v = (View) v.getParent();
		}
		return (AbsListView) v;
	}

	/** Taps the row with this text and returns the screen it opens. */
	static Intent tap(Activity a, String text) {
		// The list is located by text first, and the text's view is then searched for inside that
		// list only.
		AbsListView list = listOf(a, text);
		View row = find(list, text);
		// Climbs from the text view to the list's direct child, which is the row whose adapter
		// position is needed.
		while (row.getParent() != list) {
			row = (View) row.getParent();
		}
		// The shadow's performItemClick fires the list's item-click listener at that position, as
		// a real tap would.
		shadowOf(list).performItemClick(list.getPositionForView(row));
		return next(a);
	}

	/** A finger drags the view by this many pixels (up: positive, down: negative) and lets go. */
	static void drag(View v, int px) {
		// All events share down-time t. Each move is stamped t plus the distance covered so far,
		// so the finger moves at 1 px per ms, and the up event comes 500 ms after the end.
		long t = SystemClock.uptimeMillis();
		// An upward drag (positive px) starts 10 px above the bottom edge; a downward one starts
		// 10 px below the top. The step is 20 px in the drag's direction.
		int x = v.getWidth() / 2, y = px > 0 ? v.getHeight() - 10 : 10, s = px > 0 ? 20 : -20;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Moves run while the distance covered has not passed px. For example, px = 50 gives moves
		// at 20 and 40 and then the up at 50, while px = -600 gives 30 moves downward. A drag
		// shorter than 20 px sends no move at all.
		for (int d = s; Math.abs(d) <= Math.abs(px); d += s) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + Math.abs(d), MotionEvent.ACTION_MOVE, x, y - d, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + Math.abs(px) + 500, MotionEvent.ACTION_UP, x, y - px, 0));
	}

	@Test
	public void aCategoryKeepsItsFiltersAndSubItemsThroughAParcel() {
		CategoryTargetView sent = new Gson().fromJson("{flavor:'filterList',filters:[{id:'area',title:'区域'},{id:'price',title:'价格'}],"
				+ "subItems:[{title:'本地',params:{flavor:'listContent'}}]}", CategoryTargetView.class);
		// Round-trips the target through a real Parcel to check that its writeToParcel and CREATOR
		// agree field by field.
		Parcel parcel = Parcel.obtain();
		parcel.writeParcelable(sent, 0);
		// Rewinding to 0 is required; otherwise the read would start after the data just written.
		parcel.setDataPosition(0);
		CategoryTargetView got = parcel.readParcelable(CategoryTargetView.class.getClassLoader());
		// Checking index 1 shows the whole filter array survived, not only its first element.
		assertEquals("价格", got.getFilters()[1].getTitle());
		// A nested object's params surviving shows that sub-items are written recursively, not
		// just their titles.
		assertEquals("listContent", got.getSubItems()[0].getParams().getFlavor());
	}

	@Test
	public void aListPagesOnAndOpensAnItemsDetail() {
		SubMainActivity a = menu("flavor:'category',params:{id:'news'}");
		AbsListView list = listOf(a, "阜南县召开全县经济工作会议");
		// The row count after the first page arrives; the later checks compare against it.
		int rows = list.getCount();
		// scrolled to its end, the list asks for the next page (3 more items), whose rows follow
		drag(list, 3000);
		// Polls until at least three rows have been added, which is what the second page brings.
		TestSupport.waitFor(() -> list.getCount() >= rows + 3);
		// A shorter drag after the new rows arrive moves further down the list before the tap.
		drag(list, 1000);
		Intent detail = opens(SummaryNewsActivity.class, tap(a, "阜南简讯（14）"));
		// The detail receives the row's param and the menu id news of the screen that opened the
		// list.
		assertEquals("2023", detail.getStringExtra("INTENT_KEY_PARAM"));
		assertEquals("news", detail.getStringExtra("INTENT_KEY_MENU_ID"));

		// pulled down at its top, it loads the first page again
		View pull = (View) list.getParent().getParent();
		// A long downward drag first brings the list back to its top.
		drag(pull, -3000);
		TestSupport.idle(100);
		// A second pull, starting at the top, is the one that triggers the reload.
		drag(pull, -600);
		// A count below rows + 3 shows the appended page was dropped by the reload of page one.
		TestSupport.waitFor(() -> list.getCount() < rows + 3);
	}

	@Test
	public void eachKindOfListShowsItsRowsAndTheyOpenTheirDetailByType() {
		String video = "flavor:'category',params:{id:'video'}", food = "flavor:'category',params:{id:'food'}";
		Object[][] lists = { // the menu's target, the tab, a row, the screen the row opens
				{ food, null, "淮河鱼馆", SummaryCommodityActivity.class },
				{ "flavor:'content',params:{id:'station',flavor:'audioListContent'}", null, "戏曲频道", SummaryAudioActivity.class },
				{ "flavor:'content',params:{id:'photo',flavor:'listContent'}", null, "阜南夜景", SummaryImageActivity.class },
				{ "flavor:'content',params:{id:'polling',flavor:'listContent'}", null, "最美阜南人评选", SummaryPollingActivity.class },
				{ video, null, "阜南综合频道", SummaryVideoActivity2_fn.class },
				{ video, "栏目", "致富经", SummaryVideoActivity.class },
				{ video, "分类", "阜南故事", SummaryVideoActivity2_fn.class },
				{ "flavor:'category',params:{id:'news'}", "专题", "防汛专题", SummaryNewsActivity.class } };
		// Each case opens a fresh screen. A tab is chosen by its page title only when column 1 is
		// set; otherwise the row is looked for on the page shown first.
		for (Object[] l : lists) {
			SubMainActivity a = menu((String) l[0]);
			ViewPager pager = a.findViewById(R.id.pager);
			if (l[1] != null) {
				// Tabs come from the server, so the pager's adapter is polled for before titles
				// are compared.
				TestSupport.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 1);
				for (int i = 0; i < pager.getAdapter().getCount(); i++) {
					// If no title matches, the pager stays where it is and the tap searches the
					// current page.
					if (l[1].equals(pager.getAdapter().getPageTitle(i))) {
						pager.setCurrentItem(i);
					}
				}
			}
			opens((Class<?>) l[3], tap(a, (String) l[2]));
		}

		// a filtered list shows what matches the value chosen (类别: 小吃)
		SubMainActivity a = menu(food);
		// Waits for the unfiltered list, so the filter bar is populated before it is clicked.
		waitText(a, "淮河鱼馆");
		((ViewGroup) a.findViewById(R.id.view_filter_bar)).getChildAt(1).performClick();
		((ListView) a.findViewById(R.id.view_filter_value_list)).performItemClick(null, 2, 2);
		// The unfiltered row disappearing shows that the list was reloaded for the chosen value.
		// Position 2 in the value list is the value named in the comment above.
		TestSupport.waitFor(() -> find(a, "淮河鱼馆") == null);
		waitText(a, "老街小吃");
	}

	@Test
	public void myFavouritesListAndOneIsRemovedMyPostsCommentsAndFollowsList() {
		// Logged out, opening the favourites list leads to the log-in screen instead.
		logIn(null, null);
		opens(LoginActivity.class, next(mine("myfavorites")));
		logIn("1003", "wangwu");
		// A one-element array lets the anonymous listener set a flag that the lambda below can
		// read.
		boolean[] sent = { false };
		GetJsonData<ResultBean> fav = new GetJsonData<ResultBean>();
		fav.setOnGetDataListener(new GetDataListener<ResultBean>() {
			public void onGetStarted() {
			}

			public void onGetCompleted(GetDataResult r, ResultBean b) {
				// Stays false if the request fails, so the wait below only passes on a successful
				// post.
				sent[0] = r.isSuccess();
			}
		});
		// Posts a favourite through the app's own request class, so the favourites list below is
		// sure to hold this photo item.
		fav.post(Volley.newRequestQueue(RuntimeEnvironment.getApplication()), ConfigManager.instance().getUrlById("th.jx.app"),
				GetJsonData.getPostParam("json", FeedApi.getSendFavoriteJsonValue("photo", "2302", "1003", true)), ResultBean.class);
		TestSupport.waitFor(() -> sent[0]);
		SlideContentActivity a = mine("myfavorites");
		AbsListView list = listOf(a, "阜南夜景");
		// The long press is sent straight to the listener, at position 1 with a null view.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		// Deletion needs the confirm dialog's positive button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> find(a, "阜南夜景") == null);
		// The toast confirms that the server accepted the removal, not only that the row went
		// away.
		assertEquals(a.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());

		waitText(mine("mymoments"), "广场舞视频");
		// The list opened with the id myfollows is the one showing the user's comments.
		SlideContentActivity comments = mine("myfollows");
		waitText(comments, "太美了");
		// Tapping a comment opens the news detail it was made on, with that item's param.
		assertEquals("2001", opens(SummaryNewsActivity.class, tap(comments, "支持！")).getStringExtra("INTENT_KEY_PARAM"));
		Intent person = opens(PersonalCenterActivity.class, tap(mine("friends"), "zhangsan"));
		assertEquals("1001", person.getStringExtra("INTENT_KEY_PERSON_ID"));
	}
}

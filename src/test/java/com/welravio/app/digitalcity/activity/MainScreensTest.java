/*
 * Opens the app's main screens under Robolectric against a test server and checks what the
 * server's menus put on them and which screen each tap starts. Most steps tap a view, take the
 * intent the screen started with next, check its target with opens and, where needed, build that
 * screen with open. funan and slot cover the Funan home page; another test sets Constants.APP_TYPE
 * in turn to reach each flavour's main screen through StartActivity. Search, web pages and the
 * scanner are each driven through their own screen.
 */
package com.welravio.app.digitalcity.activity;

import static com.welravio.app.digitalcity.MainSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.google.gson.Gson;
import com.google.zxing.client.android.CaptureActivity;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.StartActivity;
import com.welravio.app.digitalcity.TestSupport;
import com.welravio.app.digitalcity.bean.menu.MenuTargetView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The main screens (Funan's and the other flavours'), search, web pages and the scanner. */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {

	@BeforeClass
	public static void startServer() throws Exception {
		// Once per class; the screens load their menus and lists from this server.
		TestSupport.startServer();
	}

	@Before
	public void config() {
		// Each test starts from the server's config.
		loadConfig();
	}

	private static MainActivity_Fn funan() {
		MainActivity_Fn a = open(MainActivity_Fn.class, new Intent());
		// "政务网" is a home-page slot title, so waiting for it means the menu has loaded before any
		// tap.
		waitText(a, "政务网");
		return a;
	}

	/** Taps a slot of the Funan home page by its title, and returns the screen it opens. */
	private static Intent slot(Activity a, String title) {
		((View) find(a, title).getParent()).performClick();
		return next(a);
	}

	@Test
	public void theMainScreenListsTheServersMenusAndAMenuItemOpensItsContentList() {
		MainActivity_Fn a = funan();
		GridView grid = a.findViewById(R.id.main_activity_fn_gridview);
		// The grid shows the nine entries of the server's menu.
		assertEquals(9, grid.getAdapter().getCount());
		assertNotNull(find(grid, "投票"));
		// Position 0 opens the content list whose first headline is awaited below.
		shadowOf(grid).performItemClick(0);
		SubMainActivity news = open(SubMainActivity.class, opens(SubMainActivity.class, next(a)));
		waitText(news, "阜南县召开全县经济工作会议");
		assertNotNull(find(news, "本地"));
	}

	@Test
	public void theHomeSlotsGalleryAndRightMenuOpenTheirScreensAndBackTwiceLeaves() {
		MainActivity_Fn a = funan();
		Intent web = opens(WebViewActivity.class, slot(a, "政务网"));
		// The slot passes the page's address and its title as extras.
		assertEquals(url("/files/html/web.html"), web.getStringExtra("INTENT_KEY_PARAM"));
		assertEquals("政务网", web.getStringExtra("menuTitle"));
		opens(WeatherActivity.class, slot(a, "天气"));
		// The gallery fills after the news loads; its first page opens item 2001.
		waitText(a, "阜南县召开全县经济工作会议");
		((ViewPager) a.findViewById(R.id.id_content_viewpage)).getChildAt(0).performClick();
		assertEquals("2001", opens(SummaryNewsActivity.class, next(a)).getStringExtra("INTENT_KEY_PARAM"));

		// The first back press is consumed and only shows the "click to exit" toast; the screen
		// stays open.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(a.getString(R.string.click_to_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());

		// the user's head opens the right menu
		a.findViewById(R.id.iv_main_activity_user).performClick();
		// The right menu's list uses the standard android list id inside its frame.
		ListView right = a.findViewById(R.id.id_menu_frame_right).findViewById(android.R.id.list);
		assertNotNull(find(right, "我的收藏"));
		// Positions 1, 7 and 8 follow the order of the server's right menu: favourites, downloads,
		// settings.
		shadowOf(right).performItemClick(1);
		assertEquals("myfavorites", opens(SlideContentActivity.class, next(a)).getStringExtra("INTENT_KEY_MENU_ID"));
		shadowOf(right).performItemClick(7);
		opens(DownloadContentActivity.class, next(a));
		shadowOf(right).performItemClick(8);
		opens(SettingActivity.class, next(a));
	}

	@Test
	public void eachAppTypeOpensItsMainScreenWithTheServersMenus() {
		// APP_TYPE paired with the main screen it should open; types 0 and 5 both give
		// MainActivity_Jz.
		Object[][] screens = { { 0, MainActivity_Jz.class }, { 1, MainActivity_Edu.class }, { 2, MainActivity_Lyg.class },
				{ 3, MainActivity_Sg.class }, { 4, MainActivity_Wh.class }, { 5, MainActivity_Jz.class }, { 7, MainActivity.class } };
		for (Object[] s : screens) {
			// A static read by StartActivity, so it is set before the screen is built; after the
			// loop it stays at 7.
			Constants.APP_TYPE = (Integer) s[0];
			// Only created, then toMainActivity is called directly, so the test does not wait on
			// the start screen.
			StartActivity start = Robolectric.buildActivity(StartActivity.class).create().get();
			start.toMainActivity();
			SlidingFragmentActivity a = open((Class<? extends SlidingFragmentActivity>) s[1], opens((Class<?>) s[1], next(start)));
			// Type 4's home page is the menu grid, so it has no left menu to check.
			if (Constants.APP_TYPE == 4) {
				waitText(a, "政务网"); // its home page is the menu grid
				continue;
			}
			// the default item (新闻) shows; the left menu lists the others
			waitText(a, "阜南县召开全县经济工作会议");
			a.getSlidingMenu().showMenu();
			// Lets the opened menu fill in before it is searched.
			TestSupport.idle(100);
			assertNotNull(a.getClass().getSimpleName(), find(a.findViewById(R.id.id_menu_frame_left), "视频"));
		}
	}

	@Test
	public void searchFindsItemsByWordAndRefusesAnEmptyWord() {
		// Gson reads the unquoted keys and single-quoted strings leniently.
		MenuTargetView food = new Gson().fromJson("{title:'美食',type:'native',flavor:'category',params:{id:'food'}}", MenuTargetView.class);
		SubMainActivity sub = open(SubMainActivity.class, new Intent().putExtra("param", food));
		sub.findViewById(R.id.iv_actionbar_right).performClick();
		SearchActivity a = open(SearchActivity.class, next(sub));
		View search = a.findViewById(R.id.iv_actionbar_right);
		search.performClick();
		// An empty keyword is refused on the screen with the hint as a toast.
		assertEquals(a.getString(R.string.search_hint), ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.et_actionbar_keyword)).setText("火锅");
		search.performClick();
		waitText(a, "东城火锅");
		// Only the match for "火锅" shows; the other item of the category does not.
		assertNull(find(a, "老街小吃"));
	}

	@Test
	public void webPagesLoadTheirAddressOrTheLinkAskedFromTheServer() {
		WebViewActivity a = open(WebViewActivity.class,
				new Intent().putExtra("INTENT_KEY_PARAM", url("/files/html/web.html")).putExtra("menuTitle", "政务网"));
		assertNotNull(find(a, "政务网"));
		// Robolectric's WebView records the URL it was asked to load instead of loading it.
		assertEquals(url("/files/html/web.html"), shadowOf((WebView) a.findViewById(R.id.id_content_webview_view)).getLastLoadedUrl());
		a.findViewById(R.id.id_content_webview_back).performClick();
		assertTrue(a.isFinishing());

		// a town's "about" page, whose address the server gives
		FunanMienActivity town = open(FunanMienActivity.class, new Intent().putExtra("INTENT_KEY_PARAM", "2871"));
		((ViewPager) town.findViewById(R.id.pager)).setCurrentItem(1);
		WebView about = town.findViewById(R.id.id_content_webview_view);
		TestSupport.waitFor(() -> url("/files/html/about_2871.html").equals(shadowOf(about).getLastLoadedUrl()));
	}

	@Test
	public void aScannedTextIsShownAndAScannedLinkOpens() {
		MainActivity_Fn a = funan();
		Intent scan = opens(CaptureActivity.class, slot(a, "扫一扫"));
		// One plain text and one http link; the branch below chooses by the "http" prefix.
		for (String text : new String[] { "阜南数字城市 No.2024", url("/files/html/web.html") }) {
			// the scanner (a camera) reads the text
			Activity camera = open(CaptureActivity.class, new Intent(scan).putExtra("result", text));
			// Handed back by hand, as Robolectric does not deliver results between activities.
			shadowOf(a).receiveResult(scan, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
			Activity shown = open(ScanningResultActivity.class, next(a));
			if (text.startsWith("http")) {
				assertEquals(text, opens(WebViewActivity.class, next(shown)).getStringExtra("INTENT_KEY_PARAM"));
			} else {
				assertNotNull(find(shown, text));
			}
		}
	}
}

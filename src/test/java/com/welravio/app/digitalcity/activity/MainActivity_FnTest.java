package com.welravio.app.digitalcity.activity;

import static com.welravio.app.digitalcity.MainSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.google.zxing.client.android.CaptureActivity;
import com.welravio.app.digitalcity.MainSupport;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.TestSupport;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Funan main screen: the server's menus, the home gallery and slots, the right menu. */
@RunWith(RobolectricTestRunner.class)
public class MainActivity_FnTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestSupport.startServer();
	}

	@Before
	public void config() {
		MainSupport.loadConfig();
	}

	private static MainActivity_Fn open() {
		MainActivity_Fn a = Robolectric.buildActivity(MainActivity_Fn.class).setup().get();
		MainSupport.waitText(a, "政务网");
		return a;
	}

	private static String opened(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void theMainScreenListsTheServersMenusAndAMenuItemOpensItsContentList() {
		MainActivity_Fn a = open();
		GridView grid = a.findViewById(R.id.main_activity_fn_gridview);
		assertEquals(9, grid.getAdapter().getCount());
		assertNotNull(find(grid, "投票"));

		shadowOf(grid).performItemClick(0);
		Intent news = shadowOf(a).getNextStartedActivity();
		assertEquals(SubMainActivity.class.getName(), news.getComponent().getClassName());
		SubMainActivity sub = Robolectric.buildActivity(SubMainActivity.class, news).setup().get();
		MainSupport.waitText(sub, "阜南县召开全县经济工作会议");
		assertNotNull(find(sub.getWindow().getDecorView(), "本地"));
	}

	@Test
	public void theHomeSlotsGalleryAndRightMenuOpenTheirScreens() {
		MainActivity_Fn a = open();
		View root = a.getWindow().getDecorView();
		((View) find(root, "政务网").getParent()).performClick();
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(MainSupport.url("/files/html/web.html"), web.getStringExtra("INTENT_KEY_PARAM"));
		assertEquals("政务网", web.getStringExtra("menuTitle"));
		((View) find(root, "天气").getParent()).performClick();
		assertEquals(WeatherActivity.class.getName(), opened(a));
		((View) find(root, "扫一扫").getParent()).performClick();
		assertEquals(CaptureActivity.class.getName(), opened(a));

		// the gallery's item opens its article
		ViewPager gallery = a.findViewById(R.id.id_content_viewpage);
		TestSupport.waitFor(() -> gallery.getAdapter() != null && gallery.getAdapter().getCount() == 3);
		MainSupport.waitText(a, "阜南县召开全县经济工作会议");
		gallery.getChildAt(0).performClick();
		Intent article = shadowOf(a).getNextStartedActivity();
		assertEquals(SummaryNewsActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("2001", article.getStringExtra("INTENT_KEY_PARAM"));

		// the user head opens the right menu; its items open the personal screens
		a.findViewById(R.id.iv_main_activity_user).performClick();
		find(root, "我的收藏").performClick();
		Intent fav = shadowOf(a).getNextStartedActivity();
		assertEquals(SlideContentActivity.class.getName(), fav.getComponent().getClassName());
		assertEquals("myfavorites", fav.getStringExtra("INTENT_KEY_MENU_ID"));
		find(root, "设置").performClick();
		assertEquals(SettingActivity.class.getName(), opened(a));
		find(root, "离线下载").performClick();
		assertEquals(DownloadContentActivity.class.getName(), opened(a));
	}
}

package com.welravio.app.digitalcity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.neulion.media.control.impl.CommonVideoView;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.TestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class FunanMienActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestSupport.startServer();
	}

	private static FunanMienActivity open(String id, String title) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FunanMienActivity.class)
				.putExtra("INTENT_KEY_PARAM", id).putExtra("INTENT_KEY_TITLE", title);
		return Robolectric.buildActivity(FunanMienActivity.class, intent).setup().get();
	}

	private static String body(View root) {
		WebView web = root.findViewById(R.id.summary_news_content_txt);
		return Shadows.shadowOf(web).getLastLoadData() == null ? null : Shadows.shadowOf(web).getLastLoadData().data;
	}

	@Test
	public void theTabsShowTheSpeechWithItsVideoAndTheIndustries() {
		Topic.loadConfig();
		FunanMienActivity activity = open("2871", "城关镇");
		View root = activity.getWindow().getDecorView();
		ViewPager pager = activity.findViewById(R.id.pager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("领导致辞", pager.getAdapter().getPageTitle(0));

		// the speech: title, text, picture with a play icon; tapping plays the video
		TestSupport.waitFor(() -> body(root) != null);
		assertTrue(body(root), body(root).contains("欢迎大家来城关镇投资兴业"));
		assertEquals(View.VISIBLE, root.findViewById(R.id.summary_news_content_image).getVisibility());
		View play = root.findViewById(R.id.summary_news_image_play_icon);
		assertEquals(View.VISIBLE, play.getVisibility());
		play.performClick();
		CommonVideoView video = root.findViewById(R.id.d_video_view);
		TestSupport.waitFor(video::isPlaying);

		// the industries of this town
		pager.setCurrentItem(2);
		TestSupport.waitFor(() -> Topic.find(root, "城关镇柳编产业园") != null);
	}

	@Test
	public void aSpeechWithoutPicturesShowsNone() {
		Topic.loadConfig();
		FunanMienActivity activity = open("2872", "县文化旅游局");
		View root = activity.getWindow().getDecorView();
		TestSupport.waitFor(() -> body(root) != null);
		assertTrue(body(root), body(root).contains("阜南山水秀美"));
		assertEquals(View.GONE, root.findViewById(R.id.summary_news_content_image).getVisibility());
		assertEquals(View.GONE, root.findViewById(R.id.summary_news_image_play_icon).getVisibility());
	}
}

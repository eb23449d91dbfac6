/*
 * Opens the Funan town page for two ids. It checks the speech text loaded into the WebView, and
 * the picture whose play icon starts the video. It also checks the industries on the third tab,
 * and that a speech without pictures hides both picture and icon.
 */
package com.welravio.app.digitalcity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.neulion.media.control.impl.CommonVideoView;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.TestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class FunanMienActivityTest extends Topic {

	/** Opens a town or unit's page as its list row does; returns the speech's text once shown. */
	private static String speech(FunanMienActivity[] opened, String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FunanMienActivity.class)
				.putExtra("INTENT_KEY_PARAM", id).putExtra("INTENT_KEY_TITLE", "title");
		// opened is an out-slot: the caller gets the screen while the method returns the text.
		opened[0] = Robolectric.buildActivity(FunanMienActivity.class, intent).setup().get();
		WebView web = opened[0].findViewById(R.id.summary_news_content_txt);
		// Waits for the screen's answer to reach the WebView.
		TestSupport.waitFor(() -> shadowOf(web).getLastLoadData() != null);
		// The page is loaded as base64 data, so it is decoded as UTF-8 before its text is
		// searched.
		assertEquals("base64", shadowOf(web).getLastLoadData().encoding);
		return new String(java.util.Base64.getDecoder().decode(shadowOf(web).getLastLoadData().data), java.nio.charset.StandardCharsets.UTF_8);
	}

	@Test
	public void theTabsShowTheSpeechWithItsVideoAndTheIndustries() {
		FunanMienActivity[] opened = new FunanMienActivity[1];
		assertTrue(speech(opened, "2871").contains("欢迎大家来城关镇投资兴业"));
		FunanMienActivity activity = opened[0];
		assertEquals(View.VISIBLE, activity.findViewById(R.id.summary_news_content_image).getVisibility());
		activity.findViewById(R.id.summary_news_image_play_icon).performClick();
		CommonVideoView video = activity.findViewById(R.id.d_video_view);
		// Waits until the video view reports playing after the play icon's click.
		TestSupport.waitFor(video::isPlaying);

		// the third tab: the industries of this town
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
		TestSupport.waitFor(() -> shown(activity, "城关镇柳编产业园"));

		// a speech without pictures shows neither picture nor play icon
		assertTrue(speech(opened, "2872").contains("阜南山水秀美"));
		// The same slot now holds the second screen, opened for id 2872.
		assertEquals(View.GONE, opened[0].findViewById(R.id.summary_news_content_image).getVisibility());
		assertEquals(View.GONE, opened[0].findViewById(R.id.summary_news_image_play_icon).getVisibility());
	}
}

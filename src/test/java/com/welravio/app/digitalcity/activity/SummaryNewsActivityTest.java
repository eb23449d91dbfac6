package com.welravio.app.digitalcity.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.TestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class SummaryNewsActivityTest extends Topic {

	static Intent detail(Class<?> screen, String id, String menuId) {
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("INTENT_KEY_PARAM", id)
				.putExtra("INTENT_KEY_MENU_ID", menuId);
	}

	@Test
	public void anArticleShowsItsTextAndACommentSentIsListed() {
		logIn("1001");
		SummaryNewsActivity a = Robolectric.buildActivity(SummaryNewsActivity.class, detail(SummaryNewsActivity.class, "2001", "news")).setup().get();
		View root = a.getWindow().getDecorView();
		TestSupport.waitFor(() -> find(root, "阜南县召开全县经济工作会议") != null);
		String html = shadowOf((WebView) a.findViewById(R.id.summary_news_content_txt)).getLastLoadData().data;
		assertTrue(html, html.contains("3月1日，阜南县召开全县经济工作会议。"));
		assertNotNull(find(root, "好消息，期待今年更好！"));

		a.findViewById(R.id.summary_send_commend).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.dialog_comment_edit)).setText("会议开得好");
		d.findViewById(R.id.dialog_comment_send).performClick();
		TestSupport.waitFor(() -> find(root, "会议开得好") != null);

		// like (kept as a favourite of the user), share, and the picture opens the gallery
		View like = a.findViewById(R.id.summary_send_favorite);
		like.performClick();
		TestSupport.waitFor(like::isSelected);
		a.findViewById(R.id.summary_send_share).performClick();
		assertTrue(ShadowDialog.getLatestDialog() != d && ShadowDialog.getLatestDialog().isShowing());
		a.findViewById(R.id.summary_news_content_image).performClick();
		Intent gallery = shadowOf(a).getNextStartedActivity();
		assertEquals(ImageBrowerActivity.class.getName(), gallery.getComponent().getClassName());
		assertArrayEquals(new String[] { "news1.png", "news2.png" }, gallery.getStringArrayExtra("INTENT_KEY_PARAM"));
	}
}

/*
 * Signs up for an event through its article screen. The form refuses empty fields and a bad phone,
 * then accepts one sign-up and hands the count back to the article, which disables its button. The
 * same phone is refused on a second try.
 */
package com.welravio.app.digitalcity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.TestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class BaoMingActivityTest extends Topic {
	private BaoMingActivity activity;

	private String send(String phone, String name, String num) {
		((EditText) activity.findViewById(R.id.activity_bao_ming_phone)).setText(phone);
		((EditText) activity.findViewById(R.id.activity_bao_ming_name)).setText(name);
		((EditText) activity.findViewById(R.id.activity_bao_ming_num)).setText(num);
		// Clearing old toasts makes the wait below stop only at this submit's answer.
		ShadowToast.reset();
		activity.findViewById(R.id.activity_bao_ming_submit).performClick();
		TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void aSignUpIsSentAndBadInputRefused() {
		// the event's article (2861) opens it for a logged-in user
		logIn("1003");
		SummaryNewsActivity event = SummaryScreensTest.open(SummaryNewsActivity.class, "2861", "activity", "人报名");
		String signups = SummaryScreensTest.text(event, R.id.summary_news_baoming_tv);
		event.findViewById(R.id.summary_news_baoming_bt).performClick();
		// The form is started for a result; its intent is kept to build the form again and to
		// deliver the result back.
		Intent intent = shadowOf(event).getNextStartedActivityForResult().intent;
		activity = Robolectric.buildActivity(BaoMingActivity.class, intent).setup().get();
		// Eleven digits: 139 plus the last eight of the nano clock, zero-padded (…12345 gives
		// 13900012345), so each run uses a fresh number.
		String phone = "139" + String.format("%08d", System.nanoTime() % 100000000);

		// empty fields are refused here, in the form's order; a bad phone number by the server
		assertEquals("请输入联系电话", send("", "张三", "2"));
		// A name of only a space counts as empty.
		assertEquals("请输入姓名", send(phone, " ", "2"));
		assertEquals("请输入人数", send(phone, "张三", ""));
		assertEquals("手机号码不正确", send("12345", "张三", "2"));

		assertEquals("报名成功.", send(phone, "张三", "2"));
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("2", shadowOf(activity).getResultIntent().getStringExtra("num"));
		// the event reloads with the sign-up, and 我要报名 is closed to this user, now and when shown again
		shadowOf(event).receiveResult(intent, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
		TestSupport.waitFor(() -> !signups.equals(SummaryScreensTest.text(event, R.id.summary_news_baoming_tv)));
		assertFalse(event.findViewById(R.id.summary_news_baoming_bt).isEnabled());
		SummaryNewsActivity again = SummaryScreensTest.open(SummaryNewsActivity.class, "2861", "activity", "人报名");
		assertFalse(again.findViewById(R.id.summary_news_baoming_bt).isEnabled());

		// the same phone a second time
		activity = Robolectric.buildActivity(BaoMingActivity.class, intent).setup().get();
		assertEquals("该手机号已报名", send(phone, "李四", "1"));
	}
}

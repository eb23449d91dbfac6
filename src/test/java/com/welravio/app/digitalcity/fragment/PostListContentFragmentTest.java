package com.welravio.app.digitalcity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.testpic.PublishedActivity;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.TestSupport;
import com.welravio.app.digitalcity.activity.SubMainActivity;
import com.welravio.app.digitalcity.activity.Topic;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PostListContentFragmentTest extends Topic {

	@Test
	public void aTextPostIsSentThenListedLikedAndDeleted() {
		logIn("1003");
		SubMainActivity m = menu("moments", "随手拍").get();
		m.getActionBar().getCustomView().findViewById(R.id.tv_actionbar_right).performClick();
		TestSupport.waitFor(() -> shadowOf(m).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult post = shadowOf(m).getNextStartedActivityForResult();
		PublishedActivity p = Robolectric.buildActivity(PublishedActivity.class, post.intent).setup().get();
		assertEquals("随手拍", ((RadioButton) p.findViewById(R.id.content_post_activity_rbt_category)).getText().toString());
		String text = "晚饭后去河边散步" + System.nanoTime();
		((EditText) p.findViewById(R.id.content_post_activity_editText)).setText(text);
		p.onSendClicked(null);
		TestSupport.waitFor(p::isFinishing);
		shadowOf(m).receiveResult(post.intent, Activity.RESULT_OK, null);
		TestSupport.waitFor(() -> row(page(m), text) != null);

		View row = row(page(m), text);
		row.findViewById(R.id.content_item_post_like).performClick();
		TestSupport.waitFor(() -> ((TextView) row(page(m), text).findViewById(R.id.content_item_post_like_tv)).getText().toString().contains("wangwu"));

		row(page(m), text).findViewById(R.id.content_item_post_delete).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> row(page(m), text) == null);
	}
}

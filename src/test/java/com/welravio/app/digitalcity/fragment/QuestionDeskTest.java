/*
 * Exercises the question-desk screens reached from the hangfeng menu, using helpers inherited from
 * Topic to open a menu tab, get its page, find and tap rows, check shown text and set the
 * logged-in user. The class qualifier makes the screen 2000dp tall, so whole lists lay out and
 * rows can be found without scrolling. The tests cover the question lists, a department page and
 * the ask form it starts, search by word, a question's responses and likes, sending a question
 * with its field checks, and a department page rebuilt by recreate.
 */
package com.welravio.app.digitalcity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.welravio.app.digitalcity.MainSupport;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.TestSupport;
import com.welravio.app.digitalcity.activity.HFDeptFragmentActivity;
import com.welravio.app.digitalcity.activity.HfCommitQuestionActivity_Fn;
import com.welravio.app.digitalcity.activity.SubMainActivity;
import com.welravio.app.digitalcity.activity.SummaryHfQuestionActivity;
import com.welravio.app.digitalcity.activity.Topic;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The citizens' question desk (问政) as the Funan main screen opens it (a tall screen shows whole lists). */
@Config(qualifiers = "h2000dp")
public class QuestionDeskTest extends Topic {
	// the lists show each question's text
	private static final String SPEEDING = "人民路小区门口夜间经常有人飙车";
	/**
	 * The two question texts are matched against rows. The department, latest-answered and search
	 * checks each expect exactly one of them.
	 */
	private static final String FLOOD = "实验小学门口下雨后积水严重";

	/**
	 * MainSupport.find returns null when no view under the page shows the text.
	 */
	private static boolean has(View page, String text) {
		return MainSupport.find(page, text) != null;
	}

	@Test
	public void theDeskListsQuestionsDepartmentsAndFindsByWord() {
		SubMainActivity desk = menu("hangfeng", "问政首页").get();
		// Both questions arrive from the server, so the page is polled until both rows are
		// present.
		TestSupport.waitFor(() -> has(page(desk), SPEEDING) && has(page(desk), FLOOD));

		// a department shows its own questions; asking from there picks it
		SubMainActivity depts = menu("hangfeng", "部门").get();
		// Departments load asynchronously, so the row is polled for before it is tapped.
		TestSupport.waitFor(() -> row(page(depts), "县公安局") != null);
		tap(row(page(depts), "县公安局"));
		// The department screen is built from the intent the tap started, as the system would
		// build it.
		HFDeptFragmentActivity dept = Robolectric.buildActivity(HFDeptFragmentActivity.class,
				shadowOf(depts).getNextStartedActivity()).setup().get();
		TestSupport.waitFor(() -> shown(dept, SPEEDING));
		// Its own question and description show, and the other department's question does not.
		assertTrue(shown(dept, "负责全县治安") && !shown(dept, FLOOD));
		// The action bar's right button starts the ask form, preselected to this department.
		dept.getWindow().getDecorView().findViewById(R.id.tv_actionbar_right).performClick();
		Intent ask = shadowOf(dept).getNextStartedActivity();
		// The form gets every department name plus this one's index. A missing index defaults to
		// -1, which would make the lookup throw.
		assertEquals("县公安局", ask.getStringArrayExtra("INTENT_KEY_PARAM")[ask.getIntExtra("INTENT_KEY_POS", -1)]);

		// the latest answered
		SubMainActivity latest = menu("hangfeng", "最新回复").get();
		TestSupport.waitFor(() -> has(page(latest), SPEEDING));
		// Only answered questions are listed here, and the flood question is not among them.
		assertTrue(!has(page(latest), FLOOD));

		// by word
		SubMainActivity search = menu("hangfeng", "搜索").get();
		View page = page(search);
		((EditText) page.findViewById(R.id.hf_search_edit)).setText("积水");
		page.findViewById(R.id.hf_search_button).performClick();
		// After searching for the word, only the question that contains it remains.
		TestSupport.waitFor(() -> has(page, FLOOD) && !has(page, SPEEDING));
	}

	@Test
	public void aQuestionShowsItsResponsesAndALikeNeedsALogIn() {
		SubMainActivity desk = menu("hangfeng", "问政首页").get();
		TestSupport.waitFor(() -> row(page(desk), SPEEDING) != null);
		tap(row(page(desk), SPEEDING));
		SummaryHfQuestionActivity question = Robolectric.buildActivity(SummaryHfQuestionActivity.class,
				shadowOf(desk).getNextStartedActivity()).setup().get();
		// Responses load after the screen opens, so the wait is for a response text rather than
		// the question.
		TestSupport.waitFor(() -> shown(question, "已安排民警夜间巡逻"));
		assertTrue(shown(question, SPEEDING));
		TextView likes = question.findViewById(R.id.summary_each_help_like_num);
		// The like count as shown before any like, used to check the increment.
		int before = Integer.parseInt(likes.getText().toString());

		// Logged out, the like is refused locally with a toast, before any request.
		logIn(null);
		question.findViewById(R.id.summary_help_like_linear).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		logIn("1003");
		question.findViewById(R.id.summary_help_like_linear).performClick();
		// The like goes to the server, so the success toast is polled for.
		TestSupport.waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
		// One like moves the shown count by exactly one, for example 4 becomes 5.
		assertEquals(String.valueOf(before + 1), likes.getText().toString());
	}

	/**
	 * Fills the form's five fields, with fixed values in the third and fourth, submits it, and
	 * returns the first toast shown afterwards.
	 */
	private static String commit(HfCommitQuestionActivity_Fn ask, String title, String content, String phone) {
		((EditText) ask.findViewById(R.id.editText1)).setText(title);
		((EditText) ask.findViewById(R.id.editText2)).setText(content);
		((EditText) ask.findViewById(R.id.editText3)).setText("pw");
		((EditText) ask.findViewById(R.id.editText4)).setText("李四");
		((EditText) ask.findViewById(R.id.editText5)).setText(phone);
		// Resetting first makes the wait below see only this submit's toast, not one left by an
		// earlier call.
		ShadowToast.reset();
		// The click handler is called directly with a null view.
		ask.onCommitClicked(null);
		TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void aQuestionIsSentToADepartmentAndEmptyFieldsAreRefused() {
		// logged out: the log-in comes first, and backing out of it closes the form
		logIn(null);
		// Logged out, the form starts the log-in screen as it is created; the next line answers
		// that request with a cancel.
		HfCommitQuestionActivity_Fn ask = Robolectric.setupActivity(HfCommitQuestionActivity_Fn.class);
		shadowOf(ask).receiveResult(shadowOf(ask).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertTrue(ask.isFinishing());

		logIn("1002");
		HfCommitQuestionActivity_Fn form = Robolectric.setupActivity(HfCommitQuestionActivity_Fn.class);
		Spinner dept = form.findViewById(R.id.spinner3);
		// The department spinner fills from the server, and three entries are expected.
		TestSupport.waitFor(() -> dept.getAdapter() != null && dept.getAdapter().getCount() == 3);
		// Index 1 is the department checked at the end, whose id is given in the bundle below.
		dept.setSelection(1);
		// Idling lets the spinner's selection reach the form before the submits.
		TestSupport.idle(50);
		// An empty title and an empty phone are each refused with their own toast, and the form
		// stays open.
		assertEquals("请输入标题", commit(form, "", "内容", "13900000000"));
		assertEquals("请输入联系电话", commit(form, "标题", "内容", ""));
		// a member the server doesn't know: refused, and the form stays open
		logIn("9999");
		assertEquals(form.getString(R.string.net_error), commit(form, "标题", "内容", "13900000000"));
		assertTrue(!form.isFinishing());
		logIn("1002");
		// nanoTime makes the text unique per run, so the final wait cannot match a question left
		// by an earlier run.
		String text = "学校操场的路灯坏了" + System.nanoTime();
		assertEquals("发表成功", commit(form, "操场灯坏了", text, "13900000000"));
		// Only a successful submit closes the form.
		assertTrue(form.isFinishing());

		// it is listed under the department picked (县教育局)
		Bundle bundle = new Bundle();
		bundle.putString("intent_key_param_mode", "departmentdetail");
		bundle.putString("intent_key_param_hf_dept_id", "2812");
		// The department page is opened directly, with its mode and department id inside a Bundle
		// under the extra named bundle.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), HFDeptFragmentActivity.class).putExtra("bundle", bundle);
		HFDeptFragmentActivity list = Robolectric.buildActivity(HFDeptFragmentActivity.class, open).setup().get();
		TestSupport.waitFor(() -> shown(list, text));
	}

	@Test
	public void aDepartmentRebuiltAfterARotationStillAsksItself() {
		Bundle bundle = new Bundle();
		bundle.putString("intent_key_param_mode", "departmentdetail");
		bundle.putString("intent_key_param_hf_dept_id", "2812");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), HFDeptFragmentActivity.class).putExtra("bundle", bundle);
		// recreate destroys and rebuilds the activity as a rotation would. The rebuilt page must
		// still find its department from the intent's bundle.
		HFDeptFragmentActivity dept = Robolectric.buildActivity(HFDeptFragmentActivity.class, open).setup().recreate().get();
		TestSupport.waitFor(() -> shown(dept, FLOOD));
		dept.getWindow().getDecorView().findViewById(R.id.tv_actionbar_right).performClick();
		Intent ask = shadowOf(dept).getNextStartedActivity();
		// The ask form must still be preselected to this department after the rebuild.
		assertEquals("县教育局", ask.getStringArrayExtra("INTENT_KEY_PARAM")[ask.getIntExtra("INTENT_KEY_POS", -1)]);
	}
}

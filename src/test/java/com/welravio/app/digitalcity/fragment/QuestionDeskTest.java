package com.welravio.app.digitalcity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.TestSupport;
import com.welravio.app.digitalcity.activity.HFDeptFragmentActivity;
import com.welravio.app.digitalcity.activity.HfCommitQuestionActivity_Fn;
import com.welravio.app.digitalcity.activity.LoginActivity;
import com.welravio.app.digitalcity.activity.SubMainActivity;
import com.welravio.app.digitalcity.activity.SummaryHfQuestionActivity;
import com.welravio.app.digitalcity.activity.Topic;
import com.welravio.app.digitalcity.bean.menu.MenuTargetView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The citizens' question desk (问政) as the Funan main screen opens it (a tall screen shows whole lists). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class QuestionDeskTest {
	// the lists show each question's text
	private static final String SPEEDING = "人民路小区门口夜间经常有人飙车";
	private static final String FLOOD = "实验小学门口下雨后积水严重";

	@BeforeClass
	public static void startServer() throws Exception {
		TestSupport.startServer();
	}

	@Before
	public void config() {
		Topic.loadConfig();
	}

	private static SubMainActivity desk() {
		MenuTargetView menu = new Gson().fromJson(
				"{\"title\":\"问政\",\"type\":\"native\",\"flavor\":\"category\",\"params\":{\"id\":\"hangfeng\"}}",
				MenuTargetView.class);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubMainActivity.class).putExtra("param", menu);
		return Robolectric.buildActivity(SubMainActivity.class, intent).setup().get();
	}

	private static View page(SubMainActivity activity, String title) {
		TestSupport.waitFor(() -> activity.findViewById(R.id.pager) != null
				&& ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount() == 4);
		ViewPager pager = activity.findViewById(R.id.pager);
		for (int i = 0; i < 4; i++) {
			if (title.equals(pager.getAdapter().getPageTitle(i))) {
				pager.setCurrentItem(i);
			}
		}
		TestSupport.idle(100);
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f != null && f.getUserVisibleHint() && f.getView() != null) {
				return f.getView();
			}
		}
		return null;
	}

	/** Taps the shown list row that shows the text; returns the screen it opens. */
	private static Intent tap(Activity activity, String text) {
		View row = Topic.find(activity.getWindow().getDecorView(), text);
		while (!(row.getParent() instanceof AdapterView)) {
			row = (View) row.getParent();
		}
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		list.performItemClick(row, list.getPositionForView(row), 0);
		return shadowOf(activity).getNextStartedActivity();
	}

	private static boolean shown(Activity activity, String text) {
		return shown(activity.getWindow().getDecorView(), text);
	}

	private static boolean shown(View root, String text) {
		return Topic.find(root, text) != null;
	}

	@Test
	public void theDeskListsQuestionsDepartmentsAndFindsByWord() {
		SubMainActivity desk = desk();
		View home = page(desk, "问政首页");
		TestSupport.waitFor(() -> shown(home, SPEEDING) && shown(home, FLOOD));

		// a department shows its own questions
		View depts = page(desk, "部门");
		TestSupport.waitFor(() -> shown(depts, "县公安局") && shown(depts, "县教育局"));
		Intent open = tap(desk, "县公安局");
		HFDeptFragmentActivity dept = Robolectric.buildActivity(HFDeptFragmentActivity.class, open).setup().get();
		TestSupport.waitFor(() -> shown(dept, SPEEDING));
		assertTrue(shown(dept, "负责全县治安"));
		assertFalse(shown(dept, FLOOD));

		// the latest answered
		View latest = page(desk, "最新回复");
		TestSupport.waitFor(() -> shown(latest, SPEEDING));
		assertFalse(shown(latest, FLOOD));

		// by word; an empty word finds nothing
		View root = page(desk, "搜索");
		((EditText) root.findViewById(R.id.hf_search_edit)).setText("积水");
		root.findViewById(R.id.hf_search_button).performClick();
		TestSupport.waitFor(() -> shown(root, FLOOD));
		assertFalse(shown(root, SPEEDING));
		((EditText) root.findViewById(R.id.hf_search_edit)).setText(" ");
		root.findViewById(R.id.hf_search_button).performClick();
		TestSupport.waitFor(() -> shown(root, desk.getString(R.string.loading_no_data)));
	}

	@Test
	public void aQuestionShowsItsResponsesAndALikeNeedsALogIn() {
		SubMainActivity desk = desk();
		page(desk, "问政首页");
		TestSupport.waitFor(() -> shown(desk, SPEEDING));
		Intent open = tap(desk, SPEEDING);
		assertEquals(SummaryHfQuestionActivity.class.getName(), open.getComponent().getClassName());
		SummaryHfQuestionActivity question = Robolectric.buildActivity(SummaryHfQuestionActivity.class, open).setup().get();
		TestSupport.waitFor(() -> shown(question, "已安排民警夜间巡逻"));
		assertEquals("人民路小区门口夜间经常有人飙车，请加强管理。",
				((TextView) question.findViewById(R.id.summary_each_help_content)).getText().toString());
		TextView likes = question.findViewById(R.id.summary_each_help_like_num);
		int before = Integer.parseInt(likes.getText().toString());

		Topic.logIn(null);
		question.findViewById(R.id.summary_help_like_linear).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		Topic.logIn("1003");
		question.findViewById(R.id.summary_help_like_linear).performClick();
		TestSupport.waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(String.valueOf(before + 1), likes.getText().toString());
	}

	private static String commit(HfCommitQuestionActivity_Fn ask, String title, String content, String pwd,
			String name, String phone) {
		((EditText) ask.findViewById(R.id.editText1)).setText(title);
		((EditText) ask.findViewById(R.id.editText2)).setText(content);
		((EditText) ask.findViewById(R.id.editText3)).setText(pwd);
		((EditText) ask.findViewById(R.id.editText4)).setText(name);
		((EditText) ask.findViewById(R.id.editText5)).setText(phone);
		ShadowToast.reset();
		ask.onCommitClicked(null);
		TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void aQuestionIsSentToADepartmentAndEmptyFieldsAreRefused() {
		// logged out: the log-in comes first, and backing out of it closes the form
		Topic.logIn(null);
		HfCommitQuestionActivity_Fn ask = Robolectric.setupActivity(HfCommitQuestionActivity_Fn.class);
		Intent login = shadowOf(ask).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		shadowOf(ask).receiveResult(login, Activity.RESULT_CANCELED, null);
		assertTrue(ask.isFinishing());

		Topic.logIn("1002");
		HfCommitQuestionActivity_Fn form = Robolectric.setupActivity(HfCommitQuestionActivity_Fn.class);
		Spinner dept = form.findViewById(R.id.spinner3);
		TestSupport.waitFor(() -> dept.getAdapter() != null && dept.getAdapter().getCount() == 3);
		dept.setSelection(1);
		TestSupport.idle(50);
		assertEquals("请输入标题", commit(form, "", "内容", "pw", "李四", "13900000000"));
		assertEquals("请输入内容", commit(form, "标题", " ", "pw", "李四", "13900000000"));
		assertEquals("请输入密码", commit(form, "标题", "内容", "", "李四", "13900000000"));
		assertEquals("请输入姓名", commit(form, "标题", "内容", "pw", "", "13900000000"));
		assertEquals("请输入联系电话", commit(form, "标题", "内容", "pw", "李四", ""));

		String text = "学校操场的路灯坏了" + System.nanoTime();
		assertEquals("发表成功", commit(form, "操场灯坏了", text, "pw", "李四", "13900000000"));
		assertTrue(form.isFinishing());

		// the question is listed under the department picked (县教育局)
		Bundle bundle = new Bundle();
		bundle.putString("intent_key_param_mode", "departmentdetail");
		bundle.putString("intent_key_param_hf_dept_id", "2812");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), HFDeptFragmentActivity.class).putExtra("bundle", bundle);
		HFDeptFragmentActivity list = Robolectric.buildActivity(HFDeptFragmentActivity.class, open).setup().get();
		TestSupport.waitFor(() -> shown(list, text));
	}
}

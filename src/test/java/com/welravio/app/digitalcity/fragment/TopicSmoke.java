package com.welravio.app.digitalcity.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.TestSupport;
import com.welravio.app.digitalcity.activity.SubMainActivity;
import com.welravio.app.digitalcity.activity.Topic;
import com.welravio.app.digitalcity.bean.menu.MenuTargetView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class TopicSmoke {
	static void dump(View v, String ind) {
		if (v.isShown() && v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println("DBG " + ind + v.getClass().getSimpleName() + " '" + ((TextView) v).getText() + "'");
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + " ");
	}

	@Test
	public void desk() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		TestSupport.startServer();
		Topic.loadConfig();
		Constants.APP_TYPE = 0;
		MenuTargetView menu = new Gson().fromJson("{\"title\":\"问政\",\"type\":\"native\",\"flavor\":\"category\",\"params\":{\"id\":\"hangfeng\"}}", MenuTargetView.class);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubMainActivity.class).putExtra("param", menu);
		SubMainActivity a = Robolectric.buildActivity(SubMainActivity.class, intent).setup().get();
		TestSupport.idle(2000);
		ViewPager pager = a.findViewById(R.id.pager);
		for (int p : new int[] {1, 3}) {
			pager.setCurrentItem(p);
			TestSupport.idle(2000);
			for (Fragment f : a.getSupportFragmentManager().getFragments())
				if (f != null && f.getUserVisibleHint() && f.getView() != null) {
					System.out.println("DBG PAGE " + p + " " + f.getClass().getSimpleName());
					dump(f.getView(), "");
				}
		}
		View row; AdapterView<?> list; Intent next; Activity b;
		// search page
		pager.setCurrentItem(3); TestSupport.idle(500);
		View root = null;
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (f instanceof HfSearchContentFragment) root = f.getView();
		((android.widget.EditText) root.findViewById(R.id.hf_search_edit)).setText("积水");
		root.findViewById(R.id.hf_search_button).performClick();
		TestSupport.idle(3000);
		dump(root, "");
		row = Topic.find(root, "道路积水");
		while (!(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
		list = (AdapterView<?>) row.getParent();
		list.performItemClick(row, list.getPositionForView(row), 0);
		next = shadowOf(a).getNextStartedActivity();
		System.out.println("DBG NEXT " + next + " " + next.getExtras());
		b = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
		TestSupport.idle(3000);
		dump(b.getWindow().getDecorView(), "");
		Constants.APP_TYPE = 6;
	}
}

package com.welravio.app.digitalcity.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welravio.app.digitalcity.TestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class DetailProbe extends Topic {
	static String dump(View v) {
		if (v instanceof TextView) return "[" + ((TextView) v).getText() + (v.isShown() ? "" : "(h)") + "]";
		StringBuilder b = new StringBuilder();
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(dump(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}
	<T extends Activity> T open(Class<T> c, String id, String menu) {
		try {
			T a = Robolectric.buildActivity(c, SummaryNewsActivityTest.detail(c, id, menu)).setup().get();
			TestSupport.idle(2500);
			System.out.println("PROBE " + c.getSimpleName() + " " + id + ": " + dump(a.getWindow().getDecorView()) + " toast=" + ShadowToast.getTextOfLatestToast() + " next=" + shadowOf(a).peekNextStartedActivity() + " played=" + SummaryVideoActivityTest.played());
			return a;
		} catch (Throwable t) {
			System.out.println("PROBE " + c.getSimpleName() + " " + id + " FAILED " + t);
			t.printStackTrace(System.out);
			return null;
		}
	}
	static String lists(View v) {
		StringBuilder b = new StringBuilder();
		if (v instanceof android.widget.ListView) { android.widget.ListView l = (android.widget.ListView) v; b.append("{list n=" + (l.getAdapter() == null ? -1 : l.getAdapter().getCount()) + " c=" + l.getChildCount() + " h=" + l.getHeight() + " shown=" + l.isShown() + "}"); }
		if (v instanceof android.support.v4.view.ViewPager) { android.support.v4.view.ViewPager p = (android.support.v4.view.ViewPager) v; b.append("{pager cur=" + p.getCurrentItem() + " c=" + p.getChildCount() + " h=" + p.getHeight() + "}"); }
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(lists(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}
	@Test public void live2fn() { Activity a = open(SummaryVideoActivity2_fn.class, "2101", "live"); System.out.println("PROBE lists " + lists(a.getWindow().getDecorView())); }
	//@Test public void vod1() { open(SummaryVideoActivity.class, "2111", "vod"); }
	//@Test public void live1() { open(SummaryVideoActivity.class, "2101", "live"); }
	//@Test public void vod2() { open(SummaryVideoActivity2.class, "2111", "vod"); }
	//@Test public void single() { open(SummaryVideoActivity_single.class, "2101", "live"); }
	//@Test public void edu() { open(SummaryVideoActivity_Edu.class, "2112", "video"); }
	//@Test public void vote() { logIn("1001"); open(SummaryNewsActivity.class, "2003", "news"); }
	//@Test public void videoNews() { open(SummaryNewsActivity.class, "2004", "news"); }
	//@Test public void activity() { open(SummaryNewsActivity.class, "2861", "activity"); }
	//@Test public void local() { open(SummaryLocalCityActivity.class, "2501", "localcity"); }
	//@Test public void follow() { open(SummaryFollowActivity.class, "2601", "moments"); }
	//@Test public void followNews() { open(SummaryFollowActivity.class, "2001", "news"); }
	//@Test public void image2() { open(SummaryImageActivity.class, "2302", "photo"); }
	//@Test public void shop1() { open(SummaryCommodityActivity.class, "2401", "food"); }
}

package com.welravio.app.digitalcity.activity;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.TestSupport;
import com.welravio.app.digitalcity.ui.galleryview.PicGallery;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SummaryImageActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestSupport.startServer();
	}

	/** A finger swipe from right to left over the view. */
	static void swipeLeft(android.view.View v) {
		long t = SystemClock.uptimeMillis();
		int y = v.getHeight() / 2, w = v.getWidth();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, w * 0.6f, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, w * 0.3f, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
	}

	@Test
	public void theGallerySwipesThroughTheItemsPicturesWithTheirTexts() {
		Topic.loadConfig();
		SummaryImageActivity a = Robolectric.buildActivity(SummaryImageActivity.class,
				SummaryNewsActivityTest.detail(SummaryImageActivity.class, "2301", "photo")).setup().get();
		TextView title = a.findViewById(R.id.pic_summary_image_title);
		TestSupport.waitFor(() -> title.getText().toString().equals("图说阜南：春到淮河"));
		PicGallery gallery = a.findViewById(R.id.pic_summary_gallery);
		assertEquals(3, gallery.getAdapter().getCount());
		TextView text = a.findViewById(R.id.pic_summary_image_txt), count = a.findViewById(R.id.pic_summary_image_count);
		swipeLeft(gallery);
		TestSupport.waitFor(() -> "油菜花田".equals(text.getText().toString()));
		assertEquals("2/3", count.getText().toString());
		swipeLeft(gallery);
		TestSupport.waitFor(() -> "王家坝闸".equals(text.getText().toString()));
		assertEquals("3/3", count.getText().toString());
	}
}

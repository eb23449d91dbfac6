package com.welravio.app.digitalcity.activity;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.TestSupport;
import com.welravio.app.digitalcity.ui.galleryview.PicGallery;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SummaryImageActivityTest extends Topic {

	/** A finger swipe from right to left over the view. */
	static void swipeLeft(android.view.View v) {
		long t = SystemClock.uptimeMillis();
		int y = v.getHeight() / 2, w = v.getWidth();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, w * 0.6f, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, w * 0.3f, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
	}

	/** Runs the main looper task by task, its clock moving 16 ms a task, as an animation needs. */
	static void frames(java.util.function.BooleanSupplier done) {
		for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
			org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(16));
			org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).runOneTask();
			if (i % 10 == 0) try { Thread.sleep(2); } catch (InterruptedException e) { }
		}
		org.junit.Assert.assertTrue("timed out", done.getAsBoolean());
	}

	@Test
	public void theGallerySwipesThroughTheItemsPicturesWithTheirTexts() {
		SummaryImageActivity a = Robolectric.buildActivity(SummaryImageActivity.class,
				SummaryNewsActivityTest.detail(SummaryImageActivity.class, "2301", "photo")).setup().get();
		TextView title = a.findViewById(R.id.pic_summary_image_title);
		TestSupport.waitFor(() -> title.getText().toString().equals("图说阜南：春到淮河"));
		PicGallery gallery = a.findViewById(R.id.pic_summary_gallery);
		assertEquals(3, gallery.getAdapter().getCount());
		TextView text = a.findViewById(R.id.pic_summary_image_txt), count = a.findViewById(R.id.pic_summary_image_count);
		swipeLeft(gallery);
		frames(() -> "油菜花田".equals(text.getText().toString()));
		assertEquals("2/3", count.getText().toString());
		swipeLeft(gallery);
		frames(() -> "王家坝闸".equals(text.getText().toString()));
		assertEquals("3/3", count.getText().toString());
	}

	@Test
	public void theImageBrowserStartsAtTheGivenPictureAndCountsTheSwipes() {
		ImageBrowerActivity a = Robolectric.buildActivity(ImageBrowerActivity.class, new android.content.Intent()
				.putExtra("INTENT_KEY_PARAM", new String[] { "news1.png", "news2.png", "news3.png" })
				.putExtra("INTENT_KEY_GALLERY_POSITION", 1)).setup().get();
		TextView count = a.findViewById(R.id.image_brower_count);
		assertEquals("2/3", count.getText().toString());
		PicGallery gallery = a.findViewById(R.id.image_brower_gallery);
		assertEquals(serverUrl("/files/images/news2.png"), gallery.getSelectedItem());
		swipeLeft(gallery);
		frames(() -> "3/3".equals(count.getText().toString()));
	}
}

/*
 * A Gallery that shares drag gestures with the selected MyImageView. While that image is zoomed,
 * horizontal drags pan it until its edge reaches the visible width, and only then scroll the
 * gallery. Flings are reduced to one-item steps through D-pad key events and are ignored while
 * zoomed. Touch events also go to an optional caller-supplied GestureDetector before the gallery's
 * own handling.
 */
package com.welravio.app.digitalcity.ui.galleryview;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

/**
 * 大图浏览画廊：一次滑动翻一张；当前图放大时，拖动先平移图片，图片边缘到头后才翻到相邻的图。
 * 触摸事件也交给调用者设置的手势识别器（双击缩放）。
 */
@SuppressWarnings("deprecation")
public class PicGallery extends Gallery {

	private GestureDetector mDetector;
	private int mScreenWidth;

	public PicGallery(Context context) {
		super(context);
	}

	public PicGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 屏幕大小：图片平移到屏幕边缘为止
	 */
	public void setScreenWidthAndHeight(int width, int height) {
		// The width caps the visible span used by onScroll; while it is 0, the gallery's own width
		// is used.
		mScreenWidth = width;
	}

	public void setDetector(GestureDetector detector) {
		mDetector = detector;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mDetector != null) {
			// The detector sees every event but cannot consume it, because the gallery always
			// handles the event afterwards.
			mDetector.onTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		MyImageView view = getZoomedView();
		if (view != null) {
			RectF rect = view.getImageRect();
			// 图片向左拖（distanceX > 0）而右边缘还在屏幕外，或向右拖而左边缘还在屏幕外：平移图片
			boolean canPanLeft = distanceX > 0 && rect.right > getVisibleWidth();
			boolean canPanRight = distanceX < 0 && rect.left < 0;
			if (canPanLeft || canPanRight) {
				view.panBy(-distanceX, -distanceY);
				return true;
			}
			// Vertical movement still pans the image while the gallery takes the horizontal part.
			view.panBy(0, -distanceY);
		}
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// While zoomed, a fling is swallowed so it cannot jump to another image.
		if (getZoomedView() != null) {
			return true;
		}
		if (velocityX > 0) {
			// A positive velocityX is a rightward swipe and moves to the previous item. The D-pad
			// key moves the selection by one item, whereas the default fling can pass several.
			onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
		} else {
			onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		}
		return true;
	}

	private int getVisibleWidth() {
		return mScreenWidth > 0 ? Math.min(mScreenWidth, getWidth()) : getWidth();
	}

	// 当前选中且已放大的图
	private MyImageView getZoomedView() {
		View view = getSelectedView();
		if (view instanceof MyImageView) {
			MyImageView image = (MyImageView) view;
			// A scale above the minimum of 1 counts as zoomed, and a view without a drawable never
			// does.
			if (image.getScale() > image.getMiniZoom() && image.getImageRect() != null) {
				return image;
			}
		}
		return null;
	}
}

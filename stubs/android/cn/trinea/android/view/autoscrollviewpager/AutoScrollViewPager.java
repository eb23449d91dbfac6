/*
 * Stand-in for trinea's AutoScrollViewPager (outside code the registry does not serve): a
 * ViewPager that, once started, moves to the next page every interval and from the last page back
 * to the first. A finger on the pager holds the timer until it lifts. The scroll duration factor
 * stretches the page-change animation (through the support ViewPager's own scroller).
 */
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class AutoScrollViewPager extends ViewPager {
	private long mInterval = 1500;
	private boolean mAutoScroll;
	private boolean mHeldByTouch;
	private FactorScroller mScroller;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mScrollOnce = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			if (adapter != null && adapter.getCount() > 1) {
				// In this stub the pager always moves forward and wraps from the last page to the
				// first, whereas the library also has settings for direction, for not cycling and
				// for the border animation.
				setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
			}
			mHandler.postDelayed(this, mInterval);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterval(long interval) {
		mInterval = interval;
	}

	public void setScrollDurationFactor(double factor) {
		if (mScroller == null) {
			mScroller = new FactorScroller(getContext());
			try {
				Field field = ViewPager.class.getDeclaredField("mScroller");
				field.setAccessible(true);
				field.set(this, mScroller);
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		mScroller.factor = factor;
	}

	public void startAutoScroll() {
		mAutoScroll = true;
		mHandler.removeCallbacks(mScrollOnce);
		mHandler.postDelayed(mScrollOnce, mInterval);
	}

	public void stopAutoScroll() {
		mAutoScroll = false;
		mHandler.removeCallbacks(mScrollOnce);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN && mAutoScroll) {
			mHeldByTouch = true;
			mHandler.removeCallbacks(mScrollOnce);
		} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mHeldByTouch) {
			mHeldByTouch = false;
			if (mAutoScroll) {
				mHandler.postDelayed(mScrollOnce, mInterval);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mAutoScroll) {
			startAutoScroll();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// 离开窗口后不再占着计时器；回到窗口时接着滚
		mHandler.removeCallbacks(mScrollOnce);
		super.onDetachedFromWindow();
	}

	private static class FactorScroller extends Scroller {
		double factor = 1;

		FactorScroller(Context context) {
			super(context, new DecelerateInterpolator());
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
		}
	}
}

/*
 * Stand-in for FlycoTabLayout's SlidingTabLayout (outside code the registry does not serve): a
 * scrolling strip with one tab per page of its ViewPager, titled by the adapter's page titles.
 * The current tab is drawn in the selected colour with a bar under it and scrolled into view. A
 * click on a tab selects its page and reports onTabSelect, or onTabReselect for the current one.
 */
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;

/**
 * Unlike FlycoTabLayout, whose setViewPager throws IllegalStateException when the ViewPager or its
 * adapter is null, this stub lays out no tabs for a null adapter; it also reads no styling
 * attributes and always uses the fixed colours, a 2dp bar and 15dp tab padding.
 */
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
	private static final int COLOR_SELECTED = 0xFFD32F2F;
	private static final int COLOR_UNSELECTED = 0xFF555555;

	private final LinearLayout mTabs;
	private final Paint mIndicatorPaint = new Paint();
	private final int mIndicatorHeight;
	private final int mTabPadding;
	private ViewPager mViewPager;
	private OnTabSelectListener mListener;
	private int mCurrentTab;

	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		mIndicatorHeight = (int) (2 * density);
		mTabPadding = (int) (15 * density);
		mIndicatorPaint.setColor(COLOR_SELECTED);
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		setWillNotDraw(false);
		mTabs = new LinearLayout(context);
		addView(mTabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager viewPager) {
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(this);
		}
		mViewPager = viewPager;
		mViewPager.addOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	public void setOnTabSelectListener(OnTabSelectListener listener) {
		mListener = listener;
	}

	/** Lays the tabs out again from the adapter's page count and titles. */
	public void notifyDataSetChanged() {
		mTabs.removeAllViews();
		PagerAdapter adapter = mViewPager.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			TextView tab = new TextView(getContext());
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tab.setPadding(mTabPadding, 0, mTabPadding, 0);
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mViewPager.getCurrentItem() != position) {
						mViewPager.setCurrentItem(position);
						if (mListener != null) {
							mListener.onTabSelect(position);
						}
					} else if (mListener != null) {
						mListener.onTabReselect(position);
					}
				}
			});
			mTabs.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.MATCH_PARENT, 1));
		}
		mCurrentTab = mViewPager.getCurrentItem();
		updateTabs();
	}

	public void setCurrentTab(int currentTab) {
		mCurrentTab = currentTab;
		mViewPager.setCurrentItem(currentTab);
		updateTabs();
	}

	private void updateTabs() {
		for (int i = 0; i < mTabs.getChildCount(); i++) {
			TextView tab = (TextView) mTabs.getChildAt(i);
			tab.setTextColor(i == mCurrentTab ? COLOR_SELECTED : COLOR_UNSELECTED);
			tab.setSelected(i == mCurrentTab);
		}
		final View current = mTabs.getChildAt(mCurrentTab);
		if (current != null) {
			post(new Runnable() {
				@Override
				public void run() {
					smoothScrollTo(current.getLeft() - (getWidth() - current.getWidth()) / 2, 0);
				}
			});
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View current = mTabs.getChildAt(mCurrentTab);
		if (current != null) {
			canvas.drawRect(current.getLeft(), getHeight() - mIndicatorHeight, current.getRight(),
					getHeight(), mIndicatorPaint);
		}
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentTab = position;
		updateTabs();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}

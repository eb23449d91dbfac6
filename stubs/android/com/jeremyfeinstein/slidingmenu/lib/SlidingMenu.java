/*
 * Stand-in for the SlidingMenu library's sliding menu (outside code the registry does not serve).
 * It holds the content (above) and the menus behind it: the menu on the left (mode LEFT and
 * LEFT_RIGHT) or on the right (mode RIGHT), and the secondary menu on the right (LEFT_RIGHT).
 * Showing a menu moves the content aside by the menu's width, the view's width less the behind
 * offset, at once (no animation); the canvas transformer is applied to the shown menu, fully open.
 * Touch: with sliding enabled, a sideways drag that starts on the content's edge margin
 * (TOUCHMODE_MARGIN, 48dp) opens the menu on that side, and a tap on the content while a menu
 * shows brings the content back. Shadow width and fade degree are only kept.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SlidingMenu extends ViewGroup {
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int LEFT_RIGHT = 2;
	public static final int TOUCHMODE_MARGIN = 0;

	private static final int MARGIN_DP = 48;

	public interface CanvasTransformer {
		void transformCanvas(Canvas canvas, float percentOpen);
	}

	private View mContent;
	private View mMenu;
	private View mSecondaryMenu;
	private View mShowing;
	private int mMode = LEFT;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private int mBehindOffset;
	private int mShadowWidth;
	private float mFadeDegree;
	private CanvasTransformer mTransformer;
	private boolean mSlidingEnabled = true;

	private final int mTouchSlop;
	private final int mMargin;
	private float mDownX;
	private float mDownY;
	private View mDragTarget;
	private boolean mTapToClose;

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mMargin = (int) (MARGIN_DP * context.getResources().getDisplayMetrics().density);
	}

	public void setContent(View view) {
		if (mContent != null) {
			removeView(mContent);
		}
		mContent = view;
		addView(view);
	}

	public void setMenu(View view) {
		mMenu = replaceBehind(mMenu, view);
	}

	public void setSecondaryMenu(int res) {
		mSecondaryMenu = replaceBehind(mSecondaryMenu,
				LayoutInflater.from(getContext()).inflate(res, this, false));
	}

	public View getMenu() {
		return mMenu;
	}

	// 菜单放在内容下面（先加入的子视图先画）
	private View replaceBehind(View old, View view) {
		if (old != null) {
			removeView(old);
			if (mShowing == old) {
				mShowing = null;
			}
		}
		addView(view, 0);
		view.setVisibility(View.INVISIBLE);
		return view;
	}

	public void setMode(int mode) {
		mMode = mode;
		showContent();
	}

	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	public void setBehindOffsetRes(int res) {
		mBehindOffset = getContext().getResources().getDimensionPixelSize(res);
		requestLayout();
	}

	public void setShadowWidthRes(int res) {
		mShadowWidth = getContext().getResources().getDimensionPixelSize(res);
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	public void setBehindCanvasTransformer(CanvasTransformer transformer) {
		mTransformer = transformer;
	}

	public void setSlidingEnabled(boolean enabled) {
		mSlidingEnabled = enabled;
	}

	public boolean isSlidingEnabled() {
		return mSlidingEnabled;
	}

	public boolean isMenuShowing() {
		return mShowing != null;
	}

	/** The menu on the left side (the only menu, on the right, in mode RIGHT). */
	public void showMenu() {
		show(mMenu);
	}

	/** The menu on the right side: the secondary menu in LEFT_RIGHT, the menu in mode RIGHT. */
	public void showSecondaryMenu() {
		show(rightView());
	}

	public void showContent() {
		show(null);
	}

	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	private View leftView() {
		return mMode == RIGHT ? null : mMenu;
	}

	private View rightView() {
		if (mMode == RIGHT) {
			return mMenu;
		}
		return mMode == LEFT_RIGHT ? mSecondaryMenu : null;
	}

	private void show(View menu) {
		mShowing = menu;
		if (mMenu != null) {
			mMenu.setVisibility(mMenu == menu ? View.VISIBLE : View.INVISIBLE);
		}
		if (mSecondaryMenu != null) {
			mSecondaryMenu.setVisibility(mSecondaryMenu == menu ? View.VISIBLE : View.INVISIBLE);
		}
		if (mContent != null) {
			int width = getWidth() - mBehindOffset;
			if (menu == null) {
				mContent.setTranslationX(0);
			} else if (menu == leftView()) {
				mContent.setTranslationX(width);
			} else {
				mContent.setTranslationX(-width);
			}
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		int menuSpec = MeasureSpec.makeMeasureSpec(Math.max(0, width - mBehindOffset), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child == mContent) {
				child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
			} else {
				child.measure(menuSpec, heightSpec);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child == mContent || child == leftView()) {
				child.layout(0, 0, child.getMeasuredWidth(), height);
			} else {
				child.layout(width - child.getMeasuredWidth(), 0, width, height);
			}
		}
		// 尺寸变了，内容的位移跟着菜单宽度重新算
		show(mShowing);
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		if (child != mShowing || mTransformer == null) {
			return super.drawChild(canvas, child, drawingTime);
		}
		canvas.save();
		mTransformer.transformCanvas(canvas, 1f);
		boolean result = super.drawChild(canvas, child, drawingTime);
		canvas.restore();
		return result;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragTarget = null;
			mTapToClose = false;
			if (mShowing != null) {
				// 菜单打开时，点在露出的内容上就收起菜单
				float left = mContent.getLeft() + mContent.getTranslationX();
				mTapToClose = mDownX >= left && mDownX < left + mContent.getWidth();
				return mTapToClose;
			}
			if (mSlidingEnabled && mTouchModeAbove == TOUCHMODE_MARGIN) {
				if (mDownX < mMargin) {
					mDragTarget = leftView();
				} else if (mDownX > getWidth() - mMargin) {
					mDragTarget = rightView();
				}
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			return dragged(ev);
		default:
			return false;
		}
	}

	private boolean dragged(MotionEvent ev) {
		if (mDragTarget == null) {
			return false;
		}
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		if (Math.abs(dx) <= mTouchSlop || Math.abs(dx) <= Math.abs(dy)) {
			return false;
		}
		if ((mDragTarget == leftView() && dx > 0) || (mDragTarget == rightView() && dx < 0)) {
			show(mDragTarget);
			mDragTarget = null;
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// 内容没接住按下时，边缘拖动由这里接着看
			return mTapToClose || mDragTarget != null;
		case MotionEvent.ACTION_MOVE:
			dragged(ev);
			return true;
		case MotionEvent.ACTION_UP:
			if (mTapToClose) {
				mTapToClose = false;
				showContent();
			}
			return true;
		default:
			return true;
		}
	}
}

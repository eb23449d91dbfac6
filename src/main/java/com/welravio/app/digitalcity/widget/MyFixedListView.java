/*
 * A ListView measured at the full height of its rows, with a helper that sums the rows' measured
 * heights into its layout height.
 */
package com.welravio.app.digitalcity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 放在 ScrollView 里的列表：按全部行的高度展开，不自己滚动。
 */
public class MyFixedListView extends ListView {

	public MyFixedListView(Context context) {
		super(context);
	}

	public MyFixedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size is shifted right two bits so it fits beside the mode bits of a MeasureSpec;
		// AT_MOST with this bound lets the list take every row's height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	/**
	 * 按各行的高度与分隔线设定列表的高度
	 */
	public void setListViewHeightBasedOnChildren() {
		ListAdapter adapter = getAdapter();
		int widthSpec = MeasureSpec.makeMeasureSpec(getWidth(),
				getWidth() > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED);
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, this);
			item.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = getLayoutParams();
		// Example: three rows of 50 px with a 2 px divider give 150 + 4 plus padding; an empty
		// adapter leaves only the padding.
		params.height = totalHeight + getDividerHeight() * Math.max(adapter.getCount() - 1, 0)
				+ getPaddingTop() + getPaddingBottom();
		setLayoutParams(params);
	}
}

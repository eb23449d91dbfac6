/*
 * A filter bar with one button per FilterItem and a shared value list below it. addFilterViews
 * builds the buttons and resets each selection to index 0. A button click fills the list with that
 * item's values and marks the chosen one, and a list click stores the new index, collapses the
 * list and reports getJsonValue to the listener. addFilterViews must run before any button or list
 * click arrives.
 */
package com.welravio.app.digitalcity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.adapter.MyListAdapter;
import com.welravio.app.digitalcity.bean.category.FilterItem;
import com.welravio.app.digitalcity.bean.category.FilterValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 筛选条：每个筛选项一个按钮，显示当前选中的值；点按钮在下方展开该项的可选值列表，
 * 选中一个值后收起列表并通知监听器。每项默认选中第一个值。
 */
public class FilterView extends LinearLayout {

	public interface OnFilterValueChangedListener {
		/**
		 * @param jsonValue 当前各筛选项的取值，见 getJsonValue
		 */
		public void onFilterValueChanged(String jsonValue);
	}

	private LinearLayout mBar;
	private ListView mValueList;
	private FilterItem[] mItems;
	/**
	 * Selected value index for each filter item, parallel to mItems and mButtons.
	 */
	private int[] mSelected;
	private TextView[] mButtons;
	/**
	 * Index of the item whose values the open list shows; it is -1 whenever the list is hidden.
	 */
	private int mCurFilter = -1;
	private OnFilterValueChangedListener mListener;

	public FilterView(Context context) {
		super(context);
		init(context);
	}

	public FilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.view_filter, this);
		mBar = (LinearLayout) findViewById(R.id.view_filter_bar);
		mValueList = (ListView) findViewById(R.id.view_filter_value_list);
		mValueList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mValueList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onValueSelected(position);
			}
		});
	}

	public void setOnFilterValueChangedListener(OnFilterValueChangedListener listener) {
		mListener = listener;
	}

	/**
	 * 按筛选项生成按钮，每项选中第一个值
	 */
	public void addFilterViews(FilterItem[] items) {
		mItems = items;
		// Fresh arrays set every selection to 0, so each item starts on its first value; items
		// must not be null.
		mSelected = new int[items.length];
		mButtons = new TextView[items.length];
		mBar.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (int i = 0; i < items.length; i++) {
			// Inflated against mBar so it gets the bar's layout params, then added by hand below.
			TextView button = (TextView) inflater.inflate(R.layout.view_filter_button, mBar, false);
			final int index = i;
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onFilterClicked(index);
				}
			});
			mBar.addView(button);
			mButtons[i] = button;
			updateButton(i);
		}
	}

	private void updateButton(int index) {
		FilterValue[] values = mItems[index].getValues();
		if (values != null && values.length > 0) {
			// The button shows the chosen value's title, or the item's own title when the item has
			// no values.
			mButtons[index].setText(values[mSelected[index]].getTitle());
		} else {
			mButtons[index].setText(mItems[index].getTitle());
		}
	}

	private void onFilterClicked(int index) {
		// 再点同一项收起列表
		if (isFilterValueViewShow() && mCurFilter == index) {
			hideListShow();
			return;
		}
		FilterValue[] values = mItems[index].getValues();
		if (values == null || values.length == 0) {
			hideListShow();
			return;
		}
		mCurFilter = index;
		// The values are copied into a separate ArrayList for the adapter instead of passing the
		// fixed-size Arrays.asList view.
		List<FilterValue> list = new ArrayList<FilterValue>(Arrays.asList(values));
		mValueList.setAdapter(new MyListAdapter<FilterValue>(getContext(), FilterListItemView.class, list));
		// Preselects the stored value, using the single-choice mode set in init.
		mValueList.setItemChecked(mSelected[index], true);
		mValueList.setVisibility(View.VISIBLE);
		// Highlights only the active button.
		for (int i = 0; i < mButtons.length; i++) {
			mButtons[i].setSelected(i == index);
		}
	}

	private void onValueSelected(int position) {
		// The index is read before hideListShow resets mCurFilter to -1.
		int index = mCurFilter;
		hideListShow();
		// Picking the value that is already selected just closes the list, without notifying the
		// listener.
		if (mSelected[index] == position) {
			return;
		}
		mSelected[index] = position;
		updateButton(index);
		if (mListener != null) {
			mListener.onFilterValueChanged(getJsonValue());
		}
	}

	/**
	 * 可选值列表是否展开
	 */
	public boolean isFilterValueViewShow() {
		return mValueList.getVisibility() == View.VISIBLE;
	}

	/**
	 * 收起可选值列表
	 */
	public void hideListShow() {
		mValueList.setVisibility(View.GONE);
		mCurFilter = -1;
		if (mButtons != null) {
			for (TextView button : mButtons) {
				button.setSelected(false);
			}
		}
	}

	/**
	 * 当前取值，作为请求 JSON 的一段：各筛选项 "筛选项id":"值id"，用逗号连接；没有筛选项时为空串。
	 */
	public String getJsonValue() {
		if (mItems == null) {
			return "";
		}
		// Builds only the inner fragment with no braces; items without values are skipped.
		Gson gson = new Gson();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < mItems.length; i++) {
			FilterValue[] values = mItems[i].getValues();
			if (values == null || values.length == 0) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append(',');
			}
			// Gson quotes string ids but not numbers, so item ids "area" and "sort" with selected
			// value ids "north" and "new" give "area":"north","sort":"new".
			sb.append(gson.toJson(mItems[i].getId())).append(':')
					.append(gson.toJson(values[mSelected[i]].getId()));
		}
		return sb.toString();
	}
}

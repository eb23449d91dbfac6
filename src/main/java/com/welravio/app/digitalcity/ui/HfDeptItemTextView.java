/*
 * Shows a ContentItem's title as a department row, looking up the TextView on the first bind and
 * keeping it for later rebinds.
 */
package com.welravio.app.digitalcity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.base.BaseViewGroup;
import com.welravio.app.digitalcity.bean.content.ContentItem;

/**
 * 问吧部门列表的一项：部门名
 * 
 */
public class HfDeptItemTextView extends BaseViewGroup<ContentItem> {
	private TextView mTitle;

	public HfDeptItemTextView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.hf_dept_item, this);
	}

	public HfDeptItemTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.hf_dept_item, this);
	}

	@Override
	public void updateView() {
		super.updateView();
		if (mTitle == null) {
			mTitle = (TextView) findViewById(R.id.hf_dept_item_title);
		}
		String title = mParams.getTitle();
		// A null title maps to empty text, which clears whatever a recycled row showed before.
		mTitle.setText(title == null ? "" : title);
	}
}

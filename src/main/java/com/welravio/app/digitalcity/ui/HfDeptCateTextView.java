/*
 * Shows a CategoryItem's title in one TextView from the inflated row, finding that view on the
 * first bind and reusing it afterwards.
 */
package com.welravio.app.digitalcity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.base.BaseViewGroup;
import com.welravio.app.digitalcity.bean.category.CategoryItem;

/**
 * 问吧部门分类列表的一项：分类名
 * 
 */
public class HfDeptCateTextView extends BaseViewGroup<CategoryItem> {
	private TextView mTitle;

	public HfDeptCateTextView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.hf_dept_cate_item, this);
	}

	public HfDeptCateTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.hf_dept_cate_item, this);
	}

	@Override
	public void updateView() {
		super.updateView();
		if (mTitle == null) {
			mTitle = (TextView) findViewById(R.id.hf_dept_cate_title);
		}
		String title = mParams.getTitle();
		// A null title becomes empty text, so a recycled row never shows the previous category.
		mTitle.setText(title == null ? "" : title);
	}
}

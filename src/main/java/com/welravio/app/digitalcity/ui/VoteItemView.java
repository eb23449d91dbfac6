/*
 * A vote option row whose checked state lives in mChecked and is mirrored to its CheckBox, letting
 * a ListView choice mode drive selection through Checkable. Either updateView or setChecked may
 * run first, so both call initHolder before touching the views.
 */
package com.welravio.app.digitalcity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.TextView;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.base.BaseViewGroup;
import com.welravio.app.digitalcity.bean.summary.Item;

/**
 * 投票的一个选项：勾选框和选项文字。实现 Checkable，由列表的单选/多选模式勾选，勾选框跟着显示。
 */
public class VoteItemView extends BaseViewGroup<Item> implements Checkable {
	private Holder mHolder;
	private boolean mChecked = false;

	public VoteItemView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.vote_list_item, this);
	}

	public VoteItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.vote_list_item, this);
	}

	@Override
	public void updateView() {
		super.updateView();
		initHolder();
		String title = mParams.getTitle();
		mHolder.tvTitle.setText(title == null ? "" : title);
		// Rebinding restores the box from mChecked, so new data keeps the row's current selection.
		mHolder.cbCheck.setChecked(mChecked);
	}

	/**
	 * Lazy lookup shared by updateView and setChecked; the views are fetched only once per row.
	 */
	private void initHolder() {
		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.cbCheck = (CheckBox) findViewById(R.id.vote_item_check);
			mHolder.tvTitle = (TextView) findViewById(R.id.vote_item_title);
		}
	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public void setChecked(boolean checked) {
		mChecked = checked;
		initHolder();
		mHolder.cbCheck.setChecked(checked);
	}

	@Override
	public void toggle() {
		setChecked(!mChecked);
	}

	private class Holder {
		CheckBox cbCheck;
		TextView tvTitle;
	}
}

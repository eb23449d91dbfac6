/*
 * Fills a question row from a ContentItem with its title, handling department, numeric id in
 * brackets and reply status. The child views are looked up on the first updateView and reused
 * afterwards.
 */
package com.welravio.app.digitalcity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.base.BaseViewGroup;
import com.welravio.app.digitalcity.bean.content.ContentItem;

/**
 * 问吧列表
 * 
 */
public class HfQuestionItemTextView2 extends BaseViewGroup<ContentItem> {
	private Holder mHolder;

	public HfQuestionItemTextView2(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.hf_question_item, this);
	}

	public HfQuestionItemTextView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.hf_question_item, this);
	}

	@Override
	public void updateView() {
		super.updateView();

		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.tvTitle = (TextView) findViewById(R.id.hf_question_item_title);
			mHolder.tvDept = (TextView) findViewById(R.id.hf_question_item_dept);
			mHolder.tvNum = (TextView) findViewById(R.id.hf_question_item_num);
			mHolder.tvStatus = (TextView) findViewById(R.id.hf_question_item_reply_status);
		}

		String title = mParams.getTitle();
		String dept = mParams.getDept_code();
		String num = mParams.getId() + "";
		String status = mParams.getResponse_status();

		// Only the title is hidden when empty. The other three views are always set, so a null
		// department appears as the label followed by the word null.
		if (null != title && !"".equals(title)) {
			mHolder.tvTitle.setVisibility(View.VISIBLE);
			mHolder.tvTitle.setText(title);
		} else {
			mHolder.tvTitle.setVisibility(View.GONE);
		}

		mHolder.tvDept.setText("处理部门:" + dept);

		// An id of 57 appears as the number label followed by [57], since the id is turned into a
		// string by concatenation.
		mHolder.tvNum.setText("编号:[" + num + "]");

		mHolder.tvStatus.setText(status);
	}

	private class Holder {
		TextView tvTitle;
		TextView tvDept;
		TextView tvNum;
		TextView tvStatus;

	}
}

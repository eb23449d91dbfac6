/*
 * Binds a QuestionItem to a question row. The four TextViews are found once into a Holder, and
 * each updateView then writes the title, department, number and status from mParams.
 */
package com.welravio.app.digitalcity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.base.BaseViewGroup;
import com.welravio.app.digitalcity.bean.hangfeng.QuestionItem;

/**
 * 问吧首页的问题列表：标题、处理部门、编号和回复状态
 * 
 */
public class HfQuestionItemTextView extends BaseViewGroup<QuestionItem> {
	private Holder mHolder;

	public HfQuestionItemTextView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.hf_question_item, this);
	}

	public HfQuestionItemTextView(Context context, AttributeSet attrs) {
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
		// A null or empty title hides the title view, while the other fields stay visible with
		// their fixed labels.
		if (null != title && !"".equals(title)) {
			mHolder.tvTitle.setVisibility(View.VISIBLE);
			mHolder.tvTitle.setText(title);
		} else {
			mHolder.tvTitle.setVisibility(View.GONE);
		}

		String dept = mParams.getDept();
		// A null department still shows the label, with nothing after the colon.
		mHolder.tvDept.setText("处理部门:" + (dept == null ? "" : dept));

		// The id is shown in brackets, so id 1024 displays as 编号:[1024].
		mHolder.tvNum.setText("编号:[" + mParams.getId() + "]");

		String status = mParams.getStatus();
		// A null status clears the text rather than keeping a recycled row's old status.
		mHolder.tvStatus.setText(status == null ? "" : status);
	}

	private class Holder {
		TextView tvTitle;
		TextView tvDept;
		TextView tvNum;
		TextView tvStatus;
	}
}

/*
 * Fills a reply row from a FollowItem with its date, behind a fixed label, and its content. Each
 * text view is hidden when its value is null or empty. Both views are looked up once and cached in
 * a Holder.
 */
package com.welravio.app.digitalcity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.base.BaseViewGroup;
import com.welravio.app.digitalcity.bean.follow.FollowItem;

/**
 * 问吧响应列表
 * 
 */
public class HfResponseItemView extends BaseViewGroup<FollowItem> {
	private Holder mHolder;

	public HfResponseItemView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.hf_response_list_item, this);
	}

	public HfResponseItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.hf_response_list_item, this);
	}

	@Override
	public void updateView() {
		super.updateView();

		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.tvResponseTime = (TextView) findViewById(R.id.hf_response_item_date);
			mHolder.tvResponseContent = (TextView) findViewById(R.id.hf_response_item_content);
		}

		String time = mParams.getDate();
		// The date string is shown exactly as received. It is not parsed or reformatted through
		// TimeUtil as in the follow rows.
		if (null != time && !"".equals(time)) {
			mHolder.tvResponseTime.setVisibility(View.VISIBLE);
			mHolder.tvResponseTime.setText("回复时间:" + time);
		} else {
			mHolder.tvResponseTime.setVisibility(View.GONE);
		}

		String content = mParams.getContent();
		// Empty content hides the view, so a reply with only a date shows just the time line.
		if (null != content && !"".equals(content)) {
			mHolder.tvResponseContent.setVisibility(View.VISIBLE);
			mHolder.tvResponseContent.setText(content);
		} else {
			mHolder.tvResponseContent.setVisibility(View.GONE);
		}

	}

	private class Holder {
		TextView tvResponseContent;
		TextView tvResponseTime;
	}
}

/*
 * Shows one vote result option: its title, a progress bar set to the option's percent, and the
 * vote count and percent as text, all written in one updateView.
 */
package com.welravio.app.digitalcity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.base.BaseViewGroup;
import com.welravio.app.digitalcity.bean.summary.Item;

/**
 * 投票结果的一个选项：选项文字、得票比例条、票数和百分比
 */
public class VoteItemView2 extends BaseViewGroup<Item> {
	private Holder mHolder;

	public VoteItemView2(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.vote_list_item_2, this);
	}

	public VoteItemView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.vote_list_item_2, this);
	}

	@Override
	public void updateView() {
		super.updateView();

		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.tvTitle = (TextView) findViewById(R.id.vote_item_title);
			mHolder.pbPercent = (ProgressBar) findViewById(R.id.vote_item_progress);
			mHolder.tvCount = (TextView) findViewById(R.id.vote_item_count);
			mHolder.tvPercent = (TextView) findViewById(R.id.vote_item_percent);
		}

		String title = mParams.getTitle();
		mHolder.tvTitle.setText(title == null ? "" : title);

		// One percent value drives both the bar and the label, so 35 gives bar progress 35 and the
		// text 35%. The bar measures it against its configured maximum.
		int percent = mParams.getPercent();
		mHolder.pbPercent.setProgress(percent);
		// The count gets the 票 suffix, so 12 shows as 12票.
		mHolder.tvCount.setText(mParams.getCount() + "票");
		mHolder.tvPercent.setText(percent + "%");
	}

	private class Holder {
		TextView tvTitle;
		ProgressBar pbPercent;
		TextView tvCount;
		TextView tvPercent;
	}
}

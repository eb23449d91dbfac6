/*
 * Shows one poll entry's name, current vote count and rank in three text views. The views are
 * looked up on the first updateView call and cached in Holder; each call then rebinds them from
 * mParams.
 */
package com.welravio.app.digitalcity.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.base.BaseViewGroup;
import com.welravio.app.digitalcity.bean.content.ContentItem;

public class ContentItemPollingRank extends BaseViewGroup<ContentItem> {

	private Holder mHolder;
	
	public ContentItemPollingRank(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(
				R.layout.content_item_polling_rank, this);
		
	}
	
	public ContentItemPollingRank(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(
				R.layout.content_item_polling_rank, this);
	}

	@Override
	public void updateView() {
		super.updateView();
		// Looks up the views only once; later calls reuse the cached references.
		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.tvName = (TextView) findViewById(R.id.content_item_polling_name);
			mHolder.tvNum = (TextView) findViewById(R.id.content_item_polling_num);
			mHolder.tvRank = (TextView) findViewById(R.id.content_item_polling_rank);
		}

		// 设置name
		String name = mParams.getName();
		// An empty or null value sets "", so a recycled row never shows the previous entry's name;
		// the vote count and rank below follow the same rule.
		if (!TextUtils.isEmpty(name)) {
			mHolder.tvName.setText(name);
		} else {
			mHolder.tvName.setText("");
		}

		// 设置num
		String num = mParams.getCurVoteNumber();
		if (!TextUtils.isEmpty(num)) {
			mHolder.tvNum.setText(num);
		} else {			
			mHolder.tvNum.setText("");
		}

		//设置rank
		String rank = mParams.getRank();
		if (!TextUtils.isEmpty(rank)) {
			mHolder.tvRank.setText(rank);
		} else {
			mHolder.tvRank.setText("");
		}

	}

	
	
	/**
	 * Cached references to the three text views filled by updateView.
	 */
	private class Holder{
		TextView tvName;
		TextView tvNum;
		TextView tvRank;	
	}
}

package com.welravio.app.digitalcity.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.base.BaseViewGroup;

/**
 * 文字摘要控件
 * 
 */
public class ContentItemText extends BaseViewGroup<String> {
	/**
	 * Cached child views, filled on the first updateView call so later updates skip the
	 * findViewById lookup.
	 */
	private Holder mHolder;

	public ContentItemText(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.content_item_text, this);
	}

	public ContentItemText(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.content_item_text, this);
	}

	@Override
	public void updateView() {
		super.updateView();

		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.tvTitle = (TextView) findViewById(R.id.tv_content_item_text);
		}

		// Null or empty text hides the view rather than showing a blank line.
		if (!TextUtils.isEmpty(mParams)) {
			mHolder.tvTitle.setText(mParams);
		} else {
			mHolder.tvTitle.setVisibility(View.GONE);
		}
	}

	private class Holder {
		TextView tvTitle;
	}
}

/*
 * Reuses the parent's title and three-image row with its own layout, and replaces the date line
 * with a description line.
 */
package com.welravio.app.digitalcity.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.welravio.app.digitalcity.R;

/**
 * 主持人栏目的多图项：标题、一排最多三张图片和简介
 */
public class ContentImageMultiImageView2 extends ContentItemMultiImageView2 {

	public ContentImageMultiImageView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ContentImageMultiImageView2(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutId() {
		// This layout must hold every view id the parent looks up in updateView, or those lookups
		// return null.
		return R.layout.content_image_multiimage_2;
	}

	/**
	 * 图片下的一行：简介
	 */
	@Override
	protected void updateFoot() {
		// The parent's updateFoot is not called, so no date is shown and this layout needs no date
		// view.
		TextView tvDesc = (TextView) findViewById(R.id.content_multiimage_description);
		String desc = mParams.getDescription();
		if (TextUtils.isEmpty(desc)) {
			tvDesc.setVisibility(View.GONE);
		} else {
			tvDesc.setVisibility(View.VISIBLE);
			tvDesc.setText(desc);
		}
	}
}

/*
 * Reuses the post list item's layout and behaviour unchanged and only changes the category that
 * its video downloads are filed under.
 */
package com.welravio.app.digitalcity.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 拍客列表项：布局和行为与动态列表项 ContentItemPostView 相同，视频下载归到拍客视频类别
 */
public class ContentItemPaikeView extends ContentItemPostView {

	public ContentItemPaikeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ContentItemPaikeView(Context context) {
		super(context);
	}

	@Override
	public String getDownloadCagegory() {
		return "paikervideo";
	}
}

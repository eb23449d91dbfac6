/*
 * Only supplies its own layout; all binding is inherited from ContentItemImageView.
 */
package com.welravio.app.digitalcity.ui;

import android.content.Context;

import com.welravio.app.digitalcity.R;

/**
 * 视频大图控件：首张缩略图铺满，图上有播放标志，标题压在图片下沿（首页模板里播放类内容的第一项）
 */
public class ContentItemImageView3 extends ContentItemImageView {

	public ContentItemImageView3(Context context) {
		super(context, R.layout.content_item_image_3);
	}
}

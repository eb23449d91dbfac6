/*
 * Same as ContentItemImageView except for the layout it inflates, whose views the inherited
 * updateView binds.
 */
package com.welravio.app.digitalcity.ui;

import android.content.Context;

import com.welravio.app.digitalcity.R;

/**
 * 图文块控件：首张缩略图在上，标题在图片下方
 */
public class ContentItemImageView4 extends ContentItemImageView {

	public ContentItemImageView4(Context context) {
		super(context, R.layout.content_item_image_4);
	}
}

/*
 * Extends the multi-image item with its own layout and a richer foot line: the inherited date, a
 * title colored by read state, the author behind a label, and click and follow counts.
 */
package com.welravio.app.digitalcity.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.common.PreferenceUtil;

/**
 * 多图列表项：标题，下面一排最多三张缩略图，再下面来源、日期、浏览数和评论数
 */
public class ContentItemMultiImageView extends ContentItemMultiImageView2 {

	public ContentItemMultiImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ContentItemMultiImageView(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.content_item_multiimage;
	}

	/**
	 * 图片下的一行：来源、日期、浏览数和评论数；已读的标题显示为灰色
	 */
	@Override
	protected void updateFoot() {
		// Calling super keeps the date, so this layout must contain the date view the parent looks
		// up.
		super.updateFoot();
		TextView tvTitle = (TextView) findViewById(R.id.content_multiimage_title);
		// The read flag is the boolean preference keyed by item id; read titles use the gray color
		// resource.
		if (PreferenceUtil.getInstance(getContext()).getBoolean(mParams.getId())) {
			tvTitle.setTextColor(getResources().getColor(R.color.gray));
		} else {
			tvTitle.setTextColor(Color.parseColor("#333333"));
		}

		String from = mParams.getAuthor();
		TextView tvFrom = (TextView) findViewById(R.id.content_multiimage_from);
		if (!TextUtils.isEmpty(from)) {
			tvFrom.setText(getContext().getString(R.string.info_from) + from);
		} else {
			// An empty author clears the text rather than hiding the view, so an author left from
			// an earlier item is removed.
			tvFrom.setText("");
		}

		((TextView) findViewById(R.id.content_multiimage_click)).setText(mParams.getClickCount() + " "
				+ getContext().getString(R.string.browser));
		((TextView) findViewById(R.id.content_multiimage_follow)).setText(mParams.getFollowCount() + " "
				+ getContext().getString(R.string.follow));
	}
}

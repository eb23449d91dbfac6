/*
 * Binds a ContentItem to a text-only row that the constructors inflate. On the first updateView
 * the child TextViews are looked up once into a Holder, and every call then refills title, source,
 * date and counts from mParams. Read state comes from PreferenceUtil, keyed by the item id.
 */
package com.welravio.app.digitalcity.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.base.BaseViewGroup;
import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.common.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 纯文字列表项：标题、来源、日期、浏览数和评论数
 */
public class ContentItemTextView extends BaseViewGroup<ContentItem> {

	/**
	 * Cached child views, filled on the first updateView so that later rebinds of a recycled row
	 * skip findViewById.
	 */
	private Holder mHolder;

	public ContentItemTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.content_item_textview, this);
	}

	public ContentItemTextView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.content_item_textview, this);
	}

	@Override
	public void updateView() {
		super.updateView();

		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.tvTitle = (TextView) findViewById(R.id.content_text_list_title);
			mHolder.tvFrom = (TextView) findViewById(R.id.content_text_list_from);
			mHolder.tvDate = (TextView) findViewById(R.id.content_text_list_date);
			mHolder.tvClick = (TextView) findViewById(R.id.content_text_list_click);
			mHolder.tvFollow = (TextView) findViewById(R.id.content_text_list_follow);
		}

		// 没有标题时用摘要代替，两者都为空则隐藏
		String title = mParams.getTitle();
		if (TextUtils.isEmpty(title)) {
			title = mParams.getDescription();
		}
		if (TextUtils.isEmpty(title)) {
			mHolder.tvTitle.setVisibility(View.GONE);
		} else {
			mHolder.tvTitle.setVisibility(View.VISIBLE);
			mHolder.tvTitle.setText(title);
			// 已读的标题显示为灰色
			if (PreferenceUtil.getInstance(getContext()).getBoolean(mParams.getId())) {
				mHolder.tvTitle.setTextColor(getResources().getColor(R.color.gray));
			} else {
				mHolder.tvTitle.setTextColor(Color.parseColor("#333333"));
			}
		}

		String from = mParams.getAuthor();
		if (!TextUtils.isEmpty(from)) {
			// The localized 'from' label is prefixed to the author. An empty author clears the
			// text but leaves the view visible, so a recycled row never keeps the previous source.
			mHolder.tvFrom.setText(getContext().getString(R.string.info_from) + from);
		} else {
			mHolder.tvFrom.setText("");
		}

		String date = mParams.getDate();
		// Empty dates skip parsing entirely. A date that TimeUtil cannot turn into a Date (a null
		// result) also hides the field, and only the day part is shown.
		Date dd = TextUtils.isEmpty(date) ? null : TimeUtil.strToDate(date);
		if (dd != null) {
			mHolder.tvDate.setVisibility(View.VISIBLE);
			SimpleDateFormat fm = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
			mHolder.tvDate.setText(fm.format(dd));
		} else {
			mHolder.tvDate.setVisibility(View.GONE);
		}

		// Each count is written before its localized label with a space between them, for example
		// 12 followed by the browse label.
		mHolder.tvClick.setText(mParams.getClickCount() + " "
				+ getContext().getString(R.string.browser));
		mHolder.tvFollow.setText(mParams.getFollowCount() + " "
				+ getContext().getString(R.string.follow));
	}

	private class Holder {
		TextView tvTitle;
		TextView tvFrom;
		TextView tvDate;
		TextView tvClick;
		TextView tvFollow;
	}
}

/*
 * Binds an EpisodeItem to a schedule row showing time and subtitle, and also keeps its own checked
 * flag so that a ListView in a choice mode can mark the selected row through the Checkable calls.
 * updateView handles only the text and the time label background, while setChecked alone handles
 * the row background, so rebinding content does not reset the highlight.
 */
package com.welravio.app.digitalcity.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.base.BaseViewGroup;
import com.welravio.app.digitalcity.bean.summary.EpisodeItem;

/**
 * 节目单（EPG）的一行：开始时间和节目名。能回看的节目时间标签用主题色，还不能播放的用暗色；
 * 实现 Checkable，列表选中的一行用主题背景色标出。
 */
public class EpisodeItemView extends BaseViewGroup<EpisodeItem> implements Checkable {
	private Holder mHolder;
	/**
	 * Changed only through setChecked; toggle goes through it as well, so the background always
	 * follows this flag.
	 */
	private boolean mChecked = false;

	public EpisodeItemView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.episode_list_item, this);
	}

	public EpisodeItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.episode_list_item, this);
	}

	@Override
	public void updateView() {
		super.updateView();

		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.tvTime = (TextView) findViewById(R.id.textView1);
			mHolder.tvTitle = (TextView) findViewById(R.id.textView2);
		}

		// An empty time hides its label instead of leaving a blank gap; the subtitle below follows
		// the same rule.
		String time = mParams.getTime();
		if (TextUtils.isEmpty(time)) {
			mHolder.tvTime.setVisibility(View.GONE);
		} else {
			mHolder.tvTime.setVisibility(View.VISIBLE);
			mHolder.tvTime.setText(time);
		}

		String title = mParams.getSubtitle();
		if (title != null && !"".equals(title)) {
			mHolder.tvTitle.setVisibility(View.VISIBLE);
			mHolder.tvTitle.setText(title);
		} else {
			mHolder.tvTitle.setVisibility(View.GONE);
		}

		// Both branches set a drawable, so a recycled row never keeps the previous episode's
		// playable or dark label.
		if (mParams.isPlay()) {
			mHolder.tvTime.setBackgroundResource(R.drawable.titlelable_bg_drawable);
		} else {
			mHolder.tvTime.setBackgroundResource(R.drawable.titlelablebg_dark);
		}
	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public void setChecked(boolean checked) {
		// Repeated calls with the same state do nothing, which avoids redundant background
		// updates.
		if (mChecked != checked) {
			mChecked = checked;
			if (mChecked)
				setBackgroundColor(getContext().getResources().getColor(R.color.theme_transfer_color_2));
			else
				setBackgroundColor(Color.TRANSPARENT);
		}
	}

	@Override
	public void toggle() {
		setChecked(!mChecked);
	}

	private class Holder {
		TextView tvTime;
		TextView tvTitle;
	}
}

/*
 * Fills a comment row from a FollowItem: child views are found once and cached, and each update
 * sets avatar, user name, time, rating and text, hiding any part whose value is missing. Avatar
 * names become URLs through the configured content-image base address.
 */
package com.welravio.app.digitalcity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.welravio.app.digitalcity.MyApplication;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.base.BaseViewGroup;
import com.welravio.app.digitalcity.bean.follow.FollowItem;
import com.welravio.app.digitalcity.bean.follow.User;
import com.welravio.app.digitalcity.common.TimeUtil;

import java.util.Date;

/**
 * 商品详情里的一条评论：头像、用户名、时间、评分和内容。评分为 -1 表示不显示评分。
 */
public class ContentItemFollowView extends BaseViewGroup<FollowItem> {
	private Holder mHolder;

	public ContentItemFollowView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.content_item_follow, this);
	}

	public ContentItemFollowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.content_item_follow, this);
	}

	@Override
	public void updateView() {
		super.updateView();
		ImageLoader imageLoader =
				((MyApplication) getContext().getApplicationContext()).getImageLoader();

		// The holder is built before the null check on mParams, so views are cached even when
		// there is nothing to show.
		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.ivHead = (NetworkImageView) findViewById(R.id.content_follow_item_head);
			mHolder.ivHead.setDefaultImageResId(R.drawable.ic_user);
			mHolder.tvUserName = (TextView) findViewById(R.id.content_follow_item_username);
			mHolder.tvTime = (TextView) findViewById(R.id.content_follow_item_time);
			mHolder.rbStar = (RatingBar) findViewById(R.id.content_follow_item_ratingBar);
			mHolder.tvContent = (TextView) findViewById(R.id.content_follow_item_content);
		}

		// With no bound item, every view keeps whatever it showed last.
		if (mParams == null)
			return;

		User user = mParams.getUser();
		// A missing user makes both the avatar name and the user name null, so the avatar falls
		// back to the placeholder and the name is hidden.
		String imageName = user == null ? null : user.getuHead();
		if (imageName != null && !imageName.equals("")) {
			String baseUrl = ConfigManager.instance().getUrlById("th.jx.feed.content.images");
			mHolder.ivHead.setImageUrl(FeedApi.getImageUrl(baseUrl, imageName), imageLoader);
		} else {
			// Clearing the URL cancels any image request started by an earlier bind, so an old
			// avatar cannot arrive later, and the explicit resource shows the placeholder at once.
			mHolder.ivHead.setImageUrl(null, imageLoader);
			mHolder.ivHead.setImageResource(R.drawable.ic_user);
		}

		String userName = user == null ? null : user.getuName();
		if (userName != null && !"".equals(userName)) {
			mHolder.tvUserName.setVisibility(View.VISIBLE);
			mHolder.tvUserName.setText(userName);
		} else {
			mHolder.tvUserName.setVisibility(View.GONE);
		}

		String time = mParams.getDate();
		if (time != null && !"".equals(time)) {
			mHolder.tvTime.setVisibility(View.VISIBLE);
			// 能解析的时间换成标准显示，否则原样显示
			Date date = TimeUtil.strToDate(time);
			if (date != null) {
				mHolder.tvTime.setText(TimeUtil.getStandardDate(date.getTime()));
			} else {
				mHolder.tvTime.setText(time);
			}
		} else {
			mHolder.tvTime.setVisibility(View.GONE);
		}

		float star = mParams.getStar();
		// Compared exactly against -1, so any other value, including 0, shows the bar with that
		// rating.
		if (star != -1) {
			mHolder.rbStar.setRating(star);
			mHolder.rbStar.setVisibility(View.VISIBLE);
		} else {
			mHolder.rbStar.setVisibility(View.GONE);
		}

		String content = mParams.getContent();
		if (content != null && !"".equals(content)) {
			mHolder.tvContent.setVisibility(View.VISIBLE);
			mHolder.tvContent.setText(content);
		} else {
			mHolder.tvContent.setVisibility(View.GONE);
		}
	}

	/**
	 * Caches the five child views between updates.
	 */
	private class Holder {
		NetworkImageView ivHead;
		TextView tvUserName;
		TextView tvTime;
		RatingBar rbStar;
		TextView tvContent;
	}
}

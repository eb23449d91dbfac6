/*
 * Binds a content item into a tile with title, combined view and follow counts, the first
 * thumbnail and a "new" badge. Views are looked up once into a Holder and rewritten on every
 * updateView call. The badge is decided in two stages: an install-date and read-flag check that
 * can show it and return early, then a per-item update-code check stored in PreferenceUtil under
 * "preference_video_hint_" plus the item id.
 */
package com.welravio.app.digitalcity.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.welravio.app.digitalcity.MyApplication;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.base.BaseViewGroup;
import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.common.TimeUtil;

import java.util.Date;

public class ContentItemImageView2 extends BaseViewGroup<ContentItem> {

	/**
	 * Created on the first bind and reused afterwards.
	 */
	private Holder mHolder;

	public ContentItemImageView2(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.content_item_image_2, this);
	}

	public ContentItemImageView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.content_item_image_2, this);
	}

	private class Holder {
		TextView tvTitle;
		NetworkImageView ivImage;
		TextView tvFollow;
		ImageView ivNewHint;
	}

	@Override
	public void updateView() {
		super.updateView();
		ImageLoader imageLoader = ((MyApplication) getContext().getApplicationContext()).getImageLoader();

		// Null only before the first bind, so the lookups and default image setup run once.
		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.tvTitle = (TextView) findViewById(R.id.content_video_image_list_item_title);
			mHolder.tvFollow = (TextView) findViewById(R.id.content_video_image_list_item_follow);
			mHolder.ivImage = (NetworkImageView) findViewById(R.id.content_video_image_list_item_image);
			mHolder.ivImage.setDefaultImageResId(R.drawable.content_image_test);
			mHolder.ivNewHint = (ImageView) findViewById(R.id.content_video_image_list_item_new_hint);
		}

		// 设置标题
		String title = mParams.getTitle();
		if (title == null || "".equals(title)) {
			mHolder.tvTitle.setVisibility(View.GONE);
		} else {
			mHolder.tvTitle.setVisibility(View.VISIBLE);
			mHolder.tvTitle.setText(title);
		}

		int follow = mParams.getFollowCount();
		int click = mParams.getClickCount();

		// The view count is always written; the follow part is appended only when positive, e.g.
		// 12 views and 0 follows give "12 " plus the browser label, while 3 follows add a space,
		// "3 " and the follow label.
		StringBuilder str = new StringBuilder();
		str.append(click + " " + getContext().getString(R.string.browser));

		if (follow > 0) {
			str.append(" ");
			str.append(follow + " " + getContext().getString(R.string.follow));
		}
		mHolder.tvFollow.setText(str.toString());

		// 设置图片
		if (mParams.getThumbUrls() != null && mParams.getThumbUrls().length > 0) {
			// Only the first thumbnail is shown.
			String imageName = mParams.getThumbUrls()[0];
			if (imageName == null || imageName.equals("")) {
				// Clearing the URL drops any load started for an earlier item before the
				// placeholder is set.
				mHolder.ivImage.setImageUrl(null, imageLoader);
				mHolder.ivImage.setImageResource(R.drawable.content_image_test);
			} else {
				mHolder.ivImage.setVisibility(View.VISIBLE);
				String baseUrl = ConfigManager.instance().getUrlById("th.jx.feed.content.images");
				String imageUrl = FeedApi.getImageUrl(baseUrl, imageName);
				mHolder.ivImage.setImageUrl(imageUrl, imageLoader);
			}
		} else {
			mHolder.ivImage.setImageUrl(null, imageLoader);
			mHolder.ivImage.setImageResource(R.drawable.content_image_test);
		}

		String startDate = PreferenceUtil.getInstance(getContext()).getString("preference_key_install_date");
		String endDate = mParams.getDate();
		if (TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate)) {
			mHolder.ivNewHint.setVisibility(View.GONE);
		} else {
			// A non-numeric stored install time makes parseLong throw NumberFormatException.
			Date sDate = new Date(Long.parseLong(startDate));
			Date eDate = TimeUtil.strToDate(endDate);

			// Hidden when the item date is unparsable or earlier than the install time.
			if (eDate == null || sDate.compareTo(eDate) > 0) {
				mHolder.ivNewHint.setVisibility(View.GONE);
			} else {
				String key = mParams.getId();
				boolean isRead = PreferenceUtil.getInstance(getContext()).getBoolean(key);
				if (isRead) {
					mHolder.ivNewHint.setVisibility(View.GONE);
				} else {
					mHolder.ivNewHint.setVisibility(View.VISIBLE);
					// Returning here keeps the badge visible; in every other case the code check
					// below decides the final visibility.
					return;
				}
			}
		}

		// The stored code is keyed per item id, so each item tracks its own last seen code.
		String key = "preference_video_hint_" + mParams.getId();
		String localCode = PreferenceUtil.getInstance(getContext()).getString(key);
		String code = mParams.getCode();

		if (TextUtils.isEmpty(code)) {
			mHolder.ivNewHint.setVisibility(View.GONE);
		} else { // 有更新code,判断本地code,如果本地没有相关code，则重新保存
			// The first time a code is seen it is saved and the badge stays hidden; nothing here
			// overwrites a saved code later.
			if (TextUtils.isEmpty(localCode)) {
				mHolder.ivNewHint.setVisibility(View.GONE);
				PreferenceUtil.getInstance(getContext()).setString(key, code);
			} else {
				// Once a code is saved, any different incoming code shows the badge, e.g. saved
				// "a" and incoming "b".
				if (localCode.equals(code)) { // 如果相关code不一致则stamp
					mHolder.ivNewHint.setVisibility(View.GONE);
				} else {
					mHolder.ivNewHint.setVisibility(View.VISIBLE);
				}
			}
		}
	}
}

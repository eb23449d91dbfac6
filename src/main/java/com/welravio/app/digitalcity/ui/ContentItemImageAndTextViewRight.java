/*
 * Binds a content item into a list row with title, source, date, view and follow counts, an
 * optional thumbnail and a video play marker. Child views are found once and kept in a Holder, and
 * each updateView call rewrites every field from mParams so rows can be rebound. The title color
 * reflects a per-item read flag from PreferenceUtil. Thumbnail handling depends on
 * Constants.APP_TYPE and, for "paiker" targets, copies the picture URL into the item's thumbnail
 * array before the image is chosen.
 */
package com.welravio.app.digitalcity.ui;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.MyApplication;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.base.BaseViewGroup;
import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.common.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ContentItemImageAndTextViewRight extends BaseViewGroup<ContentItem> {

	/**
	 * Filled on the first updateView and reused by later binds.
	 */
	private Holder mHolder;

	public ContentItemImageAndTextViewRight(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.content_item_imageandtext_right, this);
	}

	public ContentItemImageAndTextViewRight(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.content_item_imageandtext_right, this);
	}

	private class Holder {
		TextView tvTitle;
		TextView tvFrom;
		TextView tvDate;
		TextView tvFollow;
		TextView tvClick;
		TextView tvDescription;
		View imageView;
		NetworkImageView ivImageShow;
		ImageView ivImagePlayIcon;
		ImageView ivImageIcon;
	}

	@Override
	public void updateView() {
		super.updateView();
		ImageLoader imageLoader = ((MyApplication) getContext().getApplicationContext()).getImageLoader();

		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.tvTitle = (TextView) findViewById(R.id.content_imageandtext_list_title_tv);
			mHolder.tvFollow = (TextView) findViewById(R.id.content_imageandtext_list_follow);
			mHolder.tvClick = (TextView) findViewById(R.id.content_imageandtext_list_click);
			mHolder.tvFrom = (TextView) findViewById(R.id.content_imageandtext_list_from);
			mHolder.tvDate = (TextView) findViewById(R.id.content_imageandtext_list_date);
			mHolder.tvDescription = (TextView) findViewById(R.id.content_imageandtext_list_description_tv);
			// The description view is cleared and hidden once here; updateView never shows it
			// again.
			mHolder.tvDescription.setText("");
			mHolder.tvDescription.setVisibility(View.GONE);
			mHolder.imageView = findViewById(R.id.content_imageandtext_list_image);
			mHolder.ivImageShow = (NetworkImageView) findViewById(R.id.content_imageandtext_list_image_iv);
			mHolder.ivImageShow.setDefaultImageResId(R.drawable.content_image_test);
			mHolder.ivImageIcon = (ImageView) findViewById(R.id.content_imageandtext_list_imagecollect);
			// The collect icon is likewise hidden once and left untouched afterwards.
			mHolder.ivImageIcon.setVisibility(View.GONE);
			mHolder.ivImagePlayIcon = (ImageView) findViewById(R.id.contrent_iamgeandtext_list_icon_play);
		}

		// 设置标题
		String title = mParams.getTitle();

		// An empty title falls back to the description, so the row still shows text when only a
		// description is present.
		if (TextUtils.isEmpty(title)) {
			title = mParams.getDescription();
		}

		if (title == null || "".equals(title)) {
			mHolder.tvTitle.setVisibility(View.GONE);
		} else {
			mHolder.tvTitle.setVisibility(View.VISIBLE);
			mHolder.tvTitle.setText(title);
			// Read items get the gray color resource and unread ones a fixed color; both are set
			// each bind so a recycled row cannot keep the other state.
			boolean isRead = PreferenceUtil.getInstance(getContext()).getBoolean(mParams.getId());
			if (isRead) {
				mHolder.tvTitle.setTextColor(getResources().getColor(R.color.gray));
			} else {
				mHolder.tvTitle.setTextColor(Color.parseColor("#333333"));
			}

		}

		String from = mParams.getAuthor();
		if (!TextUtils.isEmpty(from)) {
			// The source line is the info_from string followed by the author, or blank when there
			// is no author.
			mHolder.tvFrom.setText(getContext().getString(R.string.info_from) + from);
		} else {
			mHolder.tvFrom.setText("");
		}

		String date = mParams.getDate();
		if (date == null || "".equals(date)) {
			mHolder.tvDate.setVisibility(View.GONE);
		} else {

			mHolder.tvDate.setVisibility(View.VISIBLE);
			// A date string that strToDate cannot parse hides the date view rather than showing
			// raw text.
			Date dd = TimeUtil.strToDate(date);
			if (dd != null) {
				// Only the calendar day is shown, e.g. a parsed time on any hour is printed as
				// year-month-day.
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
				mHolder.tvDate.setText(dateFormat.format(dd));
			} else {
				mHolder.tvDate.setVisibility(View.GONE);
			}
		}

		int click = mParams.getClickCount();
		// Counts are always shown, zero included, as the number, a space and the label string.
		mHolder.tvClick.setText(click + " " + getContext().getString(R.string.browser));

		int follow = mParams.getFollowCount();
		mHolder.tvFollow.setText(follow + " " + getContext().getString(R.string.follow));

		// Runs only for a non-null empty array, and needs getTargetView() non-null here. Writing
		// the picture URL into mParams means later binds of the same item take the normal
		// thumbnail path.
		if (mParams.getThumbUrls() != null && mParams.getThumbUrls().length == 0
				&& mParams.getTargetView().getType().equalsIgnoreCase("paiker")) {
			String imageName = mParams.getPictureUrl();
			String[] temp = new String[] { imageName };
			mParams.setThumbUrls(temp);
		}

		// 设置图片
		if (mParams.getThumbUrls() != null && mParams.getThumbUrls().length > 0) {
			// Only the first thumbnail is used.
			String imageName = mParams.getThumbUrls()[0];
			MyLog.d("imageName=" + imageName);
			if (TextUtils.isEmpty(imageName)) {
				// For APP_TYPE 1 an empty name hides the whole image area; for other values the
				// placeholder is shown instead.
				if (Constants.APP_TYPE != 1) {
					mHolder.ivImageShow.setImageResource(R.drawable.content_image_test);
				}
				// 无图片时隐藏图片区域
				if (Constants.APP_TYPE == 1) {
					mHolder.imageView.setVisibility(View.GONE);
				}

			} else {
				String baseUrl = ConfigManager.instance().getUrlById("th.jx.feed.content.images");
				String imageUrl = FeedApi.getImageUrl(baseUrl, imageName);
				if (Constants.APP_TYPE == 3) {
					Uri uri = Uri.parse(imageName);
					if (uri.getHost() == null) {
						mHolder.ivImageShow.setImageResource(R.drawable.content_image_test);
						mHolder.imageView.setVisibility(View.VISIBLE);
					} else {
						mHolder.ivImageShow.setImageUrl(imageUrl, imageLoader);
						mHolder.imageView.setVisibility(View.VISIBLE);
					}
				} else {
					mHolder.ivImageShow.setImageUrl(imageUrl, imageLoader);
					mHolder.imageView.setVisibility(View.VISIBLE);
				}

			}
		} else {
			// A null or empty thumbnail array hides the image area only under APP_TYPE 1; other
			// types keep the area's previous state.
			if (Constants.APP_TYPE == 1) {
				mHolder.imageView.setVisibility(View.GONE);
			}

		}

		// The play marker shows only for the exact, case-sensitive content type "video".
		String type = mParams.getContentType();
		if (TextUtils.isEmpty(type)) {
			mHolder.ivImagePlayIcon.setVisibility(View.GONE);
		} else if (type.equals("video")) {
			mHolder.ivImagePlayIcon.setVisibility(View.VISIBLE);
		} else {
			mHolder.ivImagePlayIcon.setVisibility(View.GONE);
		}

	}
}

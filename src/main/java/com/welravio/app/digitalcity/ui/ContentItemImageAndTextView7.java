/*
 * Renders a news-style list row: a title tinted by a per-item read flag, a source, a formatted
 * date, click and follow counts, a thumbnail through the shared Volley ImageLoader, a theme label
 * and a play icon for video items. updateView finds and caches the child views in a Holder the
 * first time it runs. Each call then fills them from mParams, so the row can be rebound to other
 * items. Unlike the commodity rows, every field here comes straight from the item, with no
 * Commodity needed.
 */
package com.welravio.app.digitalcity.ui;

import android.content.Context;
import android.graphics.Color;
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ContentItemImageAndTextView7 extends BaseViewGroup<ContentItem> {

	private Holder mHolder;

	public ContentItemImageAndTextView7(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(
				R.layout.content_item_imageandtext_7, this);

	}

	public ContentItemImageAndTextView7(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(
				R.layout.content_item_imageandtext_7, this);
	}

	@Override
	public void updateView() {
		super.updateView();
		ImageLoader imageLoader = ((MyApplication) getContext()
				.getApplicationContext()).getImageLoader();
		// The description and the collect icon are cleared and hidden only here, at first lookup,
		// and nothing below shows them again.
		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.tvTitle = (TextView) findViewById(R.id.content_imageandtext_list_title_tv);
			mHolder.tvFollow = (TextView) findViewById(R.id.content_imageandtext_list_follow);
			mHolder.tvClick = (TextView) findViewById(R.id.content_imageandtext_list_click);
			mHolder.tvFrom = (TextView) findViewById(R.id.content_imageandtext_list_from);
			mHolder.tvDate = (TextView) findViewById(R.id.content_imageandtext_list_date);
			mHolder.tvTheme = (TextView) findViewById(R.id.content_imageandtext_theme);
			mHolder.tvDescription = (TextView) findViewById(R.id.content_imageandtext_list_description_tv);
			mHolder.tvDescription.setText("");
			mHolder.tvDescription.setVisibility(View.GONE);
			mHolder.ivImageShow = (NetworkImageView) findViewById(R.id.content_imageandtext_list_image_iv);
			mHolder.ivImageShow
					.setDefaultImageResId(R.drawable.content_image_test);
			mHolder.ivImageIcon = (ImageView) findViewById(R.id.content_imageandtext_list_imagecollect);
			mHolder.ivImageIcon.setVisibility(View.GONE);
			mHolder.ivImagePlayIcon = (ImageView) findViewById(R.id.contrent_iamgeandtext_list_icon_play);
		}

		String title = mParams.getTitle();
		if (title == null || "".equals(title)) {
			mHolder.tvTitle.setVisibility(View.GONE);
		} else {
			mHolder.tvTitle.setVisibility(View.VISIBLE);
			mHolder.tvTitle.setText(title);
			// The boolean preference keyed by the item id picks the title color: the gray resource
			// when true, #333333 when false.
			String id = mParams.getId();
			boolean flag = PreferenceUtil.getInstance(getContext()).getBoolean(
					id);
			if (flag) {
				mHolder.tvTitle.setTextColor(getResources().getColor(R.color.gray));
			} else {
				mHolder.tvTitle.setTextColor(Color.parseColor("#333333"));
			}
		}
		String from = mParams.getAuthor();
		// With no author the text is emptied, but visibility is left unchanged.
		if (!TextUtils.isEmpty(from)) {
			mHolder.tvFrom.setVisibility(View.VISIBLE);
			mHolder.tvFrom.setText(getContext().getString(
					R.string.info_from) + from);
		} else {
			mHolder.tvFrom.setText("");
		}
		String date = mParams.getDate();
		if (date == null || "".equals(date)) {
			mHolder.tvDate.setVisibility(View.GONE);
		} else {
			mHolder.tvDate.setVisibility(View.VISIBLE);
			// The date is parsed and printed again as yyyy-MM-dd. A string that strToDate cannot
			// parse hides the view, just as an empty one does.
			Date dd = TimeUtil.strToDate(date);
			if (dd != null) {
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",
						Locale.CHINESE);
				mHolder.tvDate.setText(format.format(dd));
			} else {
				mHolder.tvDate.setVisibility(View.GONE);
			}
		}
		int clickCount = mParams.getClickCount();
		// Counts read as number, space, label. For example, 12 clicks becomes "12 " followed by
		// the browser string.
		mHolder.tvClick.setText(clickCount + " "
				+ getContext().getString(R.string.browser));

		int followCount = mParams.getFollowCount();
		mHolder.tvFollow.setText(followCount + " "
				+ getContext().getString(R.string.follow));
		String[] thumbUrls = mParams.getThumbUrls();
		String imageName = (thumbUrls == null || thumbUrls.length == 0) ? null : thumbUrls[0];
		if (imageName == null || imageName.equals("")) {
			mHolder.ivImageShow.setImageUrl(null, imageLoader);
			mHolder.ivImageShow.setImageResource(R.drawable.content_image_test);
		} else {
			mHolder.ivImageShow.setVisibility(View.VISIBLE);
			String baseUrl = ConfigManager.instance().getUrlById("th.jx.feed.content.images");
			mHolder.ivImageShow.setImageUrl(FeedApi.getImageUrl(baseUrl, imageName), imageLoader);
		}


		String theme = mParams.getTheme();
		if (!TextUtils.isEmpty(theme)) {
			mHolder.tvTheme.setText(theme);
			mHolder.tvTheme.setVisibility(View.VISIBLE);
		} else {
			mHolder.tvTheme.setVisibility(View.GONE);
		}

		// The play icon appears only for the exact content type "video". Null, empty or any other
		// value, including a different letter case, hides it.
		String contentType = mParams.getContentType();
		if (TextUtils.isEmpty(contentType)) {
			mHolder.ivImagePlayIcon.setVisibility(View.GONE);
		} else {
			if (contentType.equals("video")) {
				mHolder.ivImagePlayIcon.setVisibility(View.VISIBLE);
			} else {
				mHolder.ivImagePlayIcon.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Child views looked up once on the first updateView and reused on every bind.
	 */
	private class Holder {
		TextView tvTitle;
		TextView tvFrom;
		TextView tvDate;
		TextView tvFollow;
		TextView tvClick;
		NetworkImageView ivImageShow;
		ImageView ivImageIcon;
		TextView tvTheme;
		ImageView ivImagePlayIcon;
		TextView tvDescription;
	}
}

/*
 * Renders a minimal content row with just a title, a thumbnail through the application's shared
 * Volley ImageLoader, and an optional theme label. updateView finds the three child views once and
 * caches them in a Holder. On each call it rebinds them from mParams, hiding the title and the
 * theme when they are empty, so one instance can be reused for any item.
 */
package com.welravio.app.digitalcity.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.welravio.app.digitalcity.MyApplication;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.base.BaseViewGroup;
import com.welravio.app.digitalcity.bean.content.ContentItem;

public class ContentItemImageAndTextView8 extends BaseViewGroup<ContentItem> {
	private Holder mHolder;

	public ContentItemImageAndTextView8(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(
				R.layout.content_item_imageandtext_8, this);
	}

	public ContentItemImageAndTextView8(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(
				R.layout.content_item_imageandtext_8, this);
	}

	@Override
	public void updateView() {
		super.updateView();
		ImageLoader imageLoader = ((MyApplication) getContext()
				.getApplicationContext()).getImageLoader();
		// The lookups and the placeholder drawable are set up only on the first bind and then kept
		// for the life of the view.
		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.tvTitle = (TextView) findViewById(R.id.content_imageandtext_2_title);
			mHolder.tvTheme = (TextView) findViewById(R.id.content_imageandtext_theme);
			mHolder.ivImageShow = (NetworkImageView) findViewById(R.id.content_imageandtext_2_image);
			mHolder.ivImageShow
					.setDefaultImageResId(R.drawable.content_image_test);
		}

		String title = mParams.getTitle();
		if (title == null || "".equals(title)) {
			mHolder.tvTitle.setVisibility(View.GONE);
		} else {
			mHolder.tvTitle.setVisibility(View.VISIBLE);
			mHolder.tvTitle.setText(title);
		}
		String[] thumbUrls = mParams.getThumbUrls();
		// Only the first thumbnail name counts. A missing or empty array becomes null, so one
		// check covers every case. The null URL drops any earlier request before the placeholder
		// drawable is set.
		String imageName = (thumbUrls == null || thumbUrls.length == 0) ? null : thumbUrls[0];
		if (imageName == null || imageName.equals("")) {
			mHolder.ivImageShow.setImageUrl(null, imageLoader);
			mHolder.ivImageShow.setImageResource(R.drawable.content_image_test);
		} else {
			// A non-empty name is joined to the image base URL from ConfigManager through FeedApi
			// before it is loaded.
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
	}

	/**
	 * Caches the three views so later binds skip findViewById.
	 */
	private class Holder {
		TextView tvTitle;
		TextView tvTheme;
		NetworkImageView ivImageShow;
	}
}

/*
 * Displays one image bound as its bare name: on each update the image view is found once, then an
 * empty name shows the built-in placeholder and any other name is loaded from the configured
 * content-image base address through the application's ImageLoader.
 */
package com.welravio.app.digitalcity.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.welravio.app.digitalcity.MyApplication;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.base.BaseViewGroup;

/**
 * 只有一张图片的控件，绑定的是图片名（商品详情的图片轮播的一页）
 */
public class ContentItemOnlyImageView extends BaseViewGroup<String> {

	private NetworkImageView mImageView;

	public ContentItemOnlyImageView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.content_item_only_image, this);
	}

	public ContentItemOnlyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.content_item_only_image, this);
	}

	@Override
	public void updateView() {
		super.updateView();
		ImageLoader imageLoader = ((MyApplication) getContext().getApplicationContext()).getImageLoader();

		if (mImageView == null) {
			// Cached on the first update so later binds of a reused view skip the lookup.
			mImageView = (NetworkImageView) findViewById(R.id.content_only_image);
			mImageView.setDefaultImageResId(R.drawable.content_image_test);
		}

		// 没有图片名时显示默认图
		if (TextUtils.isEmpty(mParams)) {
			// TextUtils.isEmpty treats null like an empty name, so a view with no bound name also
			// gets the placeholder.
			mImageView.setImageResource(R.drawable.content_image_test);
		} else {
			String baseUrl = ConfigManager.instance().getUrlById("th.jx.feed.content.images");
			mImageView.setImageUrl(FeedApi.getImageUrl(baseUrl, mParams), imageLoader);
		}
	}
}

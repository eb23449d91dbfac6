/*
 * Renders one GalleryItems entry: on each updateView it finds its two child views once, then loads
 * the image from the configured content-image base address or shows the built-in default, and
 * shows the description only when it has text.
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
import com.welravio.app.digitalcity.bean.summary.GalleryItems;

/**
 * 商品详情里活动轮播的一页：活动图片和压在图片下沿的说明
 */
public class ContentActivityView extends BaseViewGroup<GalleryItems> {

	private Holder mHolder;

	public ContentActivityView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.content_activity_item, this);
	}

	public ContentActivityView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.content_activity_item, this);
	}

	private class Holder {
		NetworkImageView ivImage;
		TextView tvDescription;
	}

	@Override
	public void updateView() {
		super.updateView();
		ImageLoader imageLoader = ((MyApplication) getContext().getApplicationContext()).getImageLoader();

		// Views are looked up only on the first update and kept in the holder, so later updates of
		// a reused view skip findViewById.
		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.ivImage = (NetworkImageView) findViewById(R.id.content_activity_image);
			// NetworkImageView shows this default while a URL is loading or after the URL is
			// cleared.
			mHolder.ivImage.setDefaultImageResId(R.drawable.content_image_test);
			mHolder.tvDescription = (TextView) findViewById(R.id.content_activity_description);
		}

		String imageName = mParams.getImageUrl();
		// A null or empty name skips the network request and sets the placeholder directly.
		if (TextUtils.isEmpty(imageName)) {
			mHolder.ivImage.setImageResource(R.drawable.content_image_test);
		} else {
			String baseUrl = ConfigManager.instance().getUrlById("th.jx.feed.content.images");
			mHolder.ivImage.setImageUrl(FeedApi.getImageUrl(baseUrl, imageName), imageLoader);
		}

		String description = mParams.getDescription();
		if (TextUtils.isEmpty(description)) {
			// GONE rather than INVISIBLE, so an empty caption takes no space over the image.
			mHolder.tvDescription.setVisibility(View.GONE);
		} else {
			mHolder.tvDescription.setVisibility(View.VISIBLE);
			mHolder.tvDescription.setText(description);
		}
	}
}

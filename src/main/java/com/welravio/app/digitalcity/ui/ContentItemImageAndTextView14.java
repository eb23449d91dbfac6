/*
 * Shows a list item with a title and a thumbnail. The thumbnail is built from the item's first
 * thumbnail name and the content-image base URL read from ConfigManager. On first use, updateView
 * caches the two child views in a Holder. On every call it copies the bound item (mParams) into
 * them.
 */
package com.welravio.app.digitalcity.ui;

import android.content.Context;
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

/**
 * 风采专区活动列表item
 *
 */
public class ContentItemImageAndTextView14 extends BaseViewGroup<ContentItem> {

	private Holder mHolder;

	public ContentItemImageAndTextView14(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.content_item_imageandtext_14, this);
	}
	
	public ContentItemImageAndTextView14(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.content_item_imageandtext_14, this);
	}

	@Override
	public void updateView() {
		super.updateView();
		ImageLoader imageLoader = ((MyApplication) getContext()
				.getApplicationContext()).getImageLoader();

		// Child views are looked up only on the first bind and reused by every later call.
		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.tvTitle = (TextView) findViewById(R.id.content_imageandtext_14_title);
			mHolder.ivImageShow = (NetworkImageView) findViewById(R.id.content_imageandtext_14_image);
			// icon_default is what NetworkImageView shows while a URL is loading. It differs from
			// content_image_test, the placeholder set directly when the item has no usable image
			// name.
			mHolder.ivImageShow
					.setDefaultImageResId(R.drawable.icon_default);
		}

		String title = mParams.getTitle();
		// Null and empty titles both hide the title view; any other title makes it visible again.
		if (title != null && !"".equals(title)) {
			mHolder.tvTitle.setVisibility(View.VISIBLE);
			mHolder.tvTitle.setText(title);
		} else {
			mHolder.tvTitle.setVisibility(View.GONE);
		}

		// Only the first thumbnail name counts. An absent or empty array and a null or empty first
		// name all end with content_image_test set directly; only a non-empty first name triggers
		// a network load.
		if( mParams.getThumbUrls() != null && mParams.getThumbUrls().length > 0 ){			
			String imageName = mParams.getThumbUrls()[0];
			if (imageName != null && !imageName.equals("")) {
				mHolder.ivImageShow.setVisibility(View.VISIBLE);
				String baseUrl = ConfigManager.instance().getUrlById(
						"th.jx.feed.content.images");
				mHolder.ivImageShow.setImageUrl(
						FeedApi.getImageUrl(baseUrl, imageName), imageLoader);
			} else {
				mHolder.ivImageShow.setImageResource(R.drawable.content_image_test);
			}
		} else {
			mHolder.ivImageShow.setImageResource(R.drawable.content_image_test);
		}
	}

	private class Holder {
		TextView tvTitle;
		NetworkImageView ivImageShow;
	}
}

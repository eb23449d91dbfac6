/*
 * Shows a title and the first thumbnail of a ContentItem; child views are found on the first
 * update and reused, the title is hidden when empty, and the image comes from the configured
 * content-image base address or falls back to the built-in default.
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
 * 图片加标题的列表项（列表与宫格共用）
 * 
 */
public class ContentItemImageAndTextView2 extends BaseViewGroup<ContentItem> {

	private Holder mHolder;

	public ContentItemImageAndTextView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.content_item_imageandtext_2, this);
	}

	public ContentItemImageAndTextView2(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.content_item_imageandtext_2, this);
	}

	@Override
	public void updateView() {
		super.updateView();
		ImageLoader imageLoader = ((MyApplication) getContext()
				.getApplicationContext()).getImageLoader();

		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.tvTitle = (TextView) findViewById(R.id.content_imageandtext_2_title);
			mHolder.ivImageShow = (NetworkImageView) findViewById(R.id.content_imageandtext_2_image);
			// NetworkImageView also shows this default while the URL is loading.
			mHolder.ivImageShow.setDefaultImageResId(R.drawable.content_image_test);
		}

		// mParams is used without a null check, so an item must be bound before updateView runs.
		String title = mParams.getTitle();
		if (title != null && !"".equals(title)) {
			mHolder.tvTitle.setVisibility(View.VISIBLE);
			mHolder.tvTitle.setText(title);
		} else {
			mHolder.tvTitle.setVisibility(View.GONE);
		}

		// Only the first entry of the thumbnail array is used; a null or empty array, or an empty
		// first name, gives the placeholder.
		if (mParams.getThumbUrls() != null && mParams.getThumbUrls().length > 0) {
			String imageName = mParams.getThumbUrls()[0];
			if (imageName != null && !imageName.equals("")) {
				// Visibility is set only on this branch; the placeholder branches leave it as it
				// was.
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

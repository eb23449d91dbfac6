/*
 * Base large-image item: updateView finds the title and image views once, shows the title only
 * when it has text, and loads the first thumbnail from the configured content-image base address,
 * falling back to a placeholder. ContentItemImageView3 and ContentItemImageView4 inflate their own
 * layouts through the protected constructor and inherit this binding unchanged.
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
 * 大图控件：首张缩略图铺满，标题压在图片下沿（轮播图的一页、首页头条）
 */
public class ContentItemImageView extends BaseViewGroup<ContentItem> {

	private Holder mHolder;

	public ContentItemImageView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.content_item_image, this);
	}

	public ContentItemImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.content_item_image, this);
	}

	/** A variant with its own layout holding the same views. */
	protected ContentItemImageView(Context context, int layout) {
		// The layout passed here must contain content_image_list_item_title and
		// content_image_list_item_image, since updateView casts what findViewById returns for
		// those ids.
		super(context);
		LayoutInflater.from(context).inflate(layout, this);
	}

	private class Holder {
		TextView tvTitle;
		NetworkImageView ivImage;
	}

	@Override
	public void updateView() {
		super.updateView();
		ImageLoader imageLoader = ((MyApplication) getContext().getApplicationContext()).getImageLoader();

		// Lookups happen only while the holder is null, that is on the first update; later updates
		// reuse the cached views.
		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.tvTitle = (TextView) findViewById(R.id.content_image_list_item_title);
			mHolder.ivImage = (NetworkImageView) findViewById(R.id.content_image_list_item_image);
			mHolder.ivImage.setDefaultImageResId(R.drawable.content_image_test);
		}

		// 设置标题
		String title = mParams.getTitle();
		if (title == null || "".equals(title)) {
			mHolder.tvTitle.setVisibility(View.GONE);
		} else {
			mHolder.tvTitle.setVisibility(View.VISIBLE);
			mHolder.tvTitle.setText(title);
		}

		// 设置图片：没有缩略图时显示默认图
		if (mParams.getThumbUrls() != null && mParams.getThumbUrls().length > 0) {
			String imageName = mParams.getThumbUrls()[0];
			// A first entry that is null or empty also gets the placeholder; later entries are
			// never consulted.
			if (imageName == null || imageName.equals("")) {
				mHolder.ivImage.setImageResource(R.drawable.content_image_test);
			} else {
				String baseUrl = ConfigManager.instance().getUrlById("th.jx.feed.content.images");
				String imageUrl = FeedApi.getImageUrl(baseUrl, imageName);
				mHolder.ivImage.setImageUrl(imageUrl, imageLoader);
			}
		} else {
			mHolder.ivImage.setImageResource(R.drawable.content_image_test);
		}
	}
}

/*
 * Binds a content item into a simple tile with a title and the first thumbnail. Child views are
 * found once and cached in a Holder, and each updateView call sets the title visibility and the
 * image from the item's thumbnail array.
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

public class ContentItemImageView6 extends BaseViewGroup<ContentItem> {

    /**
     * Filled on the first updateView and reused afterwards.
     */
    private Holder mHolder;

    public ContentItemImageView6(Context context) {
	super(context);
	LayoutInflater.from(context).inflate(R.layout.content_item_image_6, this);
    }

    public ContentItemImageView6(Context context, AttributeSet attrs) {
	super(context, attrs);
	LayoutInflater.from(context).inflate(R.layout.content_item_image_6, this);
    }

    private class Holder {
	TextView tvTitle;
	NetworkImageView ivImage;
    }

    @Override
    public void updateView() {
	super.updateView();
	ImageLoader imageLoader = ((MyApplication) getContext().getApplicationContext()).getImageLoader();

	// The placeholder resource is registered once here, so NetworkImageView falls back to it
	// whenever its URL is empty.
	if (mHolder == null) {
	    mHolder = new Holder();
	    mHolder.tvTitle = (TextView) findViewById(R.id.content_image_list_item_title);
	    mHolder.ivImage = (NetworkImageView) findViewById(R.id.content_image_list_item_image);
	    mHolder.ivImage.setDefaultImageResId(R.drawable.content_image_test);
	}

	// 设置标题
	String title = mParams.getTitle();
	// Null or "" hides the title; both branches set visibility so a reused tile does not keep the
	// previous item's state.
	if (title == null || "".equals(title)) {
	    mHolder.tvTitle.setVisibility(View.GONE);
	} else {
	    mHolder.tvTitle.setVisibility(View.VISIBLE);
	    mHolder.tvTitle.setText(title);
	}

	// 设置图片
	if (mParams.getThumbUrls() != null && mParams.getThumbUrls().length > 0) {
	    // Only the first thumbnail is used.
	    String imageName = mParams.getThumbUrls()[0];
	    if (imageName == null || imageName.equals("")) {
		// Clearing the URL drops any earlier load, and the explicit resource shows the
		// placeholder.
		mHolder.ivImage.setImageUrl(null, imageLoader);
		mHolder.ivImage.setImageResource(R.drawable.content_image_test);
	    } else {
		mHolder.ivImage.setVisibility(View.VISIBLE);
		String baseUrl = ConfigManager.instance().getUrlById("th.jx.feed.content.images");
		// The stored name is joined to the configured feed image base URL.
		String imageUrl = FeedApi.getImageUrl(baseUrl, imageName);
		mHolder.ivImage.setImageUrl(imageUrl, imageLoader);
	    }
	} else {
	    // With no thumbnails the URL is only cleared, leaving NetworkImageView to show its default
	    // image.
	    mHolder.ivImage.setImageUrl(null, imageLoader);
	}
    }
}

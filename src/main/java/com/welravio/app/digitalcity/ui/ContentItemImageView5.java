/*
 * Binds a commodity item into a tile with title, price, first thumbnail and a "new" badge.
 * updateView caches child views in a Holder on first use and rewrites all of them on every call so
 * the tile can be rebound. The badge first checks install date against the item date and the
 * item's read flag, returning early when it shows the badge, then falls back to a per-item update
 * code saved in PreferenceUtil.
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

public class ContentItemImageView5 extends BaseViewGroup<ContentItem> {

    /**
     * Filled on the first bind and reused by later ones.
     */
    private Holder mHolder;

    public ContentItemImageView5(Context context) {
	super(context);
	LayoutInflater.from(context).inflate(R.layout.content_item_image_5, this);
    }

    public ContentItemImageView5(Context context, AttributeSet attrs) {
	super(context, attrs);
	LayoutInflater.from(context).inflate(R.layout.content_item_image_5, this);
    }

    private class Holder {
	TextView tvTitle;
	NetworkImageView ivImage;
	TextView tvPrice;
	ImageView ivNewHint;
    }

    @Override
    public void updateView() {
	super.updateView();
	ImageLoader imageLoader = ((MyApplication) getContext().getApplicationContext()).getImageLoader();

	if (mHolder == null) {
	    mHolder = new Holder();
	    mHolder.tvTitle = (TextView) findViewById(R.id.content_video_image_list_item_title);
	    mHolder.tvPrice = (TextView) findViewById(R.id.content_video_image_list_item_price);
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

        // Requires getCommodity() to be non-null; the price is wrapped in a currency sign and
        // unit, e.g. price 25 gives "¥ 25元".
        mHolder.tvPrice.setText("¥ " + mParams.getCommodity().getPrice() + "元");

	// 设置图片
	String[] thumbUrls = mParams.getThumbUrls();
	// Only the first thumbnail counts; a null or empty array yields null and takes the placeholder
	// path below.
	String imageName = (thumbUrls == null || thumbUrls.length == 0) ? null : thumbUrls[0];
	// A missing or empty thumbnail array falls back to the default image.
	if (imageName == null || imageName.equals("")) {
	    // Clearing the URL cancels a load started for a previous item before the placeholder is
	    // set.
	    mHolder.ivImage.setImageUrl(null, imageLoader);
	    mHolder.ivImage.setImageResource(R.drawable.content_image_test);
	} else {
	    mHolder.ivImage.setVisibility(View.VISIBLE);
	    String baseUrl = ConfigManager.instance().getUrlById("th.jx.feed.content.images");
	    String imageUrl = FeedApi.getImageUrl(baseUrl, imageName);
	    mHolder.ivImage.setImageUrl(imageUrl, imageLoader);
	}

	String startDate = PreferenceUtil.getInstance(getContext()).getString("preference_key_install_date");
	String endDate = mParams.getDate();
	if (TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate)) {
	    mHolder.ivNewHint.setVisibility(View.GONE);
	} else {
	    // The install time is stored as epoch milliseconds; a non-numeric value throws
	    // NumberFormatException.
	    Date sDate = new Date(Long.parseLong(startDate));
	    Date eDate = TimeUtil.strToDate(endDate);

	    // Install time later than the item date, or an unparsable item date, hides the badge, e.g.
	    // install 2000 ms and item 1000 ms.
	    if (eDate == null || sDate.compareTo(eDate) > 0) {
		mHolder.ivNewHint.setVisibility(View.GONE);
	    } else {
		String key = mParams.getId();
		boolean isRead = PreferenceUtil.getInstance(getContext()).getBoolean(key);
		if (isRead) {
		    mHolder.ivNewHint.setVisibility(View.GONE);
		} else {
		    mHolder.ivNewHint.setVisibility(View.VISIBLE);
		    // Leaving here keeps the badge shown; otherwise the code check below overrides the
		    // visibility set above.
		    return;
		}
	    }
	}

	// Each item keeps its own saved code under this prefix plus its id.
	String key = "preference_video_hint_" + mParams.getId();
	String localCode = PreferenceUtil.getInstance(getContext()).getString(key);
	String code = mParams.getCode();

	if (TextUtils.isEmpty(code)) {
	    mHolder.ivNewHint.setVisibility(View.GONE);
	} else { // 有更新code,判断本地code,如果本地没有相关code，则重新保存
	    // The first code seen for an item is saved without showing the badge; a saved code is
	    // never replaced here.
	    if (TextUtils.isEmpty(localCode)) {
		mHolder.ivNewHint.setVisibility(View.GONE);
		PreferenceUtil.getInstance(getContext()).setString(key, code);
	    } else {
		// A saved code equal to the incoming one hides the badge, a different one shows it.
		if (localCode.equals(code)) { // 如果相关code不一致则stamp

		    mHolder.ivNewHint.setVisibility(View.GONE);
		} else {

		    mHolder.ivNewHint.setVisibility(View.VISIBLE);
		}
	    }
	}
    }
}

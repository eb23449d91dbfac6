/*
 * Fills a commodity row from a ContentItem: title, first thumbnail, the commodity's info and
 * price, and a new badge. Child views are found once and reused. The badge compares the install
 * time stored in preferences with the item's date and checks a per-item read flag, the same
 * boolean preference keyed by item id that ContentItemMultiImageView uses to grey read titles.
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
import com.welravio.app.digitalcity.bean.content.Commodity;
import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.common.TimeUtil;

import java.util.Date;

/**
 * 商品item：标题、缩略图、商品介绍、价格和 new 标志
 *
 */
public class ContentItemImageAndTextView5 extends BaseViewGroup<ContentItem> {

	private Holder mHolder;

	public ContentItemImageAndTextView5(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(
				R.layout.content_item_imageandtext_5, this);
	}

	public ContentItemImageAndTextView5(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(
				R.layout.content_item_imageandtext_5, this);
	}

	@Override
	public void updateView() {
		super.updateView();
		ImageLoader imageLoader = ((MyApplication) getContext()
				.getApplicationContext()).getImageLoader();
		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.tvTitle = (TextView) findViewById(R.id.content_imageandtext_5_title);
			mHolder.ivImageShow = (NetworkImageView) findViewById(R.id.content_imageandtext_5_image);
			mHolder.ivImageShow.setDefaultImageResId(R.drawable.content_image_test);
			mHolder.ivNewHint = (ImageView) findViewById(R.id.content_imageandtext_5_image_new);
			mHolder.tvInfo = (TextView) findViewById(R.id.content_imageandtext_5_info);
			mHolder.tvPrice = (TextView) findViewById(R.id.content_imageandtext_5_price);
		}

		String title = mParams.getTitle();
		if (title == null || "".equals(title)) {
			mHolder.tvTitle.setVisibility(View.GONE);
		} else {
			mHolder.tvTitle.setVisibility(View.VISIBLE);
			mHolder.tvTitle.setText(title);
		}

		if (mParams.getThumbUrls() != null && mParams.getThumbUrls().length > 0) {
			String imageName = mParams.getThumbUrls()[0];
			if (imageName == null || imageName.equals("")) {
				mHolder.ivImageShow.setImageResource(R.drawable.content_image_test);
			} else {
				// Visibility is set to VISIBLE only here; the placeholder branches leave it
				// unchanged.
				mHolder.ivImageShow.setVisibility(View.VISIBLE);
				String baseUrl = ConfigManager.instance().getUrlById("th.jx.feed.content.images");
				mHolder.ivImageShow.setImageUrl(FeedApi.getImageUrl(baseUrl, imageName), imageLoader);
			}
		} else {
			mHolder.ivImageShow.setImageResource(R.drawable.content_image_test);
		}

		// 没有商品信息时，介绍和价格不显示
		Commodity cmd = mParams.getCommodity();
		// Info and price are shown or hidden together, depending only on whether the commodity
		// object exists.
		if (cmd != null) {
			mHolder.tvInfo.setVisibility(View.VISIBLE);
			mHolder.tvInfo.setText(cmd.getInfo());
			mHolder.tvPrice.setVisibility(View.VISIBLE);
			// A price of 12.5 shows as ¥ 12.5元; the value is concatenated as is, with no rounding
			// or formatting.
			mHolder.tvPrice.setText("¥ " + cmd.getPrice() + "元");
		} else {
			mHolder.tvInfo.setVisibility(View.GONE);
			mHolder.tvPrice.setVisibility(View.GONE);
		}

		/* 判断是否显示new标志：安装之后发布且未读 */
		String time = PreferenceUtil.getInstance(getContext()).getString(
				"preference_key_install_date");
		String date = mParams.getDate();
		// Either value missing hides the badge before any parsing happens.
		if (TextUtils.isEmpty(time) || TextUtils.isEmpty(date)) {
			mHolder.ivNewHint.setVisibility(View.GONE);
		} else {
			// The stored install time must be decimal milliseconds; other text makes
			// Long.parseLong throw NumberFormatException.
			Date installDate = new Date(Long.parseLong(time));
			Date dd = TimeUtil.strToDate(date);
			// An unparsable item date or an install time later than the item date hides the badge,
			// while equal times count as new; installed at 2000 ms with an item dated 1500 ms,
			// compareTo gives a positive result, so the badge is hidden.
			if (dd == null || installDate.compareTo(dd) > 0) {
				mHolder.ivNewHint.setVisibility(View.GONE);
			} else {
				// The item id is the preference key; true means the item has been read and hides
				// the badge.
				boolean isRead = PreferenceUtil.getInstance(getContext())
						.getBoolean(mParams.getId());
				if (isRead) {
					mHolder.ivNewHint.setVisibility(View.GONE);
				} else {
					mHolder.ivNewHint.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	private class Holder {
		TextView tvTitle;
		NetworkImageView ivImageShow;
		ImageView ivNewHint;
		TextView tvInfo;
		TextView tvPrice;
	}
}

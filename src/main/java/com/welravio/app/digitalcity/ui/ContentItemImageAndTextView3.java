/*
 * Renders a commodity list item: title, thumbnail, star rating, average price, info text, distance
 * from the user, and a new badge. On first use, updateView caches seven child views in a Holder;
 * on every call it fills them from the bound item (mParams) and its Commodity. The distance
 * combines GPS coordinates saved in PreferenceUtil with the commodity's own coordinates through
 * MapUtil. The badge compares a stored install time with the item date and a per-item read flag
 * from the same preferences. Everything after the image step runs only when getCommodity returns
 * non-null.
 */
package com.welravio.app.digitalcity.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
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
import com.welravio.app.digitalcity.common.MapUtil;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.common.TimeUtil;

import java.util.Date;

/**
 * 商品item
 *
 */
public class ContentItemImageAndTextView3 extends BaseViewGroup<ContentItem> {

	private Holder mHolder;

	public ContentItemImageAndTextView3(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.content_item_imageandtext_3, this);
	}
	
	public ContentItemImageAndTextView3(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.content_item_imageandtext_3, this);
	}

	@Override
	public void updateView() {
		super.updateView();
		ImageLoader imageLoader = ((MyApplication) getContext()
				.getApplicationContext()).getImageLoader();

		// All seven child views are looked up once here and reused by every later bind.
		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.tvTitle = (TextView) findViewById(R.id.content_imageandtext_3_title);
			mHolder.ivImageShow = (NetworkImageView) findViewById(R.id.content_imageandtext_3_image);
			mHolder.ivImageShow.setDefaultImageResId(R.drawable.content_image_test);
			mHolder.ivNewHint = (ImageView) findViewById(R.id.content_imageandtext_3_image_new);
			mHolder.ratBar = (RatingBar) findViewById(R.id.content_imageandtext_3_ratingBar1);
			mHolder.tv1 = (TextView) findViewById(R.id.content_imageandtext_3_tv1);
			mHolder.tv2 = (TextView) findViewById(R.id.content_imageandtext_3_tv2);
			mHolder.tv3 = (TextView) findViewById(R.id.content_imageandtext_3_tv3);
		}

		String title = mParams.getTitle();
		if (title != null && !"".equals(title)) {
			mHolder.tvTitle.setVisibility(View.VISIBLE);
			mHolder.tvTitle.setText(title);
		} else {
			mHolder.tvTitle.setVisibility(View.GONE);
		}
		// Only the first thumbnail name is used; a missing array or an empty first name both lead
		// to the placeholder.
		if( mParams.getThumbUrls() != null && mParams.getThumbUrls().length > 0 ){			
			String imageName = mParams.getThumbUrls()[0];
			if (imageName != null && !imageName.equals("")) {
				mHolder.ivImageShow.setVisibility(View.VISIBLE);
				String baseUrl = ConfigManager.instance().getUrlById(
						"th.jx.feed.content.images");
				mHolder.ivImageShow.setImageUrl(
						FeedApi.getImageUrl(baseUrl, imageName), imageLoader);
			}else{
				// Clearing the URL before setting the placeholder keeps an earlier item's pending
				// load from replacing it.
				mHolder.ivImageShow.setImageUrl(null, imageLoader);
				mHolder.ivImageShow.setImageResource(R.drawable.content_image_test);
			}
		}else{
			mHolder.ivImageShow.setImageUrl(null, imageLoader);
			mHolder.ivImageShow.setImageResource(R.drawable.content_image_test);
		}
		Commodity cmd = mParams.getCommodity();
		if( cmd != null ){
			// The star value from the commodity goes straight into the RatingBar.
			mHolder.ratBar.setRating(cmd.getStar());
			// The price is substituted into the R.string.average_price format string, so that
			// resource needs a placeholder that accepts the price's type.
			String str = String.format(getContext().getResources().getString(R.string.average_price), cmd.getPrice());
			mHolder.tv1.setText(str);
			mHolder.tv2.setText(cmd.getInfo());
			
			PreferenceUtil util = PreferenceUtil.getInstance(getContext());
			String lon = util.getString("preference_gps_lon");
			String lat = util.getString("preference_gps_lat");
			// Distance is shown only when both stored GPS coordinates and both commodity
			// coordinates are non-empty; otherwise the distance line is hidden.
			if (TextUtils.isEmpty(lon) || TextUtils.isEmpty(lat)
					|| TextUtils.isEmpty(cmd.getLongitude()) || TextUtils.isEmpty(cmd.getLatitude())) {
				mHolder.tv3.setVisibility(View.GONE);
			} else {
				// Both points are passed longitude first, then latitude. Non-numeric stored or
				// commodity coordinates make Double.parseDouble throw NumberFormatException, which
				// updateView does not catch.
				double distance = MapUtil.GetShortDistance(
						Double.parseDouble(util.getString("preference_gps_lon")),
						Double.parseDouble(util.getString("preference_gps_lat")),
						Double.parseDouble(cmd.getLongitude()),
						Double.parseDouble(cmd.getLatitude()));
				// MapUtil.getDistanceString turns the numeric distance into the shown text, and
				// the line is made visible again in case an earlier bind hid it.
				mHolder.tv3.setText(MapUtil.getDistanceString(distance));
				mHolder.tv3.setVisibility(View.VISIBLE);
			}
			/* 判断是否显示new标志 */
			String installDate = PreferenceUtil.getInstance(getContext()).getString("preference_key_install_date");
			String contentDate = mParams.getDate();
			// A missing install time or item date hides the badge before any parsing is attempted.
			if (TextUtils.isEmpty(installDate) || TextUtils.isEmpty(contentDate)) {
				mHolder.ivNewHint.setVisibility(View.GONE);
			} else {
				// The install time is stored as a millisecond count and parsed with
				// Long.parseLong. The badge survives only when the item date is at or after
				// install time. For example, install 1000 ms against content 2000 ms compares
				// negative and goes on to the read check, equal values do too, and content at 500
				// ms hides the badge.
				Date install = new Date(Long.parseLong(installDate));
				Date date = TimeUtil.strToDate(contentDate);
				// An item date that TimeUtil.strToDate cannot parse is treated like an old item
				// and hides the badge.
				if (date == null || install.compareTo(date) > 0) {
					mHolder.ivNewHint.setVisibility(View.GONE);
				} else {
					String id = mParams.getId();
					// A true read flag for this item id hides the badge even when the content is
					// newer than the install.
					boolean isRead = PreferenceUtil.getInstance(getContext()).getBoolean(id);
					if (isRead) {
						mHolder.ivNewHint.setVisibility(View.GONE);
					} else {
						mHolder.ivNewHint.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	/**
	 * tv1, tv2 and tv3 hold the formatted price, the commodity info and the distance text, in that
	 * order.
	 */
	private class Holder {
		TextView tvTitle;
		NetworkImageView ivImageShow;
		ImageView ivNewHint;
		RatingBar ratBar;
		TextView tv1;
		TextView tv2;
		TextView tv3;
	}
}

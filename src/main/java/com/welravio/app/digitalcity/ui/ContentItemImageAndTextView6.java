/*
 * Renders a rated content row: a title, a thumbnail through the shared Volley ImageLoader, a star
 * rating, average price, info, distance from the stored GPS position, a "new" badge and a theme
 * label. The first updateView finds the child views and keeps them in a Holder, and each call then
 * rebinds them from mParams. Everything after the image is set only when the item has a Commodity.
 * Without one, those views keep what an earlier bind set, including the theme label, even though
 * the theme comes from the item itself.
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

public class ContentItemImageAndTextView6 extends BaseViewGroup<ContentItem> {
	private Holder mHolder;

	public ContentItemImageAndTextView6(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(
				R.layout.content_item_imageandtext_6, this);
	}

	public ContentItemImageAndTextView6(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(
				R.layout.content_item_imageandtext_6, this);
	}

	@Override
	public void updateView() {
		super.updateView();
		ImageLoader imageLoader = ((MyApplication) getContext()
				.getApplicationContext()).getImageLoader();
		// Child lookups happen once per instance; later binds reuse the cached references.
		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.tvTitle = (TextView) findViewById(R.id.content_imageandtext_3_title);
			mHolder.ivImageShow = (NetworkImageView) findViewById(R.id.content_imageandtext_3_image);
			mHolder.ivImageShow
					.setDefaultImageResId(R.drawable.content_image_test);
			mHolder.ivNewHint = (ImageView) findViewById(R.id.content_imageandtext_3_image_new);
			mHolder.ratBar = (RatingBar) findViewById(R.id.content_imageandtext_3_ratingBar1);
			mHolder.tv1 = (TextView) findViewById(R.id.content_imageandtext_3_tv1);
			mHolder.tv2 = (TextView) findViewById(R.id.content_imageandtext_3_tv2);
			mHolder.tv3 = (TextView) findViewById(R.id.content_imageandtext_3_tv3);
			mHolder.tv4 = (TextView) findViewById(R.id.content_imageandtext_6_theme);
		}
		String title = mParams.getTitle();
		if (title == null || "".equals(title)) {
			mHolder.tvTitle.setVisibility(View.GONE);
		} else {
			mHolder.tvTitle.setVisibility(View.VISIBLE);
			mHolder.tvTitle.setText(title);
		}
		String[] thumbUrls = mParams.getThumbUrls();
		// Only the first thumbnail name is used. A null or empty array collapses to null, so one
		// check covers every missing case. The null URL then clears any earlier request before the
		// placeholder is set.
		String imageName = (thumbUrls == null || thumbUrls.length == 0) ? null : thumbUrls[0];
		if (imageName == null || imageName.equals("")) {
			mHolder.ivImageShow.setImageUrl(null, imageLoader);
			mHolder.ivImageShow.setImageResource(R.drawable.content_image_test);
		} else {
			mHolder.ivImageShow.setVisibility(View.VISIBLE);
			String baseUrl = ConfigManager.instance().getUrlById("th.jx.feed.content.images");
			mHolder.ivImageShow.setImageUrl(FeedApi.getImageUrl(baseUrl, imageName), imageLoader);
		}
		Commodity cmd = mParams.getCommodity();
		if (cmd != null) {
			// The star value goes straight to the RatingBar. The price is inserted into the
			// average_price pattern with String.format, so that pattern's placeholder must suit
			// the price's type.
			mHolder.ratBar.setRating(cmd.getStar());
			String str = String.format(getContext().getResources().getString(
					R.string.average_price), cmd.getPrice());
			mHolder.tv1.setText(str);
			mHolder.tv2.setText(cmd.getInfo());
			PreferenceUtil util = PreferenceUtil.getInstance(getContext());
			String lon = util
					.getString("preference_gps_lon");
			String lat = util
					.getString("preference_gps_lat");
			// Distance is computed only when both stored coordinates and both commodity
			// coordinates are non-empty. Both pairs go in longitude first, then latitude, and the
			// commodity coordinates must parse as doubles or parseDouble throws.
			if (TextUtils.isEmpty(lon) || TextUtils.isEmpty(lat)
					|| TextUtils.isEmpty(cmd.getLongitude()) || TextUtils.isEmpty(cmd.getLatitude())) {
				mHolder.tv3.setVisibility(View.GONE);
			} else {
				// Both positions are parsed on the spot, and MapUtil turns the computed distance
				// into the text shown. tv3 becomes visible only on this path.
				double distance = MapUtil
						.GetShortDistance(Double.parseDouble(util
								.getString("preference_gps_lon")),
								Double.parseDouble(util
										.getString("preference_gps_lat")),
								Double.parseDouble(cmd.getLongitude()),
								Double.parseDouble(cmd.getLatitude()));
				mHolder.tv3.setText(MapUtil.getDistanceString(distance));
				mHolder.tv3.setVisibility(View.VISIBLE);
			}

			String time = PreferenceUtil.getInstance(getContext()).getString(
					"preference_key_install_date");
			String date = mParams.getDate();
			if (TextUtils.isEmpty(time) || TextUtils.isEmpty(date)) {
				mHolder.ivNewHint.setVisibility(View.GONE);
			} else {
				// This follows the same "new" rule as the other rows: the hint is hidden for items
				// dated before install or with an unparseable date, or when the item's id flag is
				// set.
				Date installDate = new Date(Long.parseLong(time));
				Date dd = TimeUtil.strToDate(date);
				if (dd == null || installDate.compareTo(dd) > 0) {
					mHolder.ivNewHint.setVisibility(View.GONE);

				} else {
					String id = mParams.getId();
					boolean flag = PreferenceUtil.getInstance(getContext())
							.getBoolean(id);
					if (flag) {
						mHolder.ivNewHint.setVisibility(View.GONE);
					} else {
						mHolder.ivNewHint.setVisibility(View.VISIBLE);
					}
				}
			}
			// The theme label shows only for a non-empty theme and is hidden otherwise.
			String theme = mParams.getTheme();
			if (!TextUtils.isEmpty(theme)) {
				mHolder.tv4.setText(theme);
				mHolder.tv4.setVisibility(View.VISIBLE);
			} else {
				mHolder.tv4.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Cached child views: tv1 holds the average price, tv2 the info, tv3 the distance and tv4 the
	 * theme.
	 */
	private class Holder {
		TextView tvTitle;
		NetworkImageView ivImageShow;
		ImageView ivNewHint;
		RatingBar ratBar;
		TextView tv1;
		TextView tv2;
		TextView tv3;
		TextView tv4;
	}
}

/*
 * Renders a content item's title, first thumbnail, commodity info, distance to the device and a
 * "new" badge into the inflated layout. Each updateView call reads the item from mParams, looks up
 * child views once into a cached Holder, and resets every shown view's visibility, so the same
 * view can be bound to a different item. Distance reads the stored device longitude and latitude
 * from PreferenceUtil and hands both coordinate pairs to MapUtil. The badge compares the stored
 * install time with the item date and the item's read flag.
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
import com.welravio.app.digitalcity.common.MapUtil;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.common.TimeUtil;

import java.util.Date;

public class ContentItemImageAndTextView9 extends BaseViewGroup<ContentItem> {

	/**
	 * Created on the first updateView and reused after that, so findViewById runs once per view
	 * instance.
	 */
	private Holder mHolder;

	public ContentItemImageAndTextView9(Context context) {
		super(context);
		// The layout is inflated into this view group, so the ids looked up in updateView must
		// exist in content_item_imageandtext_9.
		LayoutInflater.from(context).inflate(R.layout.content_item_imageandtext_9, this);
	}

	public ContentItemImageAndTextView9(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.content_item_imageandtext_9, this);
	}

	private class Holder {
		TextView tvTitle;
		TextView tv3;
		NetworkImageView ivImageShow;
		TextView tv1;
		ImageView ivNewHint;
	}

	@Override
	public void updateView() {
		super.updateView();
		ImageLoader imageLoader = ((MyApplication) getContext().getApplicationContext()).getImageLoader();

		// Null only before the first bind.
		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.tvTitle = (TextView) findViewById(R.id.content_imageandtext_3_title);
			mHolder.ivImageShow = (NetworkImageView) findViewById(R.id.content_imageandtext_3_image);
			mHolder.ivImageShow.setDefaultImageResId(R.drawable.content_image_test);
			mHolder.ivNewHint = (ImageView) findViewById(R.id.content_imageandtext_3_image_new);
			mHolder.tv1 = (TextView) findViewById(R.id.content_imageandtext_3_desc);
			mHolder.tv3 = (TextView) findViewById(R.id.content_imageandtext_3_tv3);
		}

		// 设置标题
		String title = mParams.getTitle();
		// The title is hidden for null or "" and shown otherwise; both branches set visibility so
		// a reused view drops the previous item's state.
		if (title == null || "".equals(title)) {
			mHolder.tvTitle.setVisibility(View.GONE);
		} else {
			mHolder.tvTitle.setVisibility(View.VISIBLE);
			mHolder.tvTitle.setText(title);
		}

		// 设置图片
		if (mParams.getThumbUrls() != null && mParams.getThumbUrls().length > 0) {
			// Only the first thumbnail is shown; the rest of the array is ignored.
			String imageName = mParams.getThumbUrls()[0];
			if (imageName == null || imageName.equals("")) {
				// Clearing the URL first drops any pending load for an earlier item before the
				// placeholder is set.
				mHolder.ivImageShow.setImageUrl(null, imageLoader);
				mHolder.ivImageShow.setImageResource(R.drawable.content_image_test);
			} else {
				mHolder.ivImageShow.setVisibility(View.VISIBLE);
				String baseUrl = ConfigManager.instance().getUrlById("th.jx.feed.content.images");
				// The stored image name is joined to the configured feed image base URL to form
				// the request URL.
				String imageUrl = FeedApi.getImageUrl(baseUrl, imageName);
				mHolder.ivImageShow.setImageUrl(imageUrl, imageLoader);
			}
		} else {
			mHolder.ivImageShow.setImageUrl(null, imageLoader);
			mHolder.ivImageShow.setImageResource(R.drawable.content_image_test);
		}

		// With no commodity the description, distance and badge keep whatever the previous bind
		// set.
		Commodity cmd = mParams.getCommodity();
		if (cmd != null) {
			mHolder.tv1.setText(cmd.getInfo());

			PreferenceUtil prefs = PreferenceUtil.getInstance(getContext());
			String strLng = prefs.getString("preference_gps_lon");
			String strLat = prefs.getString("preference_gps_lat");

			String lng = cmd.getLongitude();
			String lat = cmd.getLatitude();

			// Distance needs both stored device coordinates and both item coordinates. Any one
			// empty hides the distance text.
			if (TextUtils.isEmpty(strLng) || TextUtils.isEmpty(strLat) || TextUtils.isEmpty(lng)
					|| TextUtils.isEmpty(lat)) {
				mHolder.tv3.setVisibility(View.GONE);
			} else {
				mHolder.tv3.setVisibility(View.VISIBLE);
				// Arguments go as device longitude, device latitude, item longitude, item
				// latitude; a non-numeric stored or item value makes parseDouble throw
				// NumberFormatException.
				double distance = MapUtil.GetShortDistance(Double.parseDouble(prefs
						.getString("preference_gps_lon")),
						Double.parseDouble(prefs.getString("preference_gps_lat")),
						Double.parseDouble(lng), Double.parseDouble(lat));
				mHolder.tv3.setText(MapUtil.getDistanceString(distance));
			}

			// Stored as epoch milliseconds in string form, which Long.parseLong below turns back
			// into a Date.
			String startDate = PreferenceUtil.getInstance(getContext()).getString("preference_key_install_date");
			String endDate = mParams.getDate();
			if (TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate)) {
				mHolder.ivNewHint.setVisibility(View.GONE);
			} else {
				Date sDate = new Date(Long.parseLong(startDate));
				Date eDate = TimeUtil.strToDate(endDate);

				// The badge is hidden when the item date cannot be parsed or lies before the
				// install time, e.g. install at 2000 ms and item at 1000 ms gives compareTo 1.
				if (eDate == null || sDate.compareTo(eDate) > 0) {
					mHolder.ivNewHint.setVisibility(View.GONE);
				} else {
					String key = mParams.getId();
					// The read flag is stored under the bare item id; an unset key reads as false,
					// so the badge shows.
					boolean isRead = PreferenceUtil.getInstance(getContext()).getBoolean(key);
					if (isRead) {
						mHolder.ivNewHint.setVisibility(View.GONE);
					} else {
						mHolder.ivNewHint.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}
}

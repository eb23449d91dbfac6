/*
 * A list row that shows a ContentItem carrying a Commodity, with its title, thumbnail, commodity
 * info, a formatted view count, distance from the saved location and a "new" mark. Each
 * constructor inflates the layout and loads the view-count format into mClickNumStr. updateView
 * finds the child views once into mHolder, then fills them from mParams on every call. Distance
 * and the "new" mark use the same preference keys and rules as ContentItemImageAndTextView10,
 * which shows a theme in place of the view count.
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

public class ContentItemImageAndTextView11 extends BaseViewGroup<ContentItem> {

	public ContentItemImageAndTextView11(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(
				R.layout.content_item_imageandtext_11, this);
		// The count format is read once per view. updateView fills it in with String.format on
		// each bind.
		mClickNumStr = context.getResources().getString(R.string.viewed_num);
	}

	public ContentItemImageAndTextView11(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(
				R.layout.content_item_imageandtext_11, this);
		mClickNumStr = context.getResources().getString(R.string.viewed_num);
	}

	private Holder mHolder;
	/**
	 * The format string that updateView passes the click count to. It is set in both constructors,
	 * so it isn't null when updateView runs.
	 */
	private String mClickNumStr;

	public void updateView() {
		super.updateView();

		ImageLoader loader = ((MyApplication) getContext()
				.getApplicationContext()).getImageLoader();
		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.tvTitle = (TextView) findViewById(R.id.content_imageandtext_4_title);
			mHolder.ivImageShow = (NetworkImageView) findViewById(R.id.content_imageandtext_4_image);
			mHolder.ivImageShow.setDefaultImageResId(R.drawable.content_image_test);
			mHolder.ivNewHint = (ImageView) findViewById(R.id.content_imageandtext_4_image_new);
			mHolder.tv2 = (TextView) findViewById(R.id.content_imageandtext_4_tv2);
			mHolder.tv5 = (TextView) findViewById(R.id.content_imageandtext_4_tv5);
			mHolder.tv3 = (TextView) findViewById(R.id.content_imageandtext_3_tv3);
		}

		// A null or empty title hides the title view. Any other title shows it again.
		String title = mParams.getTitle();
		if (title != null && !"".equals(title)) {
			mHolder.tvTitle.setVisibility(View.VISIBLE);
			mHolder.tvTitle.setText(title);
		} else {
			mHolder.tvTitle.setVisibility(View.GONE);
		}

		// Only the first thumbnail is used. A null array, an empty array or an empty first name
		// clears any pending URL and shows the placeholder instead.
		if (mParams.getThumbUrls() != null && mParams.getThumbUrls().length > 0) {
			String imageName = mParams.getThumbUrls()[0];
			if (imageName != null && !imageName.equals("")) {
				mHolder.ivImageShow.setVisibility(View.VISIBLE);
				String baseUrl = ConfigManager.instance().getUrlById("th.jx.feed.content.images");
				String url = FeedApi.getImageUrl(baseUrl, imageName);
				mHolder.ivImageShow.setImageUrl(url, loader);
			} else {
				mHolder.ivImageShow.setImageUrl(null, loader);
				mHolder.ivImageShow.setImageResource(R.drawable.content_image_test);
			}
		} else {
			mHolder.ivImageShow.setImageUrl(null, loader);
			mHolder.ivImageShow.setImageResource(R.drawable.content_image_test);
		}
		
		Commodity cmd = mParams.getCommodity();
		
		// Without a commodity, info, count, distance and "new" mark keep the values from the
		// previous bind.
		if (cmd != null) {
			mHolder.tv2.setText(cmd.getInfo());
			int clickCount = mParams.getClickCount();
			// The click count fills the format, so a format holding %d and a count of 15 gives a
			// text containing 15.
			String str2 = String.format(mClickNumStr, clickCount);
			mHolder.tv5.setText(str2);
			PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(getContext());
			String curLon = preferenceUtil.getString("preference_gps_lon");
			String curLat = preferenceUtil.getString("preference_gps_lat");
			// The distance is shown only when both coordinates are saved in preferences and the
			// commodity has both. Longitude goes first, then latitude, for both points. Every value
			// is parsed with Double.parseDouble, so a non-numeric string throws NumberFormatException.
			if(!TextUtils.isEmpty(curLon) && !TextUtils.isEmpty(curLat)
					&& !TextUtils.isEmpty(cmd.getLongitude()) && !TextUtils.isEmpty(cmd.getLatitude())) {
				// GetShortDistance takes the saved point first, then the commodity point. Setting
				// visibility before the text gives the same result as the reverse order.
				double geoDistance = MapUtil.GetShortDistance(Double.parseDouble(preferenceUtil.getString("preference_gps_lon")), Double.parseDouble(preferenceUtil.getString("preference_gps_lat")),
						Double.parseDouble(cmd.getLongitude()), Double.parseDouble(cmd.getLatitude()));
				mHolder.tv3.setVisibility(View.VISIBLE);
				mHolder.tv3.setText(MapUtil.getDistanceString(geoDistance));
			} 
			else {
				mHolder.tv3.setVisibility(View.GONE);
			}
			
			String installDateStr = PreferenceUtil.getInstance(getContext())
					.getString("preference_key_install_date");
			String releaseDate = mParams.getDate();
			
			// the "new" mark shows only for unread items released after installation
			if (!TextUtils.isEmpty(installDateStr)
					&& !TextUtils.isEmpty(releaseDate)) {
				// The saved install time is a count of milliseconds since the epoch. A non-numeric
				// value makes Long.parseLong throw NumberFormatException.
				Date installDate = new Date(Long.parseLong(installDateStr));
				Date releaseDate2 = TimeUtil.strToDate(releaseDate);
				// The mark is hidden when the release date can't be parsed or installation is
				// strictly later than release. Equal times count as new.
				if (releaseDate2 == null || installDate.compareTo(releaseDate2) > 0) {
					mHolder.ivNewHint.setVisibility(View.GONE);
				} else {
					// A true read flag under the item id hides the mark even for items newer than
					// installation.
					String id = mParams.getId();
					if (PreferenceUtil.getInstance(getContext()).getBoolean(id)) {
						mHolder.ivNewHint.setVisibility(View.GONE);
					} else {
						mHolder.ivNewHint.setVisibility(View.VISIBLE);
					}
				}
			} else {
				mHolder.ivNewHint.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Child views of one row: tv2 holds commodity info, tv3 the distance and tv5 the view count.
	 */
	private class Holder {
		TextView tvTitle, tv2, tv3,tv5;
		NetworkImageView ivImageShow;
		ImageView ivNewHint;
	}
}

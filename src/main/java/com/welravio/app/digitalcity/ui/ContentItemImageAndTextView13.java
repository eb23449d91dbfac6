/*
 * Renders an activity-list item: a title tinted by a per-item read flag, a description, a
 * year-month-day date, a sign-up count line, and a thumbnail whose handling depends on
 * Constants.APP_TYPE. On its first call, updateView caches the child views in a Holder and hides
 * the source line and the collect icon once. On every call it then reads the bound item (mParams)
 * and sets text and visibility for each part. The read flag comes from PreferenceUtil, keyed by
 * the item id. Image names become full URLs through FeedApi.getImageUrl, with the base taken from
 * ConfigManager's content-image entry.
 */
package com.welravio.app.digitalcity.ui;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.MyApplication;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.base.BaseViewGroup;
import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.common.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 风采专区活动列表item
 *
 */
public class ContentItemImageAndTextView13 extends BaseViewGroup<ContentItem> {

	private Holder mHolder;

	public ContentItemImageAndTextView13(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.content_item_imageandtext_13, this);
	}
	
	public ContentItemImageAndTextView13(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.content_item_imageandtext_13, this);
	}

	@Override
	public void updateView() {
		super.updateView();
		ImageLoader imageLoader = ((MyApplication) getContext()
				.getApplicationContext()).getImageLoader();

		// Lookups and the one-time hiding of tvFrom and ivImageIcon happen only here, and nothing
		// later in updateView shows those two views again.
		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.tvTitle = ((TextView) findViewById(R.id.content_imageandtext_list_title_tv));
			mHolder.tvFollow = ((TextView) findViewById(R.id.content_imageandtext_list_follow));
			mHolder.tvFrom = ((TextView) findViewById(R.id.content_imageandtext_list_from));
			mHolder.tvFrom.setVisibility(View.GONE);
			mHolder.tvDate = ((TextView) findViewById(R.id.content_imageandtext_list_date));
			mHolder.tvDescription = ((TextView) findViewById(R.id.content_imageandtext_list_description_tv));
			mHolder.imageView = findViewById(R.id.content_imageandtext_list_image);
			mHolder.ivImageShow = (NetworkImageView) findViewById(R.id.content_imageandtext_list_image_iv);
			mHolder.ivImageShow
					.setDefaultImageResId(R.drawable.content_image_test);
			mHolder.ivImageIcon = (ImageView) findViewById(R.id.content_imageandtext_list_imagecollect);
			mHolder.ivImageIcon.setVisibility(View.GONE);
		}

		String title = mParams.getTitle();
		if (title != null && !"".equals(title)) {
			mHolder.tvTitle.setVisibility(View.VISIBLE);
			mHolder.tvTitle.setText(title);
			String id = mParams.getId();
			// The item id is the preference key: true paints the title with R.color.gray, and
			// false restores the dark #333333, so a rebound view never keeps the previous item's
			// color.
			boolean isRead = PreferenceUtil.getInstance(getContext()).getBoolean(id);
			if(isRead ){
				mHolder.tvTitle.setTextColor(getResources().getColor(R.color.gray));
			}else{
				mHolder.tvTitle.setTextColor(Color.parseColor("#333333"));
			}
		} else {
			mHolder.tvTitle.setVisibility(View.GONE);
		}

		String description = mParams.getDescription();
		if (description != null && !"".equals(description)) {
			mHolder.tvDescription.setVisibility(View.VISIBLE);
			mHolder.tvDescription.setText(description);
		} else {
			mHolder.tvDescription.setVisibility(View.GONE);
		}

		String date = mParams.getDate();
		if (date != null && !"".equals(date)) {
			mHolder.tvDate.setVisibility(View.VISIBLE);
			// A date that TimeUtil.strToDate cannot parse (it returns null) hides the date line
			// instead of showing the raw string; a parsed date is printed as year-month-day only.
			Date dd = TimeUtil.strToDate(date);
			if( dd != null ){
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINESE);
				mHolder.tvDate.setText(sdf.format(dd));
			}else{
				mHolder.tvDate.setVisibility(View.GONE);
			}
		}else{
			mHolder.tvDate.setVisibility(View.GONE);
		}
		// The count line is always visible, even at zero; a sign-up count of 12 reads 已有12人报名.
		int followCount = mParams.getSignupCount();
		mHolder.tvFollow.setVisibility(View.VISIBLE);
		mHolder.tvFollow.setText("已有"+followCount+"人报名");
		
		if( mParams.getThumbUrls() != null && mParams.getThumbUrls().length > 0 ){			
			String imageName = mParams.getThumbUrls()[0];
			// Logs the first thumbnail name before it is checked, so null and empty names also
			// appear in the log.
			MyLog.d("imageName="+imageName);
			if (!TextUtils.isEmpty(imageName)) {
				String baseUrl = ConfigManager.instance().getUrlById(
						"th.jx.feed.content.images");
				String url = FeedApi.getImageUrl(baseUrl, imageName);
				// For APP_TYPE 3 the name is checked with Uri.parse. A value with no host, such as
				// a bare file name, gets the placeholder instead of a network load. A value with a
				// host loads the composed url.
				if ( Constants.APP_TYPE == 3 ) {
					Uri uri = Uri.parse(imageName);
					if (uri.getHost() == null) {
						mHolder.ivImageShow.setImageResource(R.drawable.content_image_test);
						mHolder.imageView.setVisibility(View.VISIBLE);
					} else {
						mHolder.ivImageShow.setImageUrl(url, imageLoader);
						mHolder.imageView.setVisibility(View.VISIBLE);
					}					
				} else {
					mHolder.ivImageShow.setImageUrl(url, imageLoader);
					mHolder.imageView.setVisibility(View.VISIBLE);
				}				
			}else{
				// An empty first name shows the placeholder for every app type except 1, where the
				// image area is hidden instead.
				if ( Constants.APP_TYPE != 1 ) {
					mHolder.ivImageShow.setImageResource(R.drawable.content_image_test);
				}
				if ( Constants.APP_TYPE == 1 ) {
					mHolder.imageView.setVisibility(View.GONE);
				}
			}
		} else {
			// With no thumbnails at all, only APP_TYPE 1 hides the image area; other types leave
			// the image views untouched.
			if ( Constants.APP_TYPE == 1 ) {
				mHolder.imageView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * imageView is a plain View whose visibility is toggled, while ivImageShow receives the image
	 * itself.
	 */
	private class Holder {
		TextView tvTitle;
		TextView tvFollow;
		TextView tvFrom;
		TextView tvDate;
		TextView tvDescription;
		NetworkImageView ivImageShow;
		View imageView;
		ImageView ivImageIcon;
	}
}

/*
 * A list row that shows a ContentItem with its title, source, date, view and follow counts, a
 * thumbnail and a video mark. Both constructors inflate the same layout. updateView finds the
 * child views once into mHolder, then sets them from mParams on every call. Constants.APP_TYPE
 * decides the source label prefix and how a missing or host-less thumbnail is shown. A read flag
 * stored in PreferenceUtil under the item id turns the title grey.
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
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.common.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ContentItemImageAndTextView extends BaseViewGroup<ContentItem> {

	public ContentItemImageAndTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.content_item_imageandtext,
				this);
	}

	public ContentItemImageAndTextView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.content_item_imageandtext,
				this);
	}

	/**
	 * Child views cached on the first updateView call.
	 */
	private Holder mHolder;

	public void updateView() {
		super.updateView();

		ImageLoader loader = ((MyApplication) getContext()
				.getApplicationContext()).getImageLoader();
		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.tvTitle = (TextView) findViewById(R.id.content_imageandtext_list_title_tv);
			mHolder.tvFollow = (TextView) findViewById(R.id.content_imageandtext_list_follow);
			mHolder.tvClick = (TextView) findViewById(R.id.content_imageandtext_list_click);
			mHolder.tvFrom = (TextView) findViewById(R.id.content_imageandtext_list_from);
			mHolder.tvDate = (TextView) findViewById(R.id.content_imageandtext_list_date);
			mHolder.tvDescription = (TextView) findViewById(R.id.content_imageandtext_list_description_tv);
			// The description view is emptied and hidden once, at lookup, and updateView doesn't
			// set it again.
			mHolder.tvDescription.setText("");
			mHolder.tvDescription.setVisibility(View.GONE);
			mHolder.imageView = findViewById(R.id.content_imageandtext_list_image);
			mHolder.ivImageShow = (NetworkImageView) findViewById(R.id.content_imageandtext_list_image_iv);
			mHolder.ivImageShow.setDefaultImageResId(R.drawable.content_image_test);
			mHolder.ivImageIcon = (ImageView) findViewById(R.id.content_imageandtext_list_imagecollect);
			// The collect icon is likewise hidden once, at lookup.
			mHolder.ivImageIcon.setVisibility(View.GONE);
			mHolder.ivImagePlayIcon = (ImageView)findViewById(R.id.contrent_iamgeandtext_list_icon_play);
		}
		// The description takes the title's place when the title is empty. If both are empty, the
		// title view is hidden.
		String title = mParams.getTitle();
		if(TextUtils.isEmpty(title)){
			title = mParams.getDescription();
		}
		if (title != null && !"".equals(title)) {
			mHolder.tvTitle.setVisibility(View.VISIBLE);
			mHolder.tvTitle.setText(title);
			String id = mParams.getId();
			// A true flag under the item id greys the title. Every other item gets the default
			// dark color, so a reused row doesn't keep the grey.
			if (PreferenceUtil.getInstance(getContext()).getBoolean(id)) {
				mHolder.tvTitle.setTextColor(getResources().getColor(R.color.gray));
			} else {
				mHolder.tvTitle.setTextColor(Color.parseColor("#333333"));
			}
		} else {
			mHolder.tvTitle.setVisibility(View.GONE);
		}

		String from = mParams.getAuthor();
		if (!TextUtils.isEmpty(from)) {
			// When APP_TYPE is 4 the author gets a different label prefix. Every other type uses
			// the source prefix.
			if(Constants.APP_TYPE==4){
				mHolder.tvFrom.setText(getContext().getString(R.string.instruct)
						+ from);
			}else{
				mHolder.tvFrom.setText(getContext().getString(R.string.info_from)
						+ from);
			}
		} else {
			mHolder.tvFrom.setText("");
		}

		String date = mParams.getDate();
		if (date != null && !"".equals(date)) {
			mHolder.tvDate.setVisibility(View.VISIBLE);
			// A date string that TimeUtil can't parse hides the date view. A parsed date is
			// reformatted with the pattern yyyy-MM-dd.
			Date dd = TimeUtil.strToDate(date);
			if (dd != null) {
				SimpleDateFormat fm = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINESE);
				mHolder.tvDate.setText(fm.format(dd));
			} else {
				mHolder.tvDate.setVisibility(View.GONE);
			}
		} else {
			mHolder.tvDate.setVisibility(View.GONE);
		}

		// Counts are written as the number, a space, then the label. A count of 0 still shows as 0
		// followed by the label.
		int clickCount = mParams.getClickCount();
		mHolder.tvClick.setText(clickCount + " "
				+ getContext().getString(R.string.browser));

		int followCount = mParams.getFollowCount();
		mHolder.tvFollow.setText(followCount + " "
				+ getContext().getString(R.string.follow));
		
		// "paiker" items without thumbnails fall back to their picture URL
		if(mParams.getThumbUrls()!=null && mParams.getThumbUrls().length==0 &&
				mParams.getTargetView().getType().equalsIgnoreCase("paiker")){
			// The picture URL becomes the only thumbnail and is written back into the bound item.
			// A later bind of the same item then finds one thumbnail and skips this step.
			String imageName= mParams.getPictureUrl();
			String[] thumbUrls = new String[]{imageName}; 
			mParams.setThumbUrls(thumbUrls);
		}

		if (mParams.getThumbUrls() != null && mParams.getThumbUrls().length > 0) {
			String imageName = mParams.getThumbUrls()[0];
			if (!TextUtils.isEmpty(imageName)) {
				String baseUrl = ConfigManager.instance().getUrlById("th.jx.feed.content.images");
				String url = FeedApi.getImageUrl(baseUrl, imageName);
				// When APP_TYPE is 3, a built URL that Uri parses with no host shows the
				// placeholder instead of being requested. Other types request any built URL.
				if (Constants.APP_TYPE == 3) {
					if (Uri.parse(url).getHost()==null) {
						mHolder.ivImageShow.setImageResource(R.drawable.content_image_test);
						mHolder.imageView.setVisibility(View.VISIBLE);
					}else{
						mHolder.ivImageShow.setImageUrl(url, loader);
						mHolder.imageView.setVisibility(View.VISIBLE);
					}
				} else {
					mHolder.ivImageShow.setImageUrl(url, loader);
					mHolder.imageView.setVisibility(View.VISIBLE);
				}
			} else {
				// An empty first thumbnail name shows the placeholder for every type except 1. For
				// type 1 the whole image area is hidden instead.
				if (Constants.APP_TYPE != 1) {
					mHolder.ivImageShow
							.setImageResource(R.drawable.content_image_test);
				}if (Constants.APP_TYPE == 1) {
					mHolder.imageView.setVisibility(View.GONE);
				}
			}
		} else {
			// With no thumbnails, only type 1 hides the image area. Other types leave the image
			// area and image view untouched here.
			if (Constants.APP_TYPE == 1) {
				mHolder.imageView.setVisibility(View.GONE);
			}
		}
		
		// The play icon shows only for the exact, case-sensitive content type "video". An empty or
		// any other value hides it.
		String typePlay = mParams.getContentType();
    	if(TextUtils.isEmpty(typePlay)){
    		mHolder.ivImagePlayIcon.setVisibility(View.GONE);
    	}else{
    		if(typePlay.equals("video")){
    			mHolder.ivImagePlayIcon.setVisibility(View.VISIBLE);
    		}else{
    			mHolder.ivImagePlayIcon.setVisibility(View.GONE);
    		}
    	}
		
	}



	private class Holder {
		NetworkImageView ivImageShow;
		ImageView ivImageIcon,ivImagePlayIcon;
		TextView tvTitle;
		TextView tvFollow;
		TextView tvClick;
		TextView tvFrom;
		TextView tvDate;
		TextView tvDescription;
		View imageView;

	}
}

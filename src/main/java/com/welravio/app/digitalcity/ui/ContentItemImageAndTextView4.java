/*
 * Renders one commodity row: a title, a thumbnail loaded through the application's shared Volley
 * ImageLoader, a deadline, info, price, struck-through former price, view count and a "new" badge.
 * updateView is the only entry point. On its first call it finds the child views in the inflated
 * layout and caches them in a Holder. Every later call rebinds those same views from mParams, so
 * one instance can show different items. The Commodity fields and the badge are touched only when
 * the item carries a Commodity.
 */
package com.welravio.app.digitalcity.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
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

public class ContentItemImageAndTextView4 extends BaseViewGroup<ContentItem> {

	private Holder mHolder;
	/**
	 * Both are read from resources in each constructor and used as String.format patterns, taking
	 * the normal price and the click count respectively as their single argument.
	 */
	private String mOldPriceStr, mClickNumStr;

	public ContentItemImageAndTextView4(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(
				R.layout.content_item_imageandtext_4, this);
		mOldPriceStr = context.getResources().getString(R.string.old_price);
		mClickNumStr = context.getResources().getString(R.string.viewed_num);
	}

	public ContentItemImageAndTextView4(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(
				R.layout.content_item_imageandtext_4, this);
		mOldPriceStr = context.getResources().getString(R.string.old_price);
		mClickNumStr = context.getResources().getString(R.string.viewed_num);
	}

	@Override
	public void updateView() {
		super.updateView();
		ImageLoader imageLoader = ((MyApplication) getContext()
				.getApplicationContext()).getImageLoader();
		// The lookups run once per instance. The strike-through flag is OR-ed into tv4's existing
		// paint flags here, so it stays on for every later item.
		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.tvTitle = (TextView) findViewById(R.id.content_imageandtext_4_title);
			mHolder.ivImageShow = (NetworkImageView) findViewById(R.id.content_imageandtext_4_image);
			mHolder.ivImageShow
					.setDefaultImageResId(R.drawable.content_image_test);
			mHolder.ivNewHint = (ImageView) findViewById(R.id.content_imageandtext_4_image_new);
			mHolder.tv1 = (TextView) findViewById(R.id.content_imageandtext_4_tv1);
			mHolder.tv2 = (TextView) findViewById(R.id.content_imageandtext_4_tv2);
			mHolder.tv3 = (TextView) findViewById(R.id.content_imageandtext_4_tv3);
			mHolder.tv4 = (TextView) findViewById(R.id.content_imageandtext_4_tv4);
			mHolder.tv4.getPaint().setFlags(mHolder.tv4.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			mHolder.tv5 = (TextView) findViewById(R.id.content_imageandtext_4_tv5);
		}
		String title = mParams.getTitle();
		if (title == null || "".equals(title)) {
			mHolder.tvTitle.setVisibility(View.GONE);
		} else {
			mHolder.tvTitle.setVisibility(View.VISIBLE);
			mHolder.tvTitle.setText(title);
		}
		// Only the first thumbnail name is used. A null array, an empty array or a null or empty
		// first name all fall back to the placeholder. Passing a null URL first drops any request
		// left from the previous item, so that request cannot overwrite the placeholder.
		if (mParams.getThumbUrls() != null && mParams.getThumbUrls().length > 0) {
			String imageName = mParams.getThumbUrls()[0];
			if (imageName == null || imageName.equals("")) {
				mHolder.ivImageShow.setImageUrl(null, imageLoader);
				mHolder.ivImageShow.setImageResource(R.drawable.content_image_test);
			} else {
				mHolder.ivImageShow.setVisibility(View.VISIBLE);
				String baseUrl = ConfigManager.instance().getUrlById("th.jx.feed.content.images");
				mHolder.ivImageShow.setImageUrl(FeedApi.getImageUrl(baseUrl, imageName), imageLoader);
			}
		} else {
			mHolder.ivImageShow.setImageUrl(null, imageLoader);
			mHolder.ivImageShow.setImageResource(R.drawable.content_image_test);
		}
		Commodity cmd = mParams.getCommodity();
		if (cmd != null) {
			// There are three cases. A deadline containing "2099" shows the unlimited label. A
			// deadline already past, with " 24:00:00" appended before parsing, shows the expired
			// label in red. Anything else shows the raw text in #666666. With an empty deadline,
			// tv1 keeps whatever the previous bind left.
			if (!TextUtils.isEmpty(cmd.getDeadline())) {
				Date curDate = new Date();
				Date deadDate = TimeUtil.strToDate(cmd.getDeadline()
						+ " 24:00:00");
				if (cmd.getDeadline().contains("2099")) {
					mHolder.tv1.setText(R.string.unlimited_duration);
					mHolder.tv1.setTextColor(Color.parseColor("#666666"));
				} else if (curDate.compareTo(deadDate) == 1) {
					mHolder.tv1.setText(R.string.pass_duration);
					mHolder.tv1.setTextColor(Color.RED);
				} else {
					mHolder.tv1.setText(cmd.getDeadline());
					mHolder.tv1.setTextColor(Color.parseColor("#666666"));
				}
			}

			mHolder.tv2.setText(cmd.getInfo());
			mHolder.tv3.setText(cmd.getPrice() + "");
			String str = String.format(mOldPriceStr, cmd.getNormalPrice());
			mHolder.tv4.setText(str);
			str = String.format(mClickNumStr, mParams.getClickCount());
			mHolder.tv5.setText(str);

			// The install time is stored as a millisecond string, and Long.parseLong throws if it
			// is not numeric. The badge shows only when the item date parses, is not earlier than
			// install, and the id-keyed boolean is false. For example, an install at 1,000 ms and
			// a later item with no flag shows it.
			String time = PreferenceUtil.getInstance(getContext()).getString(
					"preference_key_install_date");
			String date = mParams.getDate();
			if (TextUtils.isEmpty(time) || TextUtils.isEmpty(date)) {
				mHolder.ivNewHint.setVisibility(View.GONE);
			} else {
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
		}
	}

	/**
	 * Caches the views found on the first updateView. tv1 to tv5 hold the deadline, info, price,
	 * former price and view count.
	 */
	private class Holder {
		TextView tvTitle;
		NetworkImageView ivImageShow;
		ImageView ivNewHint;
		TextView tv1;
		TextView tv2;
		TextView tv3;
		TextView tv4;
		TextView tv5;
	}
}

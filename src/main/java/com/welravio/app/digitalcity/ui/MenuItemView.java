/*
 * Binds one MenuItem to a list row inflated from menu_list_item. updateView looks up the child
 * views once into a Holder, then fills the title, description, subtitle, left and right network
 * icons and a "new" hint from the item in mParams. For a target whose flavor is "login", the left
 * icon becomes a framed avatar, and its cached bitmap is evicted once after a preference flag
 * marks the face as changed. The hint compares the item's code with one stored in preferences for
 * each target id. The Checkable methods keep mChecked and switch the row background to show
 * selection.
 */
package com.welravio.app.digitalcity.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.MyApplication;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.api.LruImageCache;
import com.welravio.app.digitalcity.base.BaseViewGroup;
import com.welravio.app.digitalcity.bean.menu.MenuItem;
import com.welravio.app.digitalcity.common.DeviceUtil;
import com.welravio.app.digitalcity.common.PreferenceUtil;

public class MenuItemView extends BaseViewGroup<MenuItem> implements
		Checkable {
	/**
	 * Selection state read by isChecked; it changes only through setChecked, which also repaints
	 * the background.
	 */
	private boolean mChecked = false;
	/**
	 * Built lazily on the first updateView so each findViewById runs once per view. The
	 * constructors must have inflated the layout before that call.
	 */
	private Holder mHolder;
	
	public MenuItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);

		// Inflates the row layout into this view itself, which supplies the ids that updateView
		// looks up.
		LayoutInflater.from(context).inflate(R.layout.menu_list_item, this);
	}

	public MenuItemView(Context context) {
		super(context);
		init(context);

		LayoutInflater.from(context).inflate(R.layout.menu_list_item, this);
	}

	private void init(Context context) {
	}

	@Override
	public void updateView() {
		MyApplication app = (MyApplication)getContext().getApplicationContext();
		ImageLoader mImageLoader = app.getImageLoader();
		if(mHolder == null){
			mHolder = new Holder();
			mHolder.tvTitle = ((TextView) findViewById(R.id.title));
			mHolder.tvDescript = ((TextView) findViewById(R.id.descript));
			mHolder.tvCredit = ((TextView) findViewById(R.id.credit));
			mHolder.ivNewHint=((ImageView) findViewById(R.id.image_new_hint));
			mHolder.ivLeft = ((NetworkImageView) findViewById(R.id.left_icon));
			mHolder.ivRight = ((NetworkImageView) findViewById(R.id.right_icon));
		}
		// Only the login flavor restyles the left icon as a framed avatar with a default user
		// image.
		String target = mParams.getTargetView().getFlavor();
		if (target.equals("login")) {
			mHolder.ivLeft.setBackgroundResource(R.drawable.photoborder);
			// The context must be an Activity for this cast. With a scale of 2.0, padding is 10
			// and the icon is 110 by 110. The layout params must be LinearLayout ones, so the
			// icon's parent has to be a LinearLayout.
			float scale = DeviceUtil.getSreenPerDpi((Activity)getContext());
			int padding = (int)(5.0f * scale);
			mHolder.ivLeft.setPadding(padding,padding,padding,padding);
			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)mHolder.ivLeft.getLayoutParams();
			param.width = (int)(55 * scale);
			param.height = (int)(55 * scale);
			mHolder.ivLeft.setLayoutParams(param);
			mHolder.ivLeft.setDefaultImageResId(R.drawable.userdefault);
			PreferenceUtil util = PreferenceUtil.getInstance(getContext());
			boolean userFaceChanged = util.getBoolean("preference_users_face_is_changed");
			// Eviction runs only while the flag is set and the icon has already been measured
			// (nonzero width). The flag is cleared afterwards, so one face change causes one
			// eviction.
			if(userFaceChanged && mHolder.ivLeft.getWidth() != 0){
				String host = ConfigManager.instance().getUrlById("th.jx.feed.menu.images");
				// Drop the cached avatar so the changed face is loaded again
				String url = FeedApi.getImageUrl(host, mParams.getLeftIcon());
				// The key combines the URL with the width and height just set, so only an entry
				// cached under those same dimensions is removed.
				String key =ImageLoader.getCacheKey(url, param.width, param.height);
				LruImageCache.instance().removeBitmap(key);
				mHolder.ivLeft.cleanContains();
				util.setBoolean("preference_users_face_is_changed", false);
			}
		}
		mHolder.tvTitle.setText(mParams.getTitle());
		String subTitle = mParams.getDescription();
		// A null or empty description hides the line so it takes no space.
		if (subTitle != null && !subTitle.equals("")) {
			mHolder.tvDescript.setVisibility(VISIBLE);
			mHolder.tvDescript.setText(mParams.getDescription());
		} else {
			mHolder.tvDescript.setVisibility(GONE);
		}
		
		if (TextUtils.isEmpty(mParams.getSubTitle())) {
			mHolder.tvCredit.setVisibility(GONE);
		} else {
			mHolder.tvCredit.setVisibility(VISIBLE);
			mHolder.tvCredit.setText(mParams.getSubTitle());
		}
		// Placed after the subtitle check so that, when APP_TYPE is 4, the credit line is hidden
		// even if a subtitle exists.
		if (Constants.APP_TYPE == 4) {
			mHolder.tvCredit.setVisibility(GONE);
		}

		// A null or empty icon name hides the icon. Otherwise its URL is built from the configured
		// image host and the name, and the NetworkImageView loads it through the app's shared
		// ImageLoader.
		String leftIcon = mParams.getLeftIcon();
		if (leftIcon != null && !leftIcon.equals("")) {
			mHolder.ivLeft.setVisibility(VISIBLE);
			String host = ConfigManager.instance().getUrlById("th.jx.feed.menu.images");
			String url = FeedApi.getImageUrl(host, leftIcon);
			mHolder.ivLeft.setImageUrl(url, mImageLoader);
		} else {
			mHolder.ivLeft.setVisibility(GONE);
		}
		String rightIcon = mParams.getRightIcon();
		if (rightIcon != null && !rightIcon.equals("")) {
			mHolder.ivRight.setVisibility(VISIBLE);
			String rightImageUrl = ConfigManager.instance().getUrlById("th.jx.feed.menu.images");
			String url = FeedApi.getImageUrl(rightImageUrl, rightIcon);
			mHolder.ivRight.setImageUrl(url, mImageLoader);
		} else {
			mHolder.ivRight.setVisibility(GONE);
		}
		// With "a" stored and "b" from the server, the hint shows. With nothing stored and "b"
		// from the server, "b" is stored and the hint stays hidden. An empty server code hides it.
		// This method writes the preference only when none is stored, so a differing code keeps
		// the hint visible on every later bind.
		if (mParams.getTargetView().getParams() == null) {
			mHolder.ivNewHint.setVisibility(View.GONE);
		} else {
			String id = mParams.getTargetView().getParams().getId();
			String oldCode = PreferenceUtil.getInstance(getContext()).getString(
					"preference_menu_hint_" + id);
			String newCode = mParams.getCode();
			if (TextUtils.isEmpty(newCode)) {// 服务器无新标记
				mHolder.ivNewHint.setVisibility(View.GONE);
			} else {
				if (TextUtils.isEmpty(oldCode)) {// 本地无旧标记
					mHolder.ivNewHint.setVisibility(View.GONE);
					PreferenceUtil.getInstance(getContext()).setString(
							"preference_menu_hint_" + id, newCode);
				} else {// 本地有旧标记
					if (oldCode.equals(newCode)) {// 新旧标记相同
						mHolder.ivNewHint.setVisibility(View.GONE);
					} else {// 新标记和旧标记不同
						mHolder.ivNewHint.setVisibility(View.VISIBLE);
					}
				}
			}

		}
	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public void setChecked(boolean checked) {
		// Repaints only when the state actually changes, so repeated calls with the same value do
		// nothing.
		if (mChecked != checked) {
			mChecked = checked;
			if (mChecked) {
				setBackgroundColor(Color.parseColor("#99184754"));
			} else {
				setBackgroundColor(Color.TRANSPARENT);
			}
		}
	}

	@Override
	public void toggle() {
		// Flips the state through setChecked so the background follows it.
		setChecked(!mChecked);

	}

	private class Holder {
		TextView tvTitle;
		TextView tvDescript;
		TextView tvCredit;
		ImageView ivNewHint;
		NetworkImageView ivLeft;
		NetworkImageView ivRight;
	}

}

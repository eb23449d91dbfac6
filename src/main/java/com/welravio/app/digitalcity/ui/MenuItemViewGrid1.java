/*
 * Binds one MenuItem to a grid cell inflated from menu_grid_item1, filling a title, one network
 * icon and a "new" hint. Binding matches MenuItemViewGrid, except that the direct request made for
 * position 0 when APP_TYPE is 4 is not kept. The hint is driven by a code stored in preferences
 * for each target id. The Checkable methods track selection and tint the background.
 */
package com.welravio.app.digitalcity.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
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
import com.welravio.app.digitalcity.bean.menu.MenuItem;
import com.welravio.app.digitalcity.common.PreferenceUtil;

public class MenuItemViewGrid1 extends BaseViewGroup<MenuItem> implements
		Checkable {
	private boolean mChecked = false;
	private Holder mHolder;

	public MenuItemViewGrid1(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.menu_grid_item1, this);
		
	}

	public MenuItemViewGrid1(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.menu_grid_item1, this);
	}

	@Override
	public void updateView() {
		MyApplication app = (MyApplication)getContext().getApplicationContext();
		ImageLoader mImageLoader = app.getImageLoader();
		// Child views are looked up once, on the first bind, from the layout inflated in the
		// constructor.
		if(mHolder == null){
			mHolder = new Holder();
			mHolder.tvTitle = ((TextView) findViewById(R.id.text));
			mHolder.ivNewHint=((TextView) findViewById(R.id.hint));
			mHolder.ivLeft = ((NetworkImageView) findViewById(R.id.image));
		}
		// The default placeholder is set only when APP_TYPE is not 4; the error image is always
		// icon_default.
		if(Constants.APP_TYPE!=4){
			mHolder.ivLeft.setDefaultImageResId(R.drawable.icon_default);
		}
		mHolder.ivLeft.setErrorImageResId(R.drawable.icon_default);
		String title = mParams.getTitle();
		if (title != null && !title.equals("")) {
			mHolder.tvTitle.setVisibility(VISIBLE);
			mHolder.tvTitle.setText(mParams.getTitle());
		} else {
			mHolder.tvTitle.setVisibility(GONE);
		}
		// Requires an Integer tag holding the cell's position; a missing tag throws when unboxed.
		int position = (Integer) getTag();
		String leftIcon = mParams.getLeftIcon();
		if (leftIcon != null && !leftIcon.equals("")) {
			mHolder.ivLeft.setVisibility(VISIBLE);
			String host = ConfigManager.instance().getUrlById("th.jx.feed.menu.images");
			String url = FeedApi.getImageUrl(host, leftIcon);
			// When APP_TYPE is 4, position 0 bypasses NetworkImageView. Its URL is cleared so its
			// own loading stops, and getImage fills the same ImageView directly.
			if(Constants.APP_TYPE==4){
				if(position==0){
					mHolder.ivLeft.setImageUrl(null, mImageLoader);
					getImage(mImageLoader, url, mHolder.ivLeft);
				}else{
					mHolder.ivLeft.setImageUrl(url, mImageLoader);
				}
			}else{
				mHolder.ivLeft.setImageUrl(url, mImageLoader);
			}
		} else {
			mHolder.ivLeft.setVisibility(GONE);
		}

		// With "a" stored and "b" from the server, the hint shows. The first non-empty code seen
		// is stored with the hint hidden. An empty server code or null target params hides it.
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
		// Repaints only when the state actually changes.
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
		setChecked(!mChecked);

	}

	/**
	 * Shows icon_default while loading and on error, and requests the unscaled bitmap (maximum
	 * size 0 by 0). The request's container is discarded.
	 */
	private void getImage(ImageLoader mLoader,String url,ImageView imageView){
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView, R.drawable.icon_default, R.drawable.icon_default);
		mLoader.get(url, listener, 0, 0);
	}
	private class Holder {
		TextView tvTitle;
		View ivNewHint;
		NetworkImageView ivLeft;
	}

}

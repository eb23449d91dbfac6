/*
 * Hosts an image-browsing fragment and gives it the image URLs and the start position from the
 * launching intent, through public getters. The current screen width and height are stored in
 * static fields for shared use. The fragment is added to pic_content only on first creation; after
 * recreation the fragment manager restores it.
 */
package com.welravio.app.digitalcity.activity;

import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.base.BaseConfigActivity;
import com.welravio.app.digitalcity.fragment.ImageBrowerFragment;

public class ImageBrowerActivity extends BaseConfigActivity {
	/**
	 * Both values are zero until an instance runs onCreate, and each onCreate overwrites them.
	 */
	public static int screenHeight;
	public static int screenWidth;
	private FragmentManager mFmanager;
	private String[] imageUrls;
	/**
	 * Stays -1 when the intent carries no position extra.
	 */
	private int galleryPosition = -1;

	@Override
	 protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.summary_image_activity, true);
		Log.d("zhangsan", "onCreate...");
		// A saved state means the fragment already exists, so adding it again would duplicate it.
		if (savedInstanceState == null) {
			initFragment();
		}

		/**
		 * 获取屏幕宽,高像素
		 */
		Point outSize = new Point();
		getWindow().getWindowManager().getDefaultDisplay().getSize(outSize);
		ImageBrowerActivity.screenWidth = outSize.x;
		ImageBrowerActivity.screenHeight = outSize.y;

		// Null when the intent has no URL array extra.
		this.imageUrls = getIntent().getStringArrayExtra(
				"INTENT_KEY_PARAM");
		this.galleryPosition = getIntent().getIntExtra(
				"INTENT_KEY_GALLERY_POSITION", -1);
	}

	private void initFragment() {
		mFmanager = getSupportFragmentManager();
		FragmentTransaction transaction = mFmanager.beginTransaction();
		ImageBrowerFragment fragment = new ImageBrowerFragment();
		transaction.add(R.id.pic_content, fragment);
		transaction.commit();

	}

    public String[] getImageUrls() {
        return imageUrls;
    }

    public int getGalleryPosition() {
        return galleryPosition;
    }
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}

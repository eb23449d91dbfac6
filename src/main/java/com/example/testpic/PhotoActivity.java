/*
 * Pages through Bimp.bmp in a ViewPager with an "n/total" counter. Deleting removes the current
 * page's entries from Bimp and sets RESULT_OK, and the screen closes when none are left. Otherwise
 * the adapter rebuilds every page, since getItemPosition always answers POSITION_NONE.
 */
package com.example.testpic;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.base.BaseConfigActivity;

/**
 * 预览已选的图片（Bimp），从 "ID" 指定的那张开始；可删除当前图片，删除过则以 RESULT_OK 返回。
 */
public class PhotoActivity extends BaseConfigActivity {
	private ViewPager mPager;
	private TextView mTvCount;
	private PhotoAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		mTvCount = (TextView) findViewById(R.id.photo_count);
		mPager = (ViewPager) findViewById(R.id.photo_pager);
		mAdapter = new PhotoAdapter();
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateCount();
			}
		});
		int pos = getIntent().getIntExtra("ID", 0);
		// An ID outside the list leaves the pager on the first picture.
		if (pos >= 0 && pos < Bimp.bmp.size()) {
			mPager.setCurrentItem(pos);
		}
		updateCount();
	}

	private void updateCount() {
		int size = Bimp.bmp.size();
		// For example, the third of five pictures shows 3/5.
		mTvCount.setText(size == 0 ? "0/0" : (mPager.getCurrentItem() + 1) + "/" + size);
	}

	public void onDeleteClicked(View v) {
		int pos = mPager.getCurrentItem();
		// Guards the empty list, where the current item is 0 but there is nothing to remove.
		if (pos >= Bimp.bmp.size()) {
			return;
		}
		// bmp 与 drr 的前 max 项一一对应，删除时三者一起变
		Bimp.bmp.remove(pos);
		Bimp.drr.remove(pos);
		Bimp.max--;
		// Set before any finish, so the caller sees the change even when the last picture was
		// deleted.
		setResult(Activity.RESULT_OK);
		if (Bimp.bmp.isEmpty()) {
			finish();
			return;
		}
		mAdapter.notifyDataSetChanged();
		updateCount();
	}

	public void onFinishClicked(View v) {
		finish();
	}

	private class PhotoAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return Bimp.bmp.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A new view is made for each page, and destroyItem removes it again when the pager
			// lets the page go.
			ImageView image = new ImageView(PhotoActivity.this);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			image.setImageBitmap(Bimp.bmp.get(position));
			container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// 删除后全部重建
			return POSITION_NONE;
		}
	}
}

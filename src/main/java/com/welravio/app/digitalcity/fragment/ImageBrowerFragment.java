/*
 * Shows a swipeable gallery of full-size images, using the image names the host
 * ImageBrowerActivity supplies and starting at the position the host chooses. onActivityCreated
 * turns each name into a full URL, hands the list to a GalleryAdapter and selects the start page.
 * Every later selection updates the "n/total" counter, and a double tap switches the current image
 * between its smallest and largest zoom.
 */
package com.welravio.app.digitalcity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.activity.ImageBrowerActivity;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.base.BaseFragment;
import com.welravio.app.digitalcity.ui.galleryview.GalleryAdapter;
import com.welravio.app.digitalcity.ui.galleryview.MyImageView;
import com.welravio.app.digitalcity.ui.galleryview.PicGallery;

import java.util.ArrayList;
import java.util.List;

/**
 * 大图浏览：ImageBrowerActivity 给出的图片，从其指定的位置开始左右滑动，显示“第几张/共几张”。
 */
public class ImageBrowerFragment extends BaseFragment implements AdapterView.OnItemSelectedListener {
	private ImageBrowerActivity mActivity;
	private PicGallery gallery;
	private GalleryAdapter mAdapter;
	private TextView mCountText;
	private List<String> mListUrl = new ArrayList<String>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// This cast requires the host to be an ImageBrowerActivity. onActivityCreated relies on it
		// for the image names and the start position.
		mActivity = (ImageBrowerActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_image_brower, container, false);
		gallery = (PicGallery) view.findViewById(R.id.image_brower_gallery);
		// The gallery is sized from the screen dimensions kept in static fields of
		// ImageBrowerActivity.
		gallery.setScreenWidthAndHeight(ImageBrowerActivity.screenWidth,
				ImageBrowerActivity.screenHeight);
		mCountText = (TextView) view.findViewById(R.id.image_brower_count);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The list is cleared first so that a second call does not append the images again.
		mListUrl.clear();
		String[] images = mActivity.getImageUrls();
		if (images != null) {
			// 图片名加上图片服务器地址；已是完整地址的不变
			String baseUrl = ConfigManager.instance().getUrlById("th.jx.feed.content.images");
			for (String image : images) {
				mListUrl.add(FeedApi.getImageUrl(baseUrl, image));
			}
		}
		gallery.setVerticalFadingEdgeEnabled(false);
		gallery.setHorizontalFadingEdgeEnabled(false);
		gallery.setDetector(new GestureDetector(getActivity(), new MySimpleGesture()));
		mAdapter = new GalleryAdapter(getActivity());
		mAdapter.setData(mListUrl);
		gallery.setAdapter(mAdapter);
		gallery.setOnItemSelectedListener(this);
		int pos = mActivity.getGalleryPosition();
		// A start position outside the list is ignored, and the gallery stays on the page it
		// selected by default.
		if (pos >= 0 && pos < mListUrl.size()) {
			gallery.setSelection(pos);
		}
		// The counter is set once here, because the selection made above may not trigger
		// onItemSelected before the page is shown.
		updateCount(gallery.getSelectedItemPosition());
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mActivity = null;
		gallery = null;
		mAdapter = null;
	}

	private void updateCount(int position) {
		if (mListUrl.isEmpty()) {
			mCountText.setText("");
		} else {
			// The counter is 1-based. For example, position 2 in a list of 5 shows "3/5", and a
			// negative position such as -1 (no selection) is shown as "1/5".
			mCountText.setText((Math.max(position, 0) + 1) + "/" + mListUrl.size());
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		updateCount(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	private class MySimpleGesture extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// 双击在最小与最大缩放之间切换
			View view = gallery.getSelectedView();
			// Only a MyImageView can zoom. For any other selected view, the tap is consumed and
			// nothing changes.
			if (view instanceof MyImageView) {
				MyImageView zoomImageView = (MyImageView) view;
				// For example, with a minimum of 1.0 and a scale of 1.5, the image goes back to
				// 1.0. At exactly 1.0, it jumps to the maximum zoom.
				if (zoomImageView.getScale() > zoomImageView.getMiniZoom()) {
					zoomImageView.zoomTo(zoomImageView.getMiniZoom());
				} else {
					zoomImageView.zoomTo(zoomImageView.getMaxZoom());
				}
			}
			// Returning true consumes the double tap so it is not handled again.
			return true;
		}
	}
}

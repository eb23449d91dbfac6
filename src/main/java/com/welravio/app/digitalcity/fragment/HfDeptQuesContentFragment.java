/*
 * Reuses HfQuestionContentFragment's rows and click handling. onAttach replaces the menu id and
 * parameters after super.onAttach has run. addExtraView adds the department picture as a list
 * header when one was given.
 */
package com.welravio.app.digitalcity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.android.volley.toolbox.NetworkImageView;
import com.welravio.app.digitalcity.MyApplication;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.bean.category.CategoryTargetView;

/**
 * 某个部门的问题列表（非阜南版，HfDeptContentFragment点部门后打开）。参数：dept为部门编码，
 * imageUrl为部门图片（可无）。取问吧(hangfeng)下以部门编码为类别的内容，图片显示在列表头
 */
public class HfDeptQuesContentFragment extends HfQuestionContentFragment {

	private String mImageUrl;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Bundle bundle = getArguments();
		// Without arguments, the fields keep whatever super.onAttach left in them.
		if (bundle != null) {
			mMenuId = "hangfeng";
			mParams = new CategoryTargetView();
			mParams.setMenuId(mMenuId);
			// The department code becomes the category id that is requested.
			mParams.setId(bundle.getString("dept"));
			mImageUrl = bundle.getString("imageUrl");
		}
	}

	@Override
	public void addExtraView() {
		// No image URL means no header at all.
		if (!TextUtils.isEmpty(mImageUrl)) {
			NetworkImageView image = new NetworkImageView(getActivity());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Shown while the image loads or when no URL is set.
			image.setDefaultImageResId(R.drawable.content_image_test);
			// Full width with a fixed height; AbsListView params because the image is added to a
			// list as a header.
			image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					getResources().getDimensionPixelSize(R.dimen.hf_head_new_height)));
			// The full address is built from the base URL configured for this service id plus the
			// image value from the arguments.
			String baseUrl = ConfigManager.instance().getUrlById("th.jx.feed.content.images");
			image.setImageUrl(FeedApi.getImageUrl(baseUrl, mImageUrl),
					((MyApplication) getActivity().getApplication()).getImageLoader());
			addHeadView(image);
		}
	}
}

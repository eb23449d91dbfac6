/*
 * Shows a paged list of question items for a mode and department id that are read from the
 * fragment arguments, plus a summary header in "departmentdetail" mode. It overrides the list
 * parent's loading hooks and posts FeedApi.getHfQuestionContent requests through its own Volley
 * queue: page 0 for a full load and mCurPage + 1 for more. dealGetAllData fills the header from
 * the first gallery item and rebuilds the list. Tapping the header image opens an image browser
 * with every thumbnail URL, and tapping a row opens the summary screen. The queue is cancelled,
 * stopped and cleared in onDetach.
 */
package com.welravio.app.digitalcity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.welravio.app.digitalcity.MyApplication;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.activity.ImageBrowerActivity;
import com.welravio.app.digitalcity.activity.SummaryHfQuestionActivity;
import com.welravio.app.digitalcity.adapter.MyListAdapter;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.bean.content.Content;
import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.bean.content.ContentTargetView;
import com.welravio.app.digitalcity.net.GetJsonData;
import com.welravio.app.digitalcity.ui.ContentItemPostView3;

import java.util.ArrayList;
import java.util.Arrays;

public class HfQuestionContentFragment_Fn extends ListContentFragment implements
		View.OnClickListener {
	private View view;
	private NetworkImageView mIvImage;
	private ImageView mIvDiagramIcon;
	private TextView mTvTitle;
	private TextView mTvGuest;
	private TextView mTvContent;
	/**
	 * Filled by initHeadView from the first gallery item's thumbnails and passed whole to
	 * ImageBrowerActivity; it stays null until a header with thumbnails is shown.
	 */
	private String[] mImageUrls;
	/**
	 * Both values come from the arguments in onAttach and go into every request. mMode also
	 * decides whether the header exists.
	 */
	private String mDeptId;
	private String mMode;
	/**
	 * This fragment's requests are posted here; the queue is created in onCreate and shut down in
	 * onDetach.
	 */
	protected RequestQueue mQueue;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Bundle bundle = getArguments();
		// Without arguments both fields stay null, the mode check never matches, and no header is
		// built.
		if (bundle != null) {
			mMode = bundle.getString("intent_key_param_mode");
			mDeptId = bundle.getString("intent_key_param_hf_dept_id");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mQueue = Volley.newRequestQueue(getActivity());
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mQueue.cancelAll();
		mQueue.stop();
		mQueue = null;
	}

	@Override
	public void addExtraView() {
		// The header is built only in department-detail mode; otherwise view stays null, which is
		// safe because initHeadView is only called in that same mode.
		if ("departmentdetail".equals(mMode)) {
			view = LayoutInflater.from(getActivity()).inflate(
					R.layout.layout_hf_dept_summary, null);
			mIvImage = (NetworkImageView) view
					.findViewById(R.id.layout_hf_dept_image);
			mIvImage.setDefaultImageResId(R.drawable.content_image_test);
			mIvImage.setOnClickListener(this);
			mIvDiagramIcon = (ImageView) view
					.findViewById(R.id.layout_hf_diagram_icon);
			mTvTitle = (TextView) view.findViewById(R.id.layout_hf_dept_title);
			mTvContent = (TextView) view
					.findViewById(R.id.layout_hf_dept_content);
			mTvGuest = (TextView) view.findViewById(R.id.layout_hf_dept_guest);
			this.addHeadView(view);
		}
	}

	/**
	 * 获取所有必须的数据
	 */
	@Override
	public void getAllData(boolean subscribeFlag) {
		GetJsonData<Content> getJsonData = new GetJsonData<Content>();
		getJsonData.setOnGetDataListener(getAllListener());
		String baseUrl = ConfigManager.instance()
				.getUrlById("th.jx.feed.content");
		// A full load always requests page 0 for the current mode and department.
		String jsonValue = FeedApi.getHfQuestionContent(mMode, mDeptId, 0
				);
		getJsonData.post(mQueue, baseUrl,
				GetJsonData.getPostParam("json", jsonValue), Content.class);
	}

	@Override
	public void dealGetAllData(Content data) {
		if (data != null && data.getContent() != null) {
			mTotalPage = data.getTotalPage();
			mCurPage = data.getCurrentPage();
			setEnableGallery(false);
			if ("departmentdetail".equals(mMode)) {
				// Only the first gallery item is used, and only to fill the header.
				initHeadView(data.getContent().getGalleryItems());
			}
			initListViewData(data.getContent().getItems());
			if (mCurPage == 0) {
				// On page 0 the footer is detached and its flag cleared, so it can be attached
				// again once paging is known.
				mActureListView.removeFooterView(mFooterView);
				footViewAddedFlag = false;
			}
		} else {
			setLoadingStatus(2);
		}
	}

	/**
	 * 初始化头视图
	 * 
	 * @param galleryItems
	 */
	private void initHeadView(ContentItem[] galleryItems) {
		// Reads the first gallery item: the image uses the first thumbnail, and the diagram icon
		// appears only with more than one thumbnail (3 thumbs shows it, 1 hides it). The title,
		// duty note and description each hide their view when empty, and the note is prefixed with
		// the current_guest string. With no gallery items, the whole header is hidden.
		if (galleryItems != null && galleryItems.length > 0) {
			view.setVisibility(View.VISIBLE);
			ContentItem item = galleryItems[0];
			if (item.getThumbUrls() != null && item.getThumbUrls().length > 0) {
				mImageUrls = item.getThumbUrls();
				mIvImage.setVisibility(View.VISIBLE);
				if (item.getThumbUrls().length == 1) {
					mIvDiagramIcon.setVisibility(View.GONE);
				} else {
					mIvDiagramIcon.setVisibility(View.VISIBLE);
				}
				String url = item.getThumbUrls()[0];
				String baseUrl = ConfigManager.instance().getUrlById(
						"th.jx.feed.content.images");
				mIvImage.setImageUrl(FeedApi.getImageUrl(baseUrl, url),
						((MyApplication) getActivity().getApplication())
								.getImageLoader());
			} else {
				mIvDiagramIcon.setVisibility(View.GONE);
				mIvImage.setVisibility(View.GONE);
			}
			// 题目
			String title = item.getTitle();
			if (!TextUtils.isEmpty(title)) {
				mTvTitle.setText(title);
				mTvTitle.setVisibility(View.VISIBLE);
			} else {
				mTvTitle.setVisibility(View.GONE);
			}
			// 值班领导
			String note = item.getNote();
			if (!TextUtils.isEmpty(note)) {
				mTvGuest.setText(getResources().getString(
						R.string.current_guest)
						+ note);
				mTvGuest.setVisibility(View.VISIBLE);
			} else {
				mTvGuest.setVisibility(View.GONE);
			}
			// 内容简介
			String content = item.getDescription();
			if (!TextUtils.isEmpty(content)) {
				mTvContent.setText(content);
				mTvContent.setVisibility(View.VISIBLE);
			} else {
				mTvContent.setVisibility(View.GONE);
			}
		} else {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化listview数据
	 * 
	 * @Title: initListViewData
	 * 
	 * @return void
	 */
	private void initListViewData(ContentItem[] items) {
		// Null items set loading status 2 and keep the previous rows; otherwise a new list
		// replaces them.
		if (items == null) {
			setLoadingStatus(2);
		} else {
			mListItems = new ArrayList<ContentItem>();
			mListItems.addAll(Arrays.asList(items));

			mListAdapter = new MyListAdapter<ContentItem>(getActivity(),
					ContentItemPostView3.class, mListItems);
			setListViewAdapter(mListAdapter);
		}
	}

	@Override
	public void getMoreData() {
		// isGetingMoreFlag blocks a second request until it is cleared.
		if (!isGetingMoreFlag) {
			isGetingMoreFlag = true;
			GetJsonData<Content> getJsonData = new GetJsonData<Content>();
			getJsonData.setOnGetDataListener(getMoreListener());
			String baseUrl = ConfigManager.instance()
					.getUrlById("th.jx.feed.content");
			// Requests the page after the last one received, with the same mode and department as
			// the full load.
			String jsonValue = FeedApi.getHfQuestionContent(mMode, mDeptId,
					mCurPage + 1);
			getJsonData.post(mQueue, baseUrl,
					GetJsonData.getPostParam("json", jsonValue), Content.class);
		}
	}

	@Override
	public void dealOnListItemClick(int pos) {
		// Negative positions come from header rows and are ignored.
		if (pos >= 0) {
			ContentItem contentItem = mListItems.get(pos);
			toSummaryActivity(contentItem);
		}
	}

	/**
	 * 跳转到概述页面
	 * 
	 * @Title: toSummaryActivity
	 * @return void
	 */
	@Override
	protected void toSummaryActivity(ContentItem contentItem) {
		// Items without a target view do nothing; otherwise the target id goes to the summary
		// screen under INTENT_KEY_CONTENT_ID.
		ContentTargetView targetView = contentItem.getTargetView();
		if (targetView != null) {
			Intent intent = new Intent();
			String id = targetView.getId();
			intent.putExtra("INTENT_KEY_CONTENT_ID",
					id);
			intent.setClass(getActivity(), SummaryHfQuestionActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only reachable when the image is visible, which happens only when thumbnails were found,
		// so mImageUrls is set by then.
		case R.id.layout_hf_dept_image:
			Intent intentImage = new Intent(getActivity(),
					ImageBrowerActivity.class);
			intentImage
					.putExtra("INTENT_KEY_PARAM", mImageUrls);
			startActivity(intentImage);
			break;
		}
	}
}

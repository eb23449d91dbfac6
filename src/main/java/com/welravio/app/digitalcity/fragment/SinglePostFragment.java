/*
 * Shows the one post passed in the arguments as a one-row list and reuses the parent list
 * fragment's row handling. Pull-to-refresh is switched off and getMoreData does nothing, so the
 * list never grows past that row.
 */
package com.welravio.app.digitalcity.fragment;

import android.app.Activity;
import android.os.Bundle;

import com.welravio.app.digitalcity.bean.content.ContentItem;

import java.util.ArrayList;

/**
 * 单条帖子：显示参数 "item" 中的一条帖子，点赞、回复、分享、删除等操作与帖子列表相同；不从服务器分页加载。
 */
public class SinglePostFragment extends PostListContentFragment {

	private ContentItem mItem;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mItem = (ContentItem) getArguments().getSerializable("item");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setPullToRefreshEnable(false);
	}

	@Override
	public void getAllData(boolean update) {
		// A fresh list on each call, so reloading never adds the post twice.
		mListItems = new ArrayList<ContentItem>();
		mListItems.add(mItem);
		setEnableGallery(false);
		onInitListViewDataOver(mItem.getType());
		setLoadingStatus(0);
		updateDataChanged();
	}

	@Override
	public void getMoreData() {
	}
}

/*
 * Subclass of ListContentFragment that overrides only the row view class and the click handling;
 * loading and the list itself come from the base class.
 */
package com.welravio.app.digitalcity.fragment;

import android.content.Intent;

import com.welravio.app.digitalcity.activity.SummaryAudioActivity;
import com.welravio.app.digitalcity.base.BaseViewGroup;
import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.ui.ContentItemImageAndTextView12;

/**
 * 音频列表：每行用带播放按钮的ContentItemImageAndTextView12，点击一行时把它标为当前项并在
 * SummaryAudioActivity中播放。
 */
public class AudioListContentFragment extends ListContentFragment {

	/**
	 * Every row uses the same view class, whatever the item type.
	 */
	@Override
	public Class<? extends BaseViewGroup<ContentItem>> getViewClass(String type) {
		return ContentItemImageAndTextView12.class;
	}

	@Override
	public void dealOnListItemClick(int position) {
		// 只有被点击的一行显示为选中（播放中）
		for (ContentItem item : mListItems) {
			item.setChecked(false);
		}
		ContentItem clickItem = mListItems.get(position);
		clickItem.setChecked(true);
		// Redraws the rows so the checked state shows before the activity opens.
		notifyDataSetChanged();

		Intent intent = new Intent(getActivity(), SummaryAudioActivity.class);
		// SummaryAudioActivity gets the target view's id, not the item itself, plus this
		// fragment's menu id.
		intent.putExtra("INTENT_KEY_PARAM", clickItem.getTargetView().getId());
		intent.putExtra("INTENT_KEY_MENU_ID", mMenuId);
		startActivity(intent);
	}
}

/*
 * Overrides only the row view class and the click target of ListContentFragment.
 */
package com.welravio.app.digitalcity.fragment;

import android.content.Intent;

import com.welravio.app.digitalcity.activity.SummaryHfActivity;
import com.welravio.app.digitalcity.base.BaseViewGroup;
import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.bean.content.ContentTargetView;
import com.welravio.app.digitalcity.ui.HfQuestionItemTextView2;

/**
 * 问吧问题列表（非阜南版）：按参数取内容列表，每行是问题（标题、处理部门、编号、回复状态），
 * 点击打开SummaryHfActivity显示问题和回复
 */
public class HfQuestionContentFragment extends ListContentFragment {

	@Override
	public Class<? extends BaseViewGroup<ContentItem>> getViewClass(String type) {
		// The type argument is ignored; every row uses the same view.
		return HfQuestionItemTextView2.class;
	}

	@Override
	protected void toSummaryActivity(ContentItem contentItem) {
		ContentTargetView targetView = contentItem.getTargetView();
		// Items without a target view open nothing; the whole target view is passed as the extra,
		// not just its id.
		if (targetView != null) {
			Intent intent = new Intent(getActivity(), SummaryHfActivity.class);
			intent.putExtra("INTENT_KEY_PARAM", targetView);
			startActivity(intent);
		}
	}
}

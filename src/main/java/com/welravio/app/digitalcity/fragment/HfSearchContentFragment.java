/*
 * Replaces the row view and the tap action of HfSearchContentFragment_Fn: every result uses an
 * HfQuestionItemTextView2 row whatever its type, and a tap passes the item's target view to
 * SummaryHfActivity.
 */
package com.welravio.app.digitalcity.fragment;

import android.content.Intent;

import com.welravio.app.digitalcity.activity.SummaryHfActivity;
import com.welravio.app.digitalcity.base.BaseViewGroup;
import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.ui.HfQuestionItemTextView2;

/**
 * 问吧搜索（非阜南版）：与HfSearchContentFragment_Fn同样按标题搜索，
 * 结果行为HfQuestionItemTextView2，点击打开SummaryHfActivity
 */
public class HfSearchContentFragment extends HfSearchContentFragment_Fn {

	@Override
	public Class<? extends BaseViewGroup<ContentItem>> getViewClass(String type) {
		return HfQuestionItemTextView2.class;
	}

	@Override
	protected void toSummaryActivity(ContentItem item) {
		// An item without a target view does nothing when tapped, because the detail page receives
		// the target view as its only extra.
		if (item.getTargetView() != null) {
			Intent intent = new Intent(getActivity(), SummaryHfActivity.class);
			intent.putExtra("INTENT_KEY_PARAM", item.getTargetView());
			getActivity().startActivity(intent);
		}
	}
}

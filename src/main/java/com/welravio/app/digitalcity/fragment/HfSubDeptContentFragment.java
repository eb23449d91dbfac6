/*
 * Handles a tap on a department row. When the target type is "text" or "deptQA", ignoring case, it
 * opens HFLoadFragmentActivity in its "hfDeptQues" mode and sends the department code and first
 * thumbnail inside a nested bundle.
 */
package com.welravio.app.digitalcity.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.welravio.app.digitalcity.activity.HFLoadFragmentActivity;
import com.welravio.app.digitalcity.bean.content.ContentItem;

/**
 * 分类选择的部门列表（非阜南版）：与HfSubDeptContentFragment_fn一样先选类别再列部门，
 * 点部门则像HfDeptContentFragment那样在HFLoadFragmentActivity中打开该部门的问题
 */
public class HfSubDeptContentFragment extends HfSubDeptContentFragment_fn {

	@Override
	protected void toSummaryActivity(ContentItem item) {
		// A missing target view gives a null type, so the tap does nothing instead of failing. Any
		// type other than the two accepted ones is also ignored.
		String type = item.getTargetView() != null ? item.getTargetView().getType() : null;
		if (type != null && (type.equalsIgnoreCase("text") || type.equalsIgnoreCase("deptQA"))) {
			Bundle bundle = new Bundle();
			bundle.putString("dept", item.getCode());
			// "imageUrl" is written only when at least one thumbnail exists, so the receiver can
			// find that key absent.
			if (item.getThumbUrls() != null && item.getThumbUrls().length > 0) {
				bundle.putString("imageUrl", item.getThumbUrls()[0]);
			}
			Intent intent = new Intent(getActivity(), HFLoadFragmentActivity.class);
			intent.putExtra("type", "hfDeptQues");
			intent.putExtra("bundle", bundle);
			getActivity().startActivity(intent);
		}
	}
}

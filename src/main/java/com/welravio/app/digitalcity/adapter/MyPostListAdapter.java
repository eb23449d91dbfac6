/*
 * Post list adapter built on the generic list adapter. After the base binding, each row gets a
 * boxed position tag. Rows that implement InterfacePostItemSetListener also get the shared post
 * action listener.
 */
package com.welravio.app.digitalcity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.welravio.app.digitalcity.base.BaseViewGroup;
import com.welravio.app.digitalcity.base.InterfacePostItemSetListener;
import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.interfaces.OnPostActionListener;

import java.util.List;

/**
 * 帖子列表适配器：每一项的 tag 是它的位置，帖子上的操作交给 OnPostActionListener。
 */
public class MyPostListAdapter extends MyListAdapter<ContentItem> {

	private OnPostActionListener mListener;

	public MyPostListAdapter(Context context, Class<? extends BaseViewGroup<ContentItem>> type,
			List<ContentItem> list, OnPostActionListener listener) {
		super(context, type, list);
		mListener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// The tag is a boxed Integer, so handlers can read the row position back with a cast.
		view.setTag(Integer.valueOf(position));
		// Rows of other types still display but get no action listener.
		if (view instanceof InterfacePostItemSetListener) {
			((InterfacePostItemSetListener) view).setOnPostActionListener(mListener);
		}
		return view;
	}
}

/*
 * Generic list adapter: each row is a BaseViewGroup subclass chosen by the caller. Rows are built
 * through its (Context) constructor, reused when the recycled view has the same class, then given
 * the item and refreshed.
 */
package com.welravio.app.digitalcity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welravio.app.digitalcity.base.BaseViewGroup;

import java.lang.reflect.Constructor;
import java.util.List;

/**
 * 通用列表适配器：每一项用调用者给出的 BaseViewGroup 子类显示（通过它的 (Context) 构造方法创建），
 * getView 时把该项数据交给它并刷新。
 */
public class MyListAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected Class<? extends BaseViewGroup<T>> mViewClass;
	protected List<T> mList;

	public MyListAdapter(Context context, Class<? extends BaseViewGroup<T>> type, List<T> list) {
		mContext = context;
		mViewClass = type;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they do not stay with an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseViewGroup<T> view;
		// A recycled view is reused only if it is an instance of the item class. A null or foreign
		// view gets a new instance.
		if (mViewClass.isInstance(convertView)) {
			view = mViewClass.cast(convertView);
		} else {
			view = newItemView();
		}
		// The tag holds the row position. It is reset on every bind because recycled views move
		// between rows.
		view.setTag(position);
		view.setParam(mList.get(position));
		view.updateView();
		return view;
	}

	/**
	 * 用 (Context) 构造方法创建一个项控件
	 */
	protected BaseViewGroup<T> newItemView() {
		// Needs a public (Context) constructor. Any reflection failure becomes an
		// IllegalStateException that names the class.
		try {
			Constructor<? extends BaseViewGroup<T>> cons = mViewClass.getConstructor(Context.class);
			return cons.newInstance(mContext);
		} catch (Exception e) {
			throw new IllegalStateException("cannot create " + mViewClass.getName(), e);
		}
	}
}

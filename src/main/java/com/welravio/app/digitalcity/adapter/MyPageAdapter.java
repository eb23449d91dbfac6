/*
 * ViewPager adapter that builds a fresh page for each position from a caller-chosen BaseViewGroup
 * subclass. It binds the item, refreshes the page, attaches the shared click listener and adds the
 * page to the container. destroyItem removes the page. Pages are never reused.
 */
package com.welravio.app.digitalcity.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.welravio.app.digitalcity.base.BaseViewGroup;

import java.lang.reflect.Constructor;
import java.util.List;

/**
 * 图片轮播等 ViewPager 的适配器：每页用调用者给出的 BaseViewGroup 子类显示，点击交给同一个监听器。
 */
public class MyPageAdapter<T> extends PagerAdapter {

	private Context mContext;
	private Class<? extends BaseViewGroup<T>> mViewClass;
	private List<T> mList;
	private View.OnClickListener mListener;

	public MyPageAdapter(Context context, Class<? extends BaseViewGroup<T>> type, List<T> list,
			View.OnClickListener listener) {
		mContext = context;
		mViewClass = type;
		mList = list;
		mListener = listener;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		BaseViewGroup<T> view;
		try {
			// Needs a public (Context) constructor, otherwise an IllegalStateException is thrown.
			Constructor<? extends BaseViewGroup<T>> cons = mViewClass.getConstructor(Context.class);
			view = cons.newInstance(mContext);
		} catch (Exception e) {
			throw new IllegalStateException("cannot create " + mViewClass.getName(), e);
		}
		view.setParam(mList.get(position));
		view.updateView();
		// One listener serves every page. No position tag is set here, so the listener can tell
		// pages apart only by the view it receives.
		view.setOnClickListener(mListener);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * 数据变化后各页都重新创建
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}

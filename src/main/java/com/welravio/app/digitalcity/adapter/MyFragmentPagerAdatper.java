/*
 * Serves fragments and titles from two caller-held lists, matched by position.
 */
package com.welravio.app.digitalcity.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 分类页的适配器：页面与标题是调用者持有的两个列表，调用者在原处修改它们后 notifyDataSetChanged。
 * 每个 Fragment 以自身为标识，列表里换掉的 Fragment 会被换下，新的放上。
 */
public class MyFragmentPagerAdatper extends FragmentPagerAdapter {

	private List<Fragment> mFragments;
	private List<String> mTitles;

	public MyFragmentPagerAdatper(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
		super(fm);
		mFragments = fragments;
		mTitles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}

	@Override
	public long getItemId(int position) {
		// The id follows the fragment object, not its position. A fragment moved to another index
		// keeps its id, and a replacement at the same index gets a new one.
		return System.identityHashCode(mFragments.get(position));
	}

	@Override
	public int getItemPosition(Object object) {
		// A fragment no longer in the list returns POSITION_NONE and is removed. One still present
		// returns its current index, e.g. 2 if it moved from 0 to 2.
		int index = mFragments.indexOf(object);
		return index < 0 ? POSITION_NONE : index;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The title list must be at least as long as the fragment list, since getCount counts only
		// fragments.
		return mTitles.get(position);
	}
}

/*
 * Adds nothing to MyFragmentPagerAdatper: paging, identity-based ids and titles all come from the
 * parent class.
 */
package com.welravio.app.digitalcity.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 天气页的适配器：每个城市一页，标题是城市名。
 */
public class WeatherFragmentPagerAdapter extends MyFragmentPagerAdatper {

	public WeatherFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
		super(fm, fragments, titles);
	}
}

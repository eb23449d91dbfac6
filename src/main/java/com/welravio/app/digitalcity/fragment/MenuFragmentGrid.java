/*
 * Shows the same menu data as MenuFragment in a GridView, with one MenuItemViewGrid per cell. Only
 * view creation and the adapter are replaced; clicks and data handling stay in MenuFragment.
 */
package com.welravio.app.digitalcity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.adapter.MyListAdapter;
import com.welravio.app.digitalcity.bean.menu.MenuItem;
import com.welravio.app.digitalcity.ui.MenuItemViewGrid;

import java.util.List;

/**
 * 宫格样式的菜单：与MenuFragment相同的数据和点击，只是以网格显示，每格一个MenuItemViewGrid。
 */
public class MenuFragmentGrid extends MenuFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Saved state, when present, wins over the arguments. It uses the same two keys as the
		// arguments.
		if (savedInstanceState != null) {
			mType = savedInstanceState.getString("FRAGMENT_KEY_MENU_TYPE");
			mParams = savedInstanceState.getParcelableArrayList("INTENT_KEY_PARAM");
		} else {
			Bundle bundle = getArguments();
			// With no saved state, the fragment needs arguments. Without them, getArguments
			// returns null and this line fails.
			mParams = bundle.getParcelableArrayList("INTENT_KEY_PARAM");
			mType = bundle.getString("FRAGMENT_KEY_MENU_TYPE");
		}
		View v = inflater.inflate(R.layout.menu_grid, null);
		// The GridView is stored in MenuFragment's list field, so the base class drives it like
		// any other list.
		mListView = (GridView) v.findViewById(android.R.id.list);
		// Single-choice mode lets one cell be marked as selected.
		mListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

		mTitle = (TextView) v.findViewById(R.id.id_menu_title);
		return v;
	}

	@Override
	public MyListAdapter<MenuItem> reSetAdapter(List<MenuItem> params) {
		// Called by MenuFragment to build the adapter, so the grid gets MenuItemViewGrid cells
		// instead of the default rows.
		return new MyListAdapter<MenuItem>(getActivity(), MenuItemViewGrid.class, params);
	}
}

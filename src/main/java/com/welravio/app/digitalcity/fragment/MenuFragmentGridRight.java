/*
 * Shows the first menu item in a head view above a grid that holds the rest. It rebuilds the
 * head's contents whenever MenuFragment refreshes the items, on onStart and on update. Because the
 * grid starts at the second item, getOffset returns 1 so grid positions line up with mParams.
 * Tapping the head reports mParams.get(0) through the same listener that grid clicks use.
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
import com.welravio.app.digitalcity.ui.MenuItemView;
import com.welravio.app.digitalcity.ui.MenuItemViewGrid;

import java.util.List;

/**
 * 右侧宫格菜单：第一项（登录/用户头像）单独显示在网格上方，其余各项显示在网格中，
 * 因此网格位置要加上偏移1才对应mParams。
 */
public class MenuFragmentGridRight extends MenuFragment {

	/**
	 * The head shows mParams.get(0). It is set in reSetAdapter and released in onDestroyView.
	 */
	private MenuItemView mHeadView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			mType = savedInstanceState.getString("FRAGMENT_KEY_MENU_TYPE");
			mParams = savedInstanceState.getParcelableArrayList("INTENT_KEY_PARAM");
		} else {
			Bundle bundle = getArguments();
			mParams = bundle.getParcelableArrayList("INTENT_KEY_PARAM");
			mType = bundle.getString("FRAGMENT_KEY_MENU_TYPE");
		}
		View v = inflater.inflate(R.layout.menu_grid_right, null);
		mListView = (GridView) v.findViewById(android.R.id.list);
		mListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		mTitle = (TextView) v.findViewById(R.id.id_menu_title);

		mHeadView = (MenuItemView) v.findViewById(R.id.id_menu_head);
		mHeadView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// With no listener registered, a tap on the head is ignored.
				if (listern != null) {
					MenuItem item = mParams.get(0);
					listern.onMenuItemclicked(item.getTargetView(), mType, item.getCode());
				}
			}
		});
		return v;
	}

	@Override
	public MyListAdapter<MenuItem> reSetAdapter(List<MenuItem> params) {
		// 头部显示第一项，网格显示其余项
		mHeadView.setParam(params.get(0));
		mHeadView.updateView();
		// The grid adapter gets a view of the items after the first, so grid position p is item p
		// + 1. For example, cell 0 is mParams.get(1). params needs at least one element; with
		// exactly one, the grid is empty.
		return new MyListAdapter<MenuItem>(getActivity(), MenuItemViewGrid.class,
				params.subList(1, params.size()));
	}

	@Override
	public int getOffset() {
		// MenuFragment adds this value to each clicked grid position before looking up mParams.
		return 1;
	}

	@Override
	public void onStart() {
		super.onStart();
		// MenuFragment.onStart改写了登录项的内容，头部要随之刷新
		if (mHeadView != null) {
			mHeadView.updateView();
		}
	}

	@Override
	public void update() {
		// The base class refreshes the grid first, then the head is redrawn from its item, which
		// may have changed.
		super.update();
		if (mHeadView != null) {
			mHeadView.updateView();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mHeadView = null;
	}
}

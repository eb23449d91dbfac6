/*
 * Variant of MainActivity that puts a centered white title in the action bar and fills both side
 * menus with grid fragments. initActionBar creates the TextView that setActionBarCenterTitle later
 * updates, so it must run before any title change. Each menu method returns without touching its
 * frame when the menu content is null. Otherwise it replaces the fragment in that side's frame and
 * records it in mLeftFrag or mRightFrag.
 */
package com.welravio.app.digitalcity.activity;

import android.app.ActionBar;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.bean.menu.Menu;
import com.welravio.app.digitalcity.fragment.MenuFragment;
import com.welravio.app.digitalcity.fragment.MenuFragmentGrid;
import com.welravio.app.digitalcity.fragment.MenuFragmentGridRight;

import java.util.ArrayList;
import java.util.Arrays;

public class MainActivity_Jz extends MainActivity {

	private TextView mTvTitle;

	@Override
	protected void initActionBar() {
		ActionBar bar = getActionBar();
		bar.setDisplayOptions(0);
		// Everything was cleared just before, and only flags inside the mask 28 are changed by
		// this call.
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
				| ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP
				| ActionBar.DISPLAY_SHOW_HOME, 28);
		// A blank built-in title keeps the bar's own title text from showing beside the centered
		// custom one.
		bar.setTitle("  ");
		mTvTitle = new TextView(this);
		mTvTitle.setText(getResources().getString(R.string.app_name));
		mTvTitle.setTextColor(Color.WHITE);
		mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		bar.setCustomView(mTvTitle, params);
	}

	@Override
	protected void setActionBarCenterTitle(String title) {
		mTvTitle.setText(title);
	}

	@Override
	protected void addRightMenu(Menu data) {
		if (data.getContent() == null) {
			return;
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		mRightFrag = new MenuFragmentGridRight();
		Bundle bundle = new Bundle();
		bundle.putString("FRAGMENT_KEY_MENU_TYPE", "RIGHT");
		// The right items reach the fragment as a Parcelable list under INTENT_KEY_PARAM, with the
		// side named under FRAGMENT_KEY_MENU_TYPE.
		bundle.putParcelableArrayList("INTENT_KEY_PARAM",
				new ArrayList<Parcelable>(Arrays.asList(data.getContent()
						.getRightItems())));
		mRightFrag.setArguments(bundle);
		ft.replace(R.id.id_menu_frame_right, mRightFrag);
		ft.commit();
	}

	@Override
	protected void addLeftMenu(Menu data) {
		if (data.getContent() == null) {
			return;
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		MenuFragment frag = new MenuFragmentGrid();
		Bundle bundle = new Bundle();
		bundle.putString("FRAGMENT_KEY_MENU_TYPE", "LEFT");
		bundle.putParcelableArrayList("INTENT_KEY_PARAM",
				new ArrayList<Parcelable>(Arrays.asList(data.getContent()
						.getLeftItems())));
		frag.setArguments(bundle);
		ft.replace(R.id.id_menu_frame_left, frag);
		ft.commit();

		// Assigned after commit, which only schedules the transaction, so the fragment may not be
		// attached yet when mLeftFrag is read.
		mLeftFrag = frag;
	}
}

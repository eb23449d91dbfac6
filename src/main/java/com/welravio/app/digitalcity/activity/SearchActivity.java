/*
 * Runs a keyword search within the content list of the menu whose id arrives as
 * "INTENT_KEY_MENU_ID". onCreate builds a SearchListContenFragment around a CategoryTargetView for
 * that menu. The custom action bar shows a keyword field and a search button. A click with
 * non-empty text makes the fragment reload for that keyword and hides the keyboard.
 */
package com.welravio.app.digitalcity.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.base.BaseConfigActivity;
import com.welravio.app.digitalcity.bean.category.CategoryTargetView;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.common.UiUtil;
import com.welravio.app.digitalcity.fragment.SearchListContenFragment;

public class SearchActivity extends BaseConfigActivity {
	/**
	 * Menu.FIRST is 1, so this id is 2.
	 */
	private static final int MENU_SEARCH = Menu.FIRST + 1;

	private EditText mEtSearch;

	private SearchListContenFragment mSearchFrag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_activity);
		String mMenuId = getIntent().getStringExtra("INTENT_KEY_MENU_ID");
		MyLog.d("Search menuId=" + mMenuId);
		FragmentManager fm = this.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		mSearchFrag = new SearchListContenFragment();
		Bundle bundle = new Bundle();
		// The same menu id fills both id and menuId, and it is also passed on separately under
		// "INTENT_KEY_MENU_ID".
		CategoryTargetView param = new CategoryTargetView();
		param.setFlavor("listContent");
		param.setId(mMenuId);
		param.setMenuId(mMenuId);
		bundle.putParcelable("INTENT_KEY_PARAM", param);
		bundle.putString("INTENT_KEY_MENU_ID", mMenuId);
		mSearchFrag.setArguments(bundle);
		ft.replace(R.id.search_contains, mSearchFrag);
		ft.commit();
	}

	/**
	 * Runs the base setup first, then shows the keyword field and turns the right icon into the
	 * search button that onClick handles.
	 */
	@Override
	public void initCustomActionBarView() {
		super.initCustomActionBarView();
		mEtKeyword.setVisibility(View.VISIBLE);
		mIvRight.setVisibility(View.VISIBLE);
		mIvRight.setImageResource(R.drawable.btn_search);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_actionbar_right:
			String key = mEtKeyword.getEditableText().toString();
			// isEmpty treats null and "" alike; an empty keyword only shows the hint toast and
			// keeps the current results.
			if (TextUtils.isEmpty(key)) {
				Toast.makeText(this, R.string.search_hint, Toast.LENGTH_SHORT).show();
			} else {
				mSearchFrag.updateAllData(key);
				UiUtil.hideSoftInput(this);
			}
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Same check as the action-bar button, but here the keyword comes from mEtSearch.
		case MENU_SEARCH:
			String key = mEtSearch.getEditableText().toString();
			if (key == null || key.equals("")) {
				Toast.makeText(this, R.string.search_hint, Toast.LENGTH_SHORT).show();
			} else {
				mSearchFrag.updateAllData(key);
				UiUtil.hideSoftInput(this);
			}
			break;
		case android.R.id.home:
			finish();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
}

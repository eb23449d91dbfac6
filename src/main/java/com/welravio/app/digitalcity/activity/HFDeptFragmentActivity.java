/*
 * Hosts one department question-list fragment, built from the "bundle" extra, and turns the right
 * action-bar text into an ask-question button. On first creation the fragment is created and
 * committed. After a restore it is taken back from the FragmentManager, and mFragments holds it in
 * both cases. Asking launches PublishedHelpActivity with category titles and ids from the
 * HfCategoryData singleton. A RESULT_OK reply refreshes any hosted ListContentFragment.
 */
package com.welravio.app.digitalcity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;

import com.example.testpic.PublishedHelpActivity;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.base.BaseActivity;
import com.welravio.app.digitalcity.bean.HfCategoryData;
import com.welravio.app.digitalcity.fragment.HfQuestionContentFragment_Fn;
import com.welravio.app.digitalcity.fragment.ListContentFragment;

import java.util.ArrayList;
import java.util.List;

public class HFDeptFragmentActivity extends BaseActivity {
	private static final int MENU_POST = 1;
	/**
	 * Defaults to "" when the bundle has no department id. It is used to preselect this
	 * department's category in the post screen.
	 */
	private String mDepartmentId;
	private List<Fragment> mFragments;
	private MenuItem mPostMenuItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contains);
		

		// The fragment is added only on first creation; afterwards the FragmentManager restores
		// it and mFragments is rebuilt from the restored fragment.
		Intent intent = getIntent();
		Bundle bundle = intent.getBundleExtra("bundle");
		mDepartmentId = bundle.getString("intent_key_param_hf_dept_id", "");
		if (savedInstanceState == null) {
			Fragment fragment = getFragment(bundle);
			if (fragment != null) {
				mFragments = new ArrayList<Fragment>();
				mFragments.add(fragment);
				loadFrag(fragment);
			}
		} else {
			Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.id_contains);
			if (fragment != null) {
				mFragments = new ArrayList<Fragment>();
				mFragments.add(fragment);
			}
		}

	}

	/**
	 * replace rather than add, so the container holds a single fragment.
	 */
	private void loadFrag(Fragment fragment) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.id_contains, fragment);
		transaction.commit();
	}

	@Override
	public void initCustomActionBarView() {
		super.initCustomActionBarView();
		// mTvRight comes from the base class. Clicks carrying its id are routed to postQuestion by
		// onClick.
		mTvRight.setVisibility(View.VISIBLE);
		mTvRight.setText(R.string.ask_question);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_actionbar_right:
			postQuestion();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Does nothing until the category data has loaded and has at least one title. Titles and ids
	 * are passed as parallel arrays, along with the position that matches this department's id.
	 */
	private void postQuestion() {
		if (HfCategoryData.getInstance().getContent() != null) {
			String[] data = HfCategoryData.getInstance().getTitleData();
			String[] ids = HfCategoryData.getInstance().getIds();
			if (data != null && data.length > 0) {
				Intent intent = new Intent(this, PublishedHelpActivity.class);
				intent.putExtra("INTENT_KEY_PARAM", data);
				intent.putExtra("INTENT_KEY_PARAM_2", ids);
				intent.putExtra("INTENT_KEY_POS", HfCategoryData.getInstance().getPositionById(mDepartmentId));
				intent.putExtra("INTENT_KEY_POST_TYPE", Constants.INTENT_VALUE_POST_QUESTION);
				// The request code is what lets onActivityResult recognise the reply from this
				// screen.
				startActivityForResult(intent, Constants.REQUEST_CODE_PUBLIC);
			}
		}
	}

	/**
	 * A null bundle yields no fragment, which leaves the container empty and mFragments null.
	 */
	private Fragment getFragment(Bundle bundle) {
		Fragment fragment = null;
		if (bundle != null) {
			fragment = new HfQuestionContentFragment_Fn();
			fragment.setArguments(bundle);
		}
		return fragment;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case Constants.REQUEST_CODE_PUBLIC:
			// Only a RESULT_OK reply triggers a refresh, and only fragments that are
			// ListContentFragment instances are reloaded.
			if (resultCode == RESULT_OK) {
				if (mFragments != null) {
					for (Fragment fragment : mFragments) {
						if (fragment instanceof ListContentFragment) {
							ListContentFragment listFragment = (ListContentFragment) fragment;
							listFragment.forceUpdateAll();
						}
					}
				}
			}
			break;
		default:
			break;
		}
	}

}

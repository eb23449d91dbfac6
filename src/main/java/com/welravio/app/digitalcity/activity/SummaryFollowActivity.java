/*
 * Hosts one follow-list fragment, chosen by the mode extra from the intent. Mode "allresponselist"
 * gets FollowListContentFragment1 with the follow id and mode. Any other mode, including none,
 * gets FollowListContentFragment with a CategoryTargetView built from the follow and menu ids,
 * plus the summary id.
 */
package com.welravio.app.digitalcity.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.base.BaseConfigActivity;
import com.welravio.app.digitalcity.bean.category.CategoryTargetView;
import com.welravio.app.digitalcity.fragment.FollowListContentFragment;
import com.welravio.app.digitalcity.fragment.FollowListContentFragment1;

public class SummaryFollowActivity extends BaseConfigActivity {
	private String followId;
	private String summaryId;
	private String menuId;
	private String mMode;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.summary_follow_activity2);
		
		// Missing extras stay null and are passed on to the fragment as null.
		mMode = getIntent().getStringExtra("intent_key_param_mode");
		menuId = getIntent().getStringExtra("INTENT_KEY_MENU_ID");
		followId = getIntent().getStringExtra("INTENT_KEY_PARAM");
		summaryId = getIntent().getStringExtra("INTENT_KEY_PARAM_2");
		initFragment();
	}
	

	private void initFragment() {
		Fragment fragment;
		Bundle bundle = new Bundle();
		// A null mode is checked first, so a missing extra selects the default list.
		if (mMode != null && mMode.equals("allresponselist")) {
			fragment = new FollowListContentFragment1();
			bundle.putString("intent_key_param_id", followId);
			bundle.putString("intent_key_param_mode", mMode);
			fragment.setArguments(bundle);
		} else {
			fragment = new FollowListContentFragment();
			CategoryTargetView param = new CategoryTargetView();
			param.setId(followId);
			param.setMenuId(menuId);
			bundle.putParcelable("INTENT_KEY_PARAM", param);
			bundle.putString("INTENT_KEY_PARAM_2", summaryId);
			bundle.putString("INTENT_KEY_MENU_ID", menuId);
			fragment.setArguments(bundle);
		}

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Replace puts this fragment in place of anything already in the container and commits
		// right away.
		ft.replace(R.id.id_container_view, fragment);
		ft.commit();
	}
}

/*
 * Hosts a PersonalCenterFragment for the person id in the launching intent and requires a
 * logged-in user. With no recorded login it opens LoginActivity for a result, and it closes itself
 * if that login does not return RESULT_OK. The back key goes to the fragment first, so the
 * fragment can consume it before the default handling runs.
 */
package com.welravio.app.digitalcity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.base.BaseConfigActivity;
import com.welravio.app.digitalcity.bean.category.CategoryTargetView;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.fragment.PersonalCenterFragment;

import java.util.List;

public class PersonalCenterActivity extends BaseConfigActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_center);
		// The fragment is still added below while the login screen is up; onActivityResult decides
		// whether this screen stays.
		if (!PreferenceUtil.getInstance(this).getBoolean("preference_key_is_login")) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, Constants.REQUEST_CODE_LOGIN);
		}
		// On recreation the fragment manager restores the existing fragment, so adding another
		// would duplicate it.
		if (savedInstanceState == null) {
			toPersonFragment();
		}
		mTvTitle.setText("个人主页");
		mTvTitle.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			List<Fragment> frags = getSupportFragmentManager().getFragments();
			// With no fragments, or when none consumes the key, back falls through to the default
			// handling.
			if (frags == null) {
				return super.onKeyDown(keyCode, event);
			}
			for (Fragment fragment : frags) {
				if (fragment instanceof PersonalCenterFragment) {
					PersonalCenterFragment f = (PersonalCenterFragment) fragment;
					if (f.onBackKeyDown()) {
						return true;
					}
				}
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case Constants.REQUEST_CODE_LOGIN:
			if (resultCode != RESULT_OK) {
				finish();
			}
			break;
		case 4:
			if (resultCode == RESULT_OK) {
				finish();
			}
			break;
		}
	}

	private void toPersonFragment() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		CategoryTargetView c = new CategoryTargetView();
		c.setMenuId("contentlist");
		Bundle bundle = new Bundle();
		bundle.putParcelable("INTENT_KEY_PARAM", c);
		// The person id is forwarded unchanged; if the intent lacks it, the fragment receives
		// null.
		bundle.putString("INTENT_KEY_PERSON_ID", getIntent().getStringExtra("INTENT_KEY_PERSON_ID"));
		Fragment f = new PersonalCenterFragment();
		f.setArguments(bundle);
		ft.replace(R.id.fl_activity_personal_center, f);
		ft.commit();
	}
}

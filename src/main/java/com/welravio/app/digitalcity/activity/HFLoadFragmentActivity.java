/*
 * Generic container that picks a fragment from the "type" extra and passes it the "bundle" extra
 * as its arguments. The fragment is added only on first creation, since the FragmentManager
 * restores it afterwards. A null or unrecognised type leaves the container empty. The platform
 * action bar shows an up arrow titled "back", and pressing home closes the screen.
 */
package com.welravio.app.digitalcity.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.base.BaseActivity;
import com.welravio.app.digitalcity.fragment.HfDeptQuesContentFragment;
import com.welravio.app.digitalcity.fragment.YaoYaoLeWebViewFrag;

public class HFLoadFragmentActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contains);
		
		initActionBar();
		
		// On re-creation the FragmentManager restores the fragment, so adding it again would stack
		// a duplicate.
		if (savedInstanceState == null) {
			String type = getIntent().getStringExtra("type");
			Bundle bundle = getIntent().getBundleExtra("bundle");
			Fragment fragment = getFragment(type, bundle);
			if (fragment != null) {
				loadFrag(fragment);
			}
		}
	}

	private void initActionBar(){
		ActionBar actionbar = this.getActionBar();
		// All options are cleared first. The second call then applies only the bits inside its
		// mask, so SHOW_HOME (outside the mask) stays off. The result is HOME_AS_UP | SHOW_TITLE |
		// SHOW_CUSTOM.
		actionbar.setDisplayOptions(0);
		actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP
				| ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM,
				ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setTitle(R.string.back);
	}
	
	private void loadFrag(Fragment fragment) {		
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();		
		transaction.replace(R.id.id_contains, fragment);
		transaction.commit();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean toReturn=true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			toReturn=super.onOptionsItemSelected(item);
			break;
		}
		return toReturn;
	}

	/**
	 * Types are matched exactly and case-sensitively: "hfDeptQues" or "yaoyaole". Any other value
	 * returns null.
	 */
	private Fragment getFragment(String type, Bundle bundle) {
		Fragment fragment = null;
		if (type != null) {
			if (type.equals("hfDeptQues")) {
				fragment = new HfDeptQuesContentFragment();
				fragment.setArguments(bundle);
			}else if (type.equals("yaoyaole")) {
				fragment = new YaoYaoLeWebViewFrag();
				fragment.setArguments(bundle);
			}
		}
		return fragment;
	}
	
}

/*
 * Shows one fragment chosen by the "type" intent extra, with the "bundle" extra as its arguments,
 * inside id_contains. The action bar gets a back button that finishes the activity and a centred
 * custom title. A menu item opens WebViewActivity on a URL taken from the config.
 */
package com.welravio.app.digitalcity.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.base.BaseActivity;
import com.welravio.app.digitalcity.fragment.HfDeptQuesContentFragment;
import com.welravio.app.digitalcity.fragment.YaoYaoLeWebViewFrag;

/**
 * 该Activity仅加载某个Fragment，并添加actionBar的控制
 * 
 */
public class LoadFragmentActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contains);
		initActionBar();
		// Loads the fragment only on first creation, because on recreation the fragment manager
		// restores it.
		if (savedInstanceState == null) {
			String type = getIntent().getStringExtra("type");
			Bundle bundle = getIntent().getBundleExtra("bundle");
			// A missing or unknown type gives null, which leaves the container empty.
			Fragment frag = getFragment(type, bundle);
			if (frag != null) {
				loadFrag(frag);
			}

		}

	}

	private void initActionBar() {
		ActionBar bar = getActionBar();
		bar.setDisplayOptions(0);
		// The mask here includes the custom-view flag, so the TextView set below is shown beside
		// the home-as-up button and title.
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME
				| ActionBar.DISPLAY_HOME_AS_UP
				| ActionBar.DISPLAY_SHOW_TITLE
				| ActionBar.DISPLAY_SHOW_CUSTOM,
				ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE
						| ActionBar.DISPLAY_SHOW_CUSTOM);
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setTitle(R.string.back);
		// The custom title text is fixed and does not depend on the loaded type.
		TextView tv = new TextView(this);
		tv.setText("摇摇乐");
		
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.WRAP_CONTENT,
				ActionBar.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		bar.setCustomView(tv, params);
	}

	private void loadFrag(Fragment fragment) {
		FragmentTransaction tran = getSupportFragmentManager()
				.beginTransaction();
		// Replace removes any fragment already in the container before adding this one.
		tran.replace(R.id.id_contains, fragment);
		tran.commit();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.yaoyaole, menu);
		// Wraps each menu title in a span that colours its whole length opaque white.
		for (int i = 0; i < menu.size(); i++) {
			MenuItem menuItem = menu.getItem(i);
			SpannableString spanString = new SpannableString(menu.getItem(i)
					.getTitle().toString());
			spanString.setSpan(new ForegroundColorSpan(Color.argb(255, 255,
					255, 255)), 0, spanString.length(), 0);
			menuItem.setTitle(spanString);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		// Opens the rule page in a WebView with its navigation bar turned off.
		case R.id.yyl:
			Intent in = new Intent(this, WebViewActivity.class);
			in.putExtra("INTENT_KEY_PARAM", ConfigManager.instance()
					.getUrlById("th.jx.feed.coin.rule"));
			in.putExtra("webviewShowNavBar", false);
			startActivity(in);
			break;
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}

	/**
	 * Maps "hfDeptQues" and "yaoyaole" to their fragments and passes the same bundle to either one
	 * as its arguments. Any other value returns null.
	 */
	private Fragment getFragment(String type, Bundle bundle) {
		Fragment frag = null;
		if (type != null) {
			if (type.equals("hfDeptQues")) {
				frag = new HfDeptQuesContentFragment();
				frag.setArguments(bundle);
			} else if (type.equals("yaoyaole")) {
				frag = new YaoYaoLeWebViewFrag();
				frag.setArguments(bundle);
			}
		}
		return frag;
	}

}

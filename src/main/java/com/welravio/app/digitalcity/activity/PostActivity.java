/*
 * Shows one post on its own screen by handing the ContentItem from the intent's "item" extra to a
 * SinglePostFragment. An action-bar up arrow closes the screen.
 */
package com.welravio.app.digitalcity.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.base.BaseConfigActivity;
import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.fragment.SinglePostFragment;
import com.welravio.app.digitalcity.ui.ContentItemPostView;

public class PostActivity extends BaseConfigActivity {

	private ContentItem mItem;
	private Dialog mSendingDialog;
	private ContentItemPostView mCPaikeView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post);
		mItem = (ContentItem) getIntent().getSerializableExtra("item");

		FrameLayout mFragmentContainer = (FrameLayout) findViewById(R.id.single_post_frame);
		// Only a fresh start adds the fragment; after recreation the fragment manager restores it
		// along with its saved arguments.
		if (savedInstanceState == null) {
			FragmentManager manager = getSupportFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction();
			Fragment f = new SinglePostFragment();
			Bundle bundle = new Bundle();
			// The same Serializable item is passed on under the same "item" key the intent used.
			bundle.putSerializable("item", mItem);
			f.setArguments(bundle);
			transaction.replace(R.id.single_post_frame, f);
			transaction.commit();
		}
		initActionBar();
	}

	private void initActionBar() {
		ActionBar bar = getActionBar();
		bar.setTitle(R.string.back);
		bar.setDisplayHomeAsUpEnabled(true);
		// After every flag is cleared, the masked call sets home-as-up and title and leaves
		// show-home off, because SHOW_HOME is masked but not set.
		bar.setDisplayOptions(0);
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE,
				ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mSendingDialog = null;
		mItem = null;
		mCPaikeView = null;
	}

}

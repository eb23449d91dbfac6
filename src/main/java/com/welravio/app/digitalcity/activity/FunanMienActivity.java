/*
 * Shows three tabbed pages for the entity whose id arrives in the intent: a leader speech page, an
 * "about us" web page and an industry-feature list. initViewPage binds empty title and fragment
 * lists to the pager adapter and the tab strip. initView then fills those same lists and notifies
 * both views, so it must run second. The action bar title is shown only when one is passed in.
 */
package com.welravio.app.digitalcity.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.android.volley.RequestQueue;
import com.flyco.tablayout.SlidingTabLayout;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.adapter.MyFragmentPagerAdatper;
import com.welravio.app.digitalcity.base.BaseConfigActivity;
import com.welravio.app.digitalcity.bean.category.CategoryTargetView;
import com.welravio.app.digitalcity.fragment.FunanLeaderSpeech;
import com.welravio.app.digitalcity.fragment.ListContentFragment;
import com.welravio.app.digitalcity.fragment.RequestLinkWebFragment;

import java.util.ArrayList;
import java.util.List;

public class FunanMienActivity extends BaseConfigActivity {
	 /**
	  * These lists are handed to the adapter by reference. They are changed in place, never
	  * replaced, so the adapter keeps seeing the current pages.
	  */
	 private List<String> mPageTitles;
	    private List<Fragment> mPageFragments;
	    private MyFragmentPagerAdatper mPageAdapter;

	    private ViewPager mPager;
	    private SlidingTabLayout mTabPageIndicator;
	    
		private RequestQueue mQueue;
		private String mId;
		private String mTitle;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_funan_mien);

			// mId is given to each of the three pages. mTvTitle comes from the base class and
			// stays hidden when no title is passed.
			mId = getIntent().getStringExtra("INTENT_KEY_PARAM");
			mTitle = getIntent().getStringExtra("INTENT_KEY_TITLE");
			if (!TextUtils.isEmpty(mTitle)) {
				mTvTitle.setText(mTitle);
				mTvTitle.setVisibility(View.VISIBLE);
			}


		
			// initView writes into the lists that initViewPage creates and hands to the adapter,
			// so swapping these two calls would hit null lists.
			initViewPage();
			initView();
		}
	    
	    private void initViewPage() {
	        mPageTitles = new ArrayList<String>();
	        mPageFragments = new ArrayList<Fragment>();

	        mPager = (ViewPager) findViewById(R.id.pager);
	        mTabPageIndicator = (SlidingTabLayout) findViewById(R.id.tab_layout);
	        mPageAdapter = new MyFragmentPagerAdatper(getSupportFragmentManager(), mPageFragments, mPageTitles);
	        mPager.setAdapter(mPageAdapter);
	        mTabPageIndicator.setViewPager(mPager);
	    }
	    
	    private void initView() {
	    	 // Pages are built in local lists, then copied into the shared ones with clear/addAll,
	    	 // so the adapter's references stay valid.
	    	 List<Fragment> pageFragments = new ArrayList<Fragment>();
	    	 List<String> pageTitles = new ArrayList<String>();
			// 领导致辞
			Fragment fragment = new FunanLeaderSpeech();
			Bundle bundle = new Bundle();
			bundle.putString("INTENT_KEY_PARAM", mId);
			fragment.setArguments(bundle);
			pageFragments.add(fragment);
			pageTitles.add("领导致辞");

			// 关于我们
			Fragment aboutUs = new RequestLinkWebFragment();
			Bundle bundle2 = new Bundle();
			bundle2.putString("INTENT_KEY_PARAM", mId);
			aboutUs.setArguments(bundle2);
			pageFragments.add(aboutUs);
			pageTitles.add("关于我们");

			// 行业特色
			Fragment tejia = new ListContentFragment();
			Bundle bundle3 = new Bundle();
			// The list page gets a parcelable target holding the menu id and entity id under the
			// usual key, and the menu id again under its own key.
			CategoryTargetView categoryTargetView = new CategoryTargetView();
			categoryTargetView.setMenuId("industryfeature");
			categoryTargetView.setId(mId);
			bundle3.putParcelable("INTENT_KEY_PARAM", categoryTargetView);
			bundle3.putString("INTENT_KEY_MENU_ID", "industryfeature");
			tejia.setArguments(bundle3);
			pageFragments.add(tejia);
			pageTitles.add("行业特色");

			mPageFragments.clear();
			mPageFragments.addAll(pageFragments);
			mPageTitles.clear();
			mPageTitles.addAll(pageTitles);
			// Both the adapter and the tab strip are notified, so the tabs match the three new
			// pages.
			mPageAdapter.notifyDataSetChanged();

			mTabPageIndicator.notifyDataSetChanged();

			// The lists always hold three pages here, so the first tab is selected.
			if (mPageFragments != null && mPageFragments.size() > 0) {
				mTabPageIndicator.setCurrentTab(0);
			}
		}
	    
		/**
		 * The home/up button closes the screen. Other items go to the base class.
		 */
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			boolean toReturn = true;
			switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
			default:
				toReturn = super.onOptionsItemSelected(item);
				break;
			}
			return toReturn;
		}
	      
	    
}

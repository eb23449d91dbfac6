/*
 * Shows the content of one menu entry, described by a MenuTargetView passed in the launch intent
 * under "param". Shortly after creation, changeView chooses a layout from the entry's flavor.
 * "category" fetches a Category through the Volley queue and builds either a tabbed pager of
 * fragments or a single filter fragment, while "home" and "content" place one fragment directly.
 * Every page lives in the shared lists mPageFragments and mPageTitles behind one pager adapter,
 * and updateMainViewShow switches the pager container, tab strip and loading view between states.
 * Lifecycle flags make a category result that arrives while stopped wait for onStart, and the
 * action-bar control opens search or publishing screens whose results refresh matching pages.
 */
package com.welravio.app.digitalcity.activity;

import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.example.testpic.PublishPaikeActivity;
import com.example.testpic.PublishedActivity;
import com.example.testpic.PublishedHelpActivity;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.adapter.MyFragmentPagerAdatper;
import com.welravio.app.digitalcity.base.BaseActivity;
import com.welravio.app.digitalcity.bean.HfCategoryData;
import com.welravio.app.digitalcity.bean.category.Category;
import com.welravio.app.digitalcity.bean.category.CategoryItem;
import com.welravio.app.digitalcity.bean.category.CategoryTargetView;
import com.welravio.app.digitalcity.bean.content.ContentTargetView;
import com.welravio.app.digitalcity.bean.menu.MenuTargetView;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.common.UiUtil;
import com.welravio.app.digitalcity.fragment.AudioListContentFragment;
import com.welravio.app.digitalcity.fragment.CarGridContentFragment;
import com.welravio.app.digitalcity.fragment.FilterGirdContentFragment;
import com.welravio.app.digitalcity.fragment.FilterListContentFragment;
import com.welravio.app.digitalcity.fragment.GridContentFragment;
import com.welravio.app.digitalcity.fragment.HfDeptContentFragment;
import com.welravio.app.digitalcity.fragment.HfDeptContentFragment_fn;
import com.welravio.app.digitalcity.fragment.HfHomeFragment;
import com.welravio.app.digitalcity.fragment.HfHomeFragment_fn;
import com.welravio.app.digitalcity.fragment.HfQuestionContentFragment;
import com.welravio.app.digitalcity.fragment.HfQuestionContentFragment_Fn;
import com.welravio.app.digitalcity.fragment.HfSearchContentFragment;
import com.welravio.app.digitalcity.fragment.HfSearchContentFragment_Fn;
import com.welravio.app.digitalcity.fragment.HfSubDeptContentFragment;
import com.welravio.app.digitalcity.fragment.HfSubDeptContentFragment_fn;
import com.welravio.app.digitalcity.fragment.HomeContentFragment;
import com.welravio.app.digitalcity.fragment.HomeContentFragment_Sg;
import com.welravio.app.digitalcity.fragment.LineContentFragment;
import com.welravio.app.digitalcity.fragment.ListContentFragment;
import com.welravio.app.digitalcity.fragment.PaikeListContentFragment;
import com.welravio.app.digitalcity.fragment.PostListContentFragment;
import com.welravio.app.digitalcity.fragment.RouteContentFragment;
import com.welravio.app.digitalcity.fragment.TripCotentFragment;
import com.welravio.app.digitalcity.model.DataProviderCategory;
import com.welravio.app.digitalcity.model.DataProviderListener;
import com.welravio.app.digitalcity.model.DataProviderSingleContent;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.widget.LoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * mTvTitle, mIvRight and mTvRight are not declared here, so they come from BaseActivity, and
 * onClick first defers to BaseActivity's handling.
 */
public class SubMainActivity extends BaseActivity  {

	private SlidingTabLayout			mTabLayout;
	private ViewPager		mPage;
	private MyFragmentPagerAdatper mPageAdapter;
	/**
	 * This list and mPageFragments are handed to the adapter at construction and are only cleared
	 * and refilled in place, never reassigned, each time followed by notifyDataSetChanged.
	 */
	private List<String>	mPageTitles;
	private List<Fragment> mPageFragments;

	/**
	 * Display states accepted by updateMainViewShow; each maps to a visibility for the pager
	 * container and tab strip and to a LoadingView status number.
	 */
	private static final int NO_DATA = 0;
	private static final int SINGAL_VIEW = 1;
	private static final int SLIDE_VIEW = 2;
	private static final int FILTER_VIEW = 3;
	private static final int NULL_VIEW = 4;
	private static final int LOADING_VIEW = 5;

	/**
	 * Comes from the launch target's params id, with null turned into "" in onCreate so the many
	 * equals calls on it never see null.
	 */
	private String mCurMenuId = "";

	private MenuTargetView mCurMenuTargetView;

	private LoadingView mLoadingView;

	private RequestQueue mQueue;

	private String mRightMenuId = "";
	private Category 	mCurCategory;
	/**
	 * Both flags start true and are cleared in onCreate; onStop sets the stop flag and onDestroy
	 * the destroy flag, and the getCategory callback checks both before touching views.
	 */
	private boolean mActivityDestroyFlag = true;
	private boolean mActivityStopFlag = true;
	/**
	 * Holds the target of a category result that arrived while stopped; onStart fetches it again
	 * once and clears it.
	 */
	private MenuTargetView mPendingCategoryItem;
	/**
	 * Scales the canvas about its centre from 0.75 when closed to 1.0 when fully open; for example
	 * percentOpen 0.5 gives 0.75 + 0.125 = 0.875.
	 */
	SlidingMenu.CanvasTransformer mTransformer = new SlidingMenu.CanvasTransformer() {     
		@Override     
		public void transformCanvas(Canvas canvas, float percentOpen) {     
			final float f = (float) (0.75 + percentOpen * 0.25);     
			canvas.scale(f, f, canvas.getWidth()  / 2, canvas.getHeight() / 2);     
		}   
	};
	private View mContainerViewPage;
	/**
	 * Set by the first back press in the press-twice-to-exit flow and cleared four seconds later
	 * by resetBackKeyClickFlag.
	 */
	private boolean backKeyClickedOnce = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sub_main_activity);
		// Must run before anything else here, because it creates the page lists, adapter and views
		// that changeView and updateMainViewShow use.
		initViewPage();
		mLoadingView = (LoadingView)findViewById(R.id.id_main_laoding_view);
		mQueue = Volley.newRequestQueue(this);
		// Created before the delayed changeView runs, since initSlideCategoryData ends by calling
		// destroyDirtyFrags, which iterates this list.
		mDirtyFragList = new ArrayList<Fragment>();
		mActivityStopFlag = false;
		mActivityDestroyFlag = false;

		// The "param" extra is required; its getParams must be non-null or reading the id fails.
		mCurMenuTargetView = getIntent().getParcelableExtra("param");
		mCurMenuId = mCurMenuTargetView.getParams().getId();
		if (mCurMenuId == null){
			mCurMenuId = "";
		}
		mTvTitle.setText(mCurMenuTargetView.getTitle());
		mTvTitle.setVisibility(View.VISIBLE);

		// changeView is posted with a 5 ms delay through the loading view, so it runs after
		// onCreate has returned rather than inside it.
		mLoadingView.postDelayed(new Runnable() {
			@Override
			public void run() {
				changeView(mCurMenuTargetView);
			}
		}, 5);
		// At this point mCurCategory is still null, so for "hangfeng" nothing is shown until the
		// slide setup calls this again after the category loads.
		controlActionBarIconShow();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();
		mActivityStopFlag = false;
		if (mPendingCategoryItem != null){
			// The field is cleared before refetching so that, if this result also arrives while
			// stopped, the callback can store the item again.
			MenuTargetView pending = mPendingCategoryItem;
			mPendingCategoryItem = null;
			getCategory(pending);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the current target is saved, under the key "haha".
		outState.putParcelable("haha", mCurMenuTargetView);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// From here until onStart, getCategory results are parked in mPendingCategoryItem instead
		// of being applied.
		mActivityStopFlag = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Set first so any category callback delivered from here on is ignored and not parked.
		mActivityDestroyFlag = true;
		mCurCategory = null;
		PreferenceUtil pu = PreferenceUtil.getInstance(this);
		// Records true under "preference_key_is_get_config" in PreferenceUtil each time this
		// screen is destroyed.
		pu.setBoolean("preference_key_is_get_config", true);
		mContainerViewPage = null;
		mPage = null;
		mTabLayout = null;
		mPageAdapter = null;
		mPageTitles = null;
		mPageFragments = null;
		mLoadingView = null;
		mCurMenuTargetView = null;
		// Pending requests are cancelled and the queue stopped before the reference is dropped.
		mQueue.cancelAll();
		mQueue.stop();
		mQueue = null;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		final int intentflag = intent.getFlags();
		// A new intent carrying FLAG_ACTIVITY_CLEAR_TOP closes this screen instead of being
		// handled by it.
		if ((Intent.FLAG_ACTIVITY_CLEAR_TOP & intentflag) != 0) {
			finish();
		}
	}

	/**
	 * Chooses the right-hand action-bar control from the menu id; for "hangfeng" the choice
	 * depends on the page on screen, so it is also called on page changes and after the tabs are
	 * rebuilt.
	 */
	private void controlActionBarIconShow(){
		if (mCurMenuId.equals("food") || mCurMenuId.equals("house")
				|| mCurMenuId.equals("shopping") || mCurMenuId.equals("travel")){
			mIvRight.setVisibility(View.VISIBLE);
			mIvRight.setImageResource(R.drawable.btn_search);
		} else if (mCurMenuId.equals("localcity") || mCurMenuId.equals("paiker")){
			// no action bar icon for these menus
		} else if (mCurMenuId.equals("moments")){
			// The icon is made visible without setting an image, so it keeps whatever drawable it
			// already has.
			mIvRight.setVisibility(View.VISIBLE);
		} else if (mCurMenuId.equals("recruit") || mCurMenuId.equals("secondhand")){
			mIvRight.setVisibility(View.VISIBLE);
			mIvRight.setImageResource(R.drawable.ic_write);
		} else if (mCurMenuId.equals("hangfeng")){
			if (mCurCategory != null){
				MyLog.d("mCurCategory != null");
				// The pager position is used directly as an index into the category's items, so
				// pages and items have to match in order and count.
				int pos = mPage.getCurrentItem();
				// Department pages hide the ask-question text; every other hangfeng page shows it.
				if ("hfDeptContent".equals(mCurCategory.getContent().getItems()[pos].getParams().getFlavor())){
					mTvRight.setVisibility(View.GONE);
				} else {
					mTvRight.setVisibility(View.VISIBLE);
					mTvRight.setText(R.string.ask_question);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()){
		// Both the right icon and the right text share one handler, and the menu id decides
		// whether it asks a question, publishes or searches.
		case R.id.iv_actionbar_right:
		case R.id.tv_actionbar_right:
			if (mCurMenuId.equals("hangfeng")){
				// APP_TYPE 6 publishes through postQuestion, which needs HfCategoryData loaded;
				// other builds open HfCommitQuestionActivity.
				if (Constants.APP_TYPE == 6){
					postQuestion();
				} else {
					Intent intent = new Intent(this, HfCommitQuestionActivity.class);
					startActivity(intent);
				}
			} else if (mCurMenuId.equals("paiker")){
				postPaike();
			} else if (mCurMenuId.equals("moments") || mCurMenuId.equals("recruit") || mCurMenuId.equals("secondhand")){
				post();
			} else if (mCurMenuId.equals("food") || mCurMenuId.equals("house")
					|| mCurMenuId.equals("shopping") || mCurMenuId.equals("travel")){
				Intent intent = new Intent(this, SearchActivity.class);
				// SearchActivity receives the menu id so it can search the same section.
				intent.putExtra("INTENT_KEY_MENU_ID", mCurMenuId);
				startActivity(intent);
			}
			break;
		}
	}

	private void initViewPage(){
		mPageTitles = new ArrayList<String>();
		mPageFragments = new ArrayList<Fragment>();
		mContainerViewPage = findViewById(R.id.id_main_container_viewpage_view);
		mPage = (ViewPager)findViewById(R.id.pager);
		mTabLayout = (SlidingTabLayout)findViewById(R.id.tab_layout);
		mPageAdapter = new MyFragmentPagerAdatper(getSupportFragmentManager(), mPageFragments, mPageTitles);
		mPage.setAdapter(mPageAdapter);
		// The tab strip is bound to the pager here, once; later page changes only need
		// notifyDataSetChanged on both.
		mTabLayout.setViewPager(mPage);
		mPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The soft keyboard is hidden on every page change so input from one page does not
				// stay open over the next.
				UiUtil.hideSoftInput(SubMainActivity.this);
				if (mCurMenuId != null
						&& (mCurMenuId.equals("hangfeng") || mCurMenuId.equals("localcity"))){
					MyLog.d("onTabSelect controlActionBarIconShow");
					controlActionBarIconShow();
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {

			@Override
			public void onTabSelect(int position) {
			}

			@Override
			public void onTabReselect(int position) {
			}
		});
		// Hidden until content is ready; updateMainViewShow shows it again for the single, slide
		// and filter states.
		mContainerViewPage.setVisibility(View.GONE);
	}

	private List<Fragment> mDirtyFragList;
	/**
	 * Snapshots every non-null fragment currently registered with the support fragment manager,
	 * replacing the previous snapshot.
	 */
	private void obtenDirtyFrags(){
		mDirtyFragList.clear();
		List<Fragment> allFrag = getSupportFragmentManager().getFragments();
		if (allFrag != null && allFrag.size() > 0){
			for (Fragment f : allFrag){
				if (f != null){
					mDirtyFragList.add(f);
				}
			}
		}
	}

	/**
	 * Removes every fragment in the last snapshot in one transaction; with an empty list it
	 * commits an empty transaction.
	 */
	private void destroyDirtyFrags(){
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (Fragment f : mDirtyFragList){
			ft.remove(f);
		}
		ft.commit();
	}

	/**
	 * Only targets of type "native" are handled; for those, flavor must be non-null because equals
	 * is called on it, and an unknown flavor leaves the loading view as it is.
	 */
	private void changeView(MenuTargetView tv){
		String type = tv.getType();
		if (type != null && type.equals("native")){
			String flavor = tv.getFlavor();
			if (flavor.equals("category")){
				getCategory(tv);
			} else if (flavor.equals("home")){
				// The home CategoryTargetView is cached per target in the
				// DataProviderSingleContent singleton; the first visit creates one carrying the
				// current menu id and stores it.
				CategoryTargetView ctv = DataProviderSingleContent.getInstance().getCategoryTargetView(tv);
				if (ctv == null){
					ctv = new CategoryTargetView();
					ctv.setMenuId(mCurMenuId);
					DataProviderSingleContent.getInstance().addCategoryTargetView(tv, ctv);
				}
				Fragment frag = new HomeContentFragment();
				// APP_TYPE 3 builds use the HomeContentFragment_Sg variant with the same
				// arguments.
				if (Constants.APP_TYPE == 3){
					frag = new HomeContentFragment_Sg();
				}
				Bundle bundle = new Bundle();
				bundle.putParcelable("INTENT_KEY_PARAM", ctv);
				bundle.putString("INTENT_KEY_MENU_ID", mCurMenuId);
				frag.setArguments(bundle);
				addFragmentToContainer(frag);
				updateMainViewShow(SINGAL_VIEW);
			} else if (flavor.equals("content")){
				initContentData(tv);
			}

		}
	}

	/**
	 * Loads the category for the given target; the loading view goes to status 1 when the request
	 * starts and to status 3 when it fails.
	 */
	private void getCategory(final MenuTargetView item) {
		DataProviderCategory.getInstance().getCategory(mQueue,  new DataProviderListener<Category>() {

			@Override
			public void onGetStarted() {
				mLoadingView.setStatus(1);
			}

			@Override
			public void onGetCompleted(GetDataResult result, Category data) {
				// Results that arrive after onStop or onDestroy are dropped, so no views or
				// fragments are changed then. One dropped after onStop is fetched again in onStart.
				if (!isActivityDestroyed() && !mActivityStopFlag){
					if (result.isSuccess()){
						dealCategory(data);
					} else {
						mLoadingView.setStatus(3);
					}
				} else if (!isActivityDestroyed()){
					// Only the most recent item dropped while stopped is kept; an earlier pending
					// one is overwritten.
					mPendingCategoryItem = item;
				}
			}
		},item);
	}

	/**
	 * Every path ends in one display state: an empty menu id, missing content, an empty type, no
	 * items or an unknown type give NO_DATA; "slide" builds tab pages; "filter" shows one filter
	 * fragment.
	 */
	private void dealCategory(Category cate){
		if (!TextUtils.isEmpty(mCurMenuId)){
			if (cate.getContent() != null){
				MyLog.d("mCurMenuId="+mCurMenuId+" cate.getMenuId()="+cate.getContent().getMenuId());
				String type = cate.getContent().getType();
				if (TextUtils.isEmpty(type)){
					updateMainViewShow(NO_DATA);
				} else {
					CategoryItem items[] = cate.getContent().getItems();
					if (items != null && items.length > 0){
						// Stored only once items are known to exist; controlActionBarIconShow
						// reads it to find the current page's flavor.
						mCurCategory = cate;
						if (type.equals("slide")){
							CategoryItem[] catItems = cate.getContent().getItems();
							if (catItems == null){
								updateMainViewShow(NO_DATA);
							}
							// For the "video" menu in APP_TYPE 3 builds, entries 0 and 2 are
							// nulled and then skipped when pages are built, so five items give
							// three tabs.
							if (Constants.APP_TYPE == 3
									&& cate.getContent().getMenuId().equalsIgnoreCase("video")){
								catItems[0] = null;
								catItems[2] = null;
							}
							initSlideCategoryData(catItems);
							// A single page hides the tab strip through SINGAL_VIEW; two or more
							// show it.
							if (mPageFragments.size() == 1){
								updateMainViewShow(SINGAL_VIEW);
							} else {
								updateMainViewShow(SLIDE_VIEW);
							}
						} else if (type.equals("filter")){
							initFilterCategoryData(cate.getContent().getItems());
							updateMainViewShow(FILTER_VIEW);
						} else {
							updateMainViewShow(NO_DATA);
						}
						// These menus rebuild the options menu once their category has loaded.
						if (mCurMenuId.equals("moments") || mCurMenuId.equals("localcity") || mCurMenuId.equals("hangfeng")){
							supportInvalidateOptionsMenu();
						}
					} else {
						updateMainViewShow(NO_DATA);
					}
				}
			} else {
				updateMainViewShow(NO_DATA);
			}
		} else {
			updateMainViewShow(NO_DATA);
		}
	}

	/**
	 * Builds a CategoryTargetView from the target's params and shows one fragment for it; a null
	 * flavor returns without changing the display state.
	 */
	private void initContentData(MenuTargetView tv){
		String menuId = mCurMenuId;
		String flavor = tv.getParams().getFlavor();
		if (flavor != null){
			CategoryTargetView p = new CategoryTargetView();
			p.setFlavor(flavor);
			p.setId(tv.getParams().getId());
			p.setMenuId(menuId);
			// Only the four flavors handled in getContentFragment give a fragment; any other gives
			// null and NO_DATA.
			Fragment frag = getContentFragment(p, flavor, menuId, false);
			if (frag != null){
				addFragmentToContainer(frag);
				updateMainViewShow(SINGAL_VIEW);
			}else{
				updateMainViewShow(NO_DATA);
			}
		}
	}

	/**
	 * Maps a flavor to a fragment whose arguments carry p under INTENT_KEY_PARAM and the menu id
	 * under INTENT_KEY_MENU_ID; an empty or unmatched flavor returns null.
	 */
	private Fragment getContentFragment(CategoryTargetView p, String flavor, String menuId, boolean flag){
		Fragment frag = null;
		if (!TextUtils.isEmpty(flavor)){
			if (flavor.equals("listContent")){
				frag = new ListContentFragment();
				Bundle bundle = new Bundle();
				bundle.putParcelable("INTENT_KEY_PARAM", p);
				bundle.putString("INTENT_KEY_MENU_ID", menuId);
				frag.setArguments(bundle);
			} else if (flavor.equals("audioListContent")){
				frag = new AudioListContentFragment();
				Bundle bundle = new Bundle();
				p.setMenuId(menuId);
				bundle.putParcelable("INTENT_KEY_PARAM", p);
				bundle.putString("INTENT_KEY_MENU_ID", menuId);
				frag.setArguments(bundle);
			} else if (flavor.equals("paikeListContent")){
				frag = new PaikeListContentFragment();
				Bundle bundle = new Bundle();
				p.setMenuId(menuId);
				bundle.putParcelable("INTENT_KEY_PARAM", p);
				bundle.putString("INTENT_KEY_MENU_ID", menuId);
				frag.setArguments(bundle);
			}else if (flavor.equals("gridContent")){
				// The "gridContent" flavor is shown with CarGridContentFragment here, unlike the
				// slide pages, which use GridContentFragment.
				frag = new CarGridContentFragment();
				Bundle bundle = new Bundle();
				bundle.putParcelable("INTENT_KEY_PARAM", p);
				bundle.putString("INTENT_KEY_MENU_ID", menuId);
				frag.setArguments(bundle);
			}
		}
		return frag;
	}

	/**
	 * Builds one page per item with a recognised flavor; null items, null flavors and unknown
	 * flavors are skipped, so fragments and titles stay parallel but may be fewer than the items.
	 * Most branches also write a menu id into the item's params before passing them on.
	 */
	private void initSlideCategoryData(CategoryItem[] items) {
		String menuId = mCurMenuId;
		List<Fragment> fragments = null;
		MyLog.d("mCurMenuId = "+mCurMenuId+" category itmes="+items.length+" fragments="+fragments);
		List<Fragment> fragmentList = new ArrayList<Fragment>();
		List<String> titles = new ArrayList<String>();
		for (CategoryItem item : items) {
			if (item != null){
				String flavor = item.getParams().getFlavor();
				if (flavor != null){
					if (flavor.equals("listContent")){
						Fragment frag = new ListContentFragment();
						Bundle bundle = new Bundle();
						// "funanmien" (any case) keeps the item's own menu id, "video" uses each
						// item's id as its menu id, and every other menu stamps its own id.
						if (menuId.equalsIgnoreCase("funanmien")){
							// items of this menu keep their own menu id
						} else if (menuId.equals("video")) {
							item.getParams().setMenuId(item.getParams().getId());
						} else {
							item.getParams().setMenuId(menuId);
						}
						bundle.putParcelable("INTENT_KEY_PARAM", item.getParams());
						bundle.putString("INTENT_KEY_MENU_ID", menuId);
						frag.setArguments(bundle);
						fragmentList.add(frag);
						titles.add(item.getTitle());
					} else if (flavor.equals("gridContent")){
						// A grid item of type "single" is shown as a list under the menu id
						// "vodlist"; other grid items become GridContentFragment pages.
						if ("single".equals(item.getParams().getType())){
							Fragment frag = new ListContentFragment();
							Bundle bundle = new Bundle();
							item.getParams().setMenuId("vodlist");
							bundle.putParcelable("INTENT_KEY_PARAM", item.getParams());
							bundle.putString("INTENT_KEY_MENU_ID", menuId);
							frag.setArguments(bundle);
							fragmentList.add(frag);
							titles.add(item.getTitle());
						} else {
							item.getParams().setMenuId(menuId);
							Fragment frag = new GridContentFragment();
							Bundle bundle = new Bundle();
							bundle.putParcelable("INTENT_KEY_PARAM", item.getParams());
							bundle.putString("INTENT_KEY_MENU_ID", menuId);
							frag.setArguments(bundle);
							fragmentList.add(frag);
							titles.add(item.getTitle());
						}
					} else if (flavor.equals("postListContent")){
						Fragment frag = new PostListContentFragment();
						Bundle bundle = new Bundle();
						item.getParams().setMenuId(menuId);
						bundle.putParcelable("INTENT_KEY_PARAM", item.getParams());
						bundle.putString("INTENT_KEY_MENU_ID", menuId);
						// Post list pages are told posting is enabled through
						// FRAGMENT_KEY_POST_ENABLE.
						bundle.putBoolean("FRAGMENT_KEY_POST_ENABLE", true);
						frag.setArguments(bundle);
						fragmentList.add(frag);
						titles.add(item.getTitle());
					} else if (flavor.equals("routeContent")){
						Fragment frag = new RouteContentFragment();
						Bundle bundle = new Bundle();
						bundle.putParcelable("INTENT_KEY_PARAM", item.getParams());
						bundle.putString("INTENT_KEY_MENU_ID", menuId);
						frag.setArguments(bundle);
						fragmentList.add(frag);
						titles.add(item.getTitle());
					} else if (flavor.equals("lineContent")){
						Fragment frag = new LineContentFragment();
						Bundle bundle = new Bundle();
						bundle.putParcelable("INTENT_KEY_PARAM", item.getParams());
						bundle.putString("INTENT_KEY_MENU_ID", menuId);
						frag.setArguments(bundle);
						fragmentList.add(frag);
						titles.add(item.getTitle());
					} else if (flavor.equals("travelContent")){
						Fragment frag = new TripCotentFragment();
						// The travel page gets no arguments at all.
						fragmentList.add(frag);
						titles.add(item.getTitle());
					} else if (flavor.equals("filterGridContent")){
						Fragment frag = new FilterGirdContentFragment();
						Bundle bundle = new Bundle();
						// As with list items, "video" items keep the menu id already in their
						// params.
						if (!menuId.equals("video")){
							item.getParams().setMenuId(menuId);
						}
						bundle.putParcelable("INTENT_KEY_PARAM", item.getParams());
						bundle.putString("INTENT_KEY_MENU_ID", menuId);
						frag.setArguments(bundle);
						fragmentList.add(frag);
						titles.add(item.getTitle());
					} else if (flavor.equals("hfHomeContent")){
						Fragment frag = null;
						// APP_TYPE 6 builds use the _fn or _Fn variant of each hangfeng fragment.
						if (Constants.APP_TYPE == 6){
							frag = new HfHomeFragment_fn();
						} else {
							frag = new HfHomeFragment();
						}
						fragmentList.add(frag);
						titles.add(item.getTitle());
					} else if (flavor.equals("hfDeptContent")){
						Fragment frag;
						if (Constants.APP_TYPE == 6){
							frag = new HfDeptContentFragment_fn();
						} else {
							frag = new HfDeptContentFragment();
						}

						Bundle bundle = new Bundle();
						bundle.putParcelable("INTENT_KEY_PARAM", item.getParams());
						bundle.putString("INTENT_KEY_MENU_ID", menuId);
						frag.setArguments(bundle);
						fragmentList.add(frag);
						titles.add(item.getTitle());
					} else if (flavor.equals("hfSubDeptContent")){
						Fragment frag;
						if (Constants.APP_TYPE == 6){
							frag = new HfSubDeptContentFragment_fn();
						} else {
							frag = new HfSubDeptContentFragment();
						}
						
						Bundle bundle = new Bundle();
						bundle.putParcelable("INTENT_KEY_PARAM", item.getParams());
						bundle.putString("INTENT_KEY_MENU_ID", menuId);
						frag.setArguments(bundle);
						fragmentList.add(frag);
						titles.add(item.getTitle());
					} else if (flavor.equals("hfQuestionContent")){
						Fragment frag;
						Bundle bundle = new Bundle();
						if (Constants.APP_TYPE == 6){
							frag = new HfQuestionContentFragment_Fn();
							// The APP_TYPE 6 question page also gets "intent_key_param_mode" set
							// to "latestquestionlist"; the other variant gets only the shared
							// arguments.
							bundle.putString("intent_key_param_mode", "latestquestionlist");
						} else {
							frag = new HfQuestionContentFragment();
						}
						
						bundle.putParcelable("INTENT_KEY_PARAM", item.getParams());
						bundle.putString("INTENT_KEY_MENU_ID", menuId);
						frag.setArguments(bundle);
						fragmentList.add(frag);
						titles.add(item.getTitle());
					} else if (flavor.equals("hfSearchContent")){
						Fragment frag;
						if (Constants.APP_TYPE == 6){
							frag = new HfSearchContentFragment_Fn();
						} else {
							frag = new HfSearchContentFragment();
						}
						Bundle bundle = new Bundle();
						bundle.putParcelable("INTENT_KEY_PARAM", item.getParams());
						bundle.putString("INTENT_KEY_MENU_ID", menuId);
						frag.setArguments(bundle);
						fragmentList.add(frag);
						titles.add(item.getTitle());
					} else {
						MyLog.d("flavor="+flavor+" is not match...");
					}
				}
			}
		}
		// The shared lists are refilled only after the loop, then the adapter and tab strip are
		// notified in that order, the first tab is selected and the right-hand control refreshed
		// with the new category.
		mPageFragments.clear();
		mPageFragments.addAll(fragmentList);
		mPageTitles.clear();
		mPageTitles.addAll(titles);
		mPageAdapter.notifyDataSetChanged();
		mTabLayout.notifyDataSetChanged();
		mTabLayout.setCurrentTab(0);
		controlActionBarIconShow();
		// Fragments collected by the last obtenDirtyFrags call are removed once the new pages are
		// in place.
		destroyDirtyFrags();
	}

	/**
	 * Only the first item is used and only "filterListContent" is supported; an empty flavor or
	 * any other flavor gives NO_DATA, and a null or empty array changes nothing.
	 */
	private void initFilterCategoryData(CategoryItem[] items){
		if (items != null && items.length > 0){
			CategoryItem item = items[0];
			String menuId = mCurMenuId;
			String flavor = item.getParams().getFlavor();
			if (TextUtils.isEmpty(flavor)){
				updateMainViewShow(NO_DATA);
			} else {
				if (flavor.equals("filterListContent")){
					Fragment frag = new FilterListContentFragment();
					Bundle bundle = new Bundle();
					item.getParams().setMenuId(menuId);
					bundle.putParcelable("INTENT_KEY_PARAM", item.getParams());
					bundle.putString("INTENT_KEY_MENU_ID", menuId);
					frag.setArguments(bundle);
					addFragmentToContainer(frag);
					updateMainViewShow(FILTER_VIEW);
				} else {
					updateMainViewShow(NO_DATA);
				}
			}

		}
	}

	/**
	 * Replaces all pages with this one fragment and empties the titles; callers pick the display
	 * state, which hides the tab strip.
	 */
	private void addFragmentToContainer(Fragment fragment){
		List<Fragment> list = new ArrayList<Fragment>();
		list.add(fragment);
		mPageFragments.clear();
		mPageFragments.addAll(list);
		mPageTitles.clear();
		mPageAdapter.notifyDataSetChanged();
	}

	private void resetBackKeyClickFlag(){
		// Each first press starts its own background thread, which sleeps 4000 ms and then clears
		// the flag.
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(4000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				backKeyClickedOnce = false;
			}
		}).start();
	}
	
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Starts true, so returning early or breaking after the first-press toast consumes the
		// back key.
		boolean mRet = true;  
		switch(keyCode){  
		case KeyEvent.KEYCODE_BACK:
			List<Fragment> fragments = getSupportFragmentManager().getFragments();  
			if (fragments == null) {  
				mRet = super.onKeyDown(keyCode, event);  
			} else {  
				// Back is first offered to every filter list and post list fragment; if any of
				// them handles it, the activity does nothing more.
				for (Fragment fragment : fragments) {  
					if (fragment != null) {  
						if (fragment instanceof FilterListContentFragment ){
							FilterListContentFragment frag = (FilterListContentFragment)fragment;
							if (frag.onBackKeyDown()){
								return mRet;
							}
						} 
						if (fragment instanceof PostListContentFragment ){
							PostListContentFragment frag = (PostListContentFragment)fragment;
							if (frag.onBackKeyDown()){
								return mRet;
							}
						}
					}  
				}  
				if (mCurMenuId == null){
					mRet = super.onKeyDown(keyCode, event);
				} else {
					// APP_TYPE 3 builds, and the "home" menu in other builds, need a second back
					// press within four seconds to leave; the first only shows the toast and
					// starts the reset timer.
					if (Constants.APP_TYPE == 3){
						if (backKeyClickedOnce){
							mRet = super.onKeyDown(keyCode, event);
						} else {
							backKeyClickedOnce = true;
							Toast.makeText(this, R.string.click_to_exit, Toast.LENGTH_SHORT).show();
							resetBackKeyClickFlag();
							break;
						}
					}  else if (mCurMenuId.equals("home")){
						if (backKeyClickedOnce){
							mRet = super.onKeyDown(keyCode, event);
						} else {
							backKeyClickedOnce = true;
							Toast.makeText(this, R.string.click_to_exit, Toast.LENGTH_SHORT).show();
							resetBackKeyClickFlag();
							break;
						}
					}else {
						mRet = super.onKeyDown(keyCode, event);
					}
				} 
			} 
			break;  
		default:  
			mRet = super.onKeyDown(keyCode, event);  
		}   
		return mRet;  
	}

	/**
	 * Returns the index of the first non-null item marked default, 0 if none is, and -1 for a null
	 * array; for example [null, A, B] with only B default returns 2.
	 */
	private int getDefaultCategory(CategoryItem[] items){
		if (items != null){
			for (int i = 0 ; i< items.length; i++){
				if (items[i] != null){
					if (items[i].isDefault()){
						return i;
					}
				}
			}
			return 0;
		}
		return -1;
	}

	/** 设置界面显示情况
	 * 
	 * @param i
	 */
	private void updateMainViewShow(int i){
		// NULL_VIEW hides the content with loading status 0, and LOADING_VIEW uses status 1, the
		// same value getCategory sets when a request starts.
		switch(i){
		case NO_DATA:
			mContainerViewPage.setVisibility(View.GONE);
			mLoadingView.setStatus(2);
			break;
		case SINGAL_VIEW:
			mContainerViewPage.setVisibility(View.VISIBLE);
			mTabLayout.setVisibility(View.GONE);
			mLoadingView.setStatus(0);
			break;
		case SLIDE_VIEW:
			mContainerViewPage.setVisibility(View.VISIBLE);
			mTabLayout.setVisibility(View.VISIBLE);
			mLoadingView.setStatus(0);
			break;
		case FILTER_VIEW:
			mContainerViewPage.setVisibility(View.VISIBLE);
			mTabLayout.setVisibility(View.GONE);
			mLoadingView.setStatus(0);
			break;
		case NULL_VIEW:
			mContainerViewPage.setVisibility(View.GONE);
			mLoadingView.setStatus(0);
			break;
		case LOADING_VIEW:
			mContainerViewPage.setVisibility(View.GONE);
			mLoadingView.setStatus(1);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		MyLog.d("onActivityResult .. requestCode="+requestCode);
		switch (requestCode) {
		case Constants.REQUEST_CODE_PUBLIC:
			if (resultCode == RESULT_OK){
				// After a successful publish, every post list page and every HfHomeFragment_fn
				// page reloads; a list page reloads only if it is the one on screen.
				for (Fragment frag : mPageFragments){
					if (frag instanceof PostListContentFragment){
						PostListContentFragment fragment = (PostListContentFragment)frag;
						fragment.forceUpdateAll();
					}
					if (frag instanceof HfHomeFragment_fn){
						HfHomeFragment_fn fragment = (HfHomeFragment_fn)frag;
						fragment.forceUpdateAll();
					}
				}
				// With no pages there is no current page, so frag stays null.
				Fragment frag = mPageFragments.isEmpty() ? null : mPageFragments.get(mPage.getCurrentItem());
				if (frag instanceof ListContentFragment){
					ListContentFragment fragment = (ListContentFragment)frag;
					fragment.forceUpdateAll();
				}
			}
			break;
		case Constants.REQUEST_CODE_BARCODE:
			if (resultCode == RESULT_OK){
				Intent intent = new Intent(this, ScanningResultActivity.class);
				// The scanned text arrives in the "result" extra and is passed on unchanged to
				// ScanningResultActivity.
				intent.putExtra("result", data.getExtras().getString("result"));
				startActivity(intent);
			}
			break;
		// 12 is the request code toSummaryActivity uses, so returning from a detail screen clears
		// the stop flag.
		case 12:
			mActivityStopFlag = false;
			break;
		}
	}

	@Override
	public boolean isActivityDestroyed(){
		// Reports true before onCreate and after onDestroy; the category callback relies on it to
		// skip updates.
		return mActivityDestroyFlag;
	}

	/**
	 * Fetches the category for the current target again and, only on success, opens the publishing
	 * screen that matches the menu id; a failed fetch does nothing.
	 */
	private void post(){
		DataProviderCategory.getInstance().getCategory(mQueue,  new DataProviderListener<Category>() {

			@Override
			public void onGetStarted() {
			}

			@Override
			public void onGetCompleted(GetDataResult result, Category cate) {
				if (result.isSuccess()){
					if (mCurMenuId.equals("localcity")){
						postLocalCity(cate);
					} else if (mCurMenuId.equals("moments")){
						postMoments(cate);
					} else if (mCurMenuId.equals("recruit") || mCurMenuId.equals("secondhand")){
						Intent intent = new Intent(SubMainActivity.this, AddLocalCityActivity.class);
						String title = mCurMenuTargetView.getTitle();
						String cateId = mCurMenuId;
						intent.putExtra("INTENT_KEY_TITLE", title);
						intent.putExtra("INTENT_KEY_PARAM_2", cateId);
						// The result comes back as REQUEST_CODE_PUBLIC, which makes
						// onActivityResult refresh the pages.
						startActivityForResult(intent, Constants.REQUEST_CODE_PUBLIC);
					}
				}
			}
		},mCurMenuTargetView);
	}

	/**
	 * Passes the titles and ids of every item except the first, and a start position one less than
	 * the current page, clamped at 0. With four items and page 2, the arrays hold items 1 to 3 and
	 * the position is 1, which is item 2.
	 */
	private void postMoments(Category cate){
		String[] data = null;
		String[] ids = null;
		Intent intent = new Intent(this, PublishedActivity.class);
		intent.putExtra("INTENT_KEY_POST_TYPE", Constants.INTENT_VALUE_POST_TEXT);
		if (cate != null){
			if (cate.getContent() != null
					&& cate.getContent().getItems() != null){
				int size = cate.getContent().getItems().length;
				CategoryItem[] items = cate.getContent().getItems();
				if (size > 0){
					// A category with a single item gives empty arrays, so no list extras are
					// added and only the post type is sent.
					data = new String[size-1];
					ids = new String[size-1];
					for (int i = 0; i < size -1; i++){
						data[i] = items[i+1].getTitle();
						ids[i] = items[i+1].getParams().getId();
					}
				}
			}
		}
		if (data != null && data.length > 0){
			intent.putExtra("INTENT_KEY_PARAM", data);
			intent.putExtra("INTENT_KEY_PARAM_2", ids);
			intent.putExtra("INTENT_KEY_POS", mPage.getCurrentItem() == 0 ? 0 : mPage.getCurrentItem()-1);
		}
		startActivityForResult(intent, Constants.REQUEST_CODE_PUBLIC);
	}

	private void postLocalCity(Category cate){
		Intent intent = new Intent(this, AddLocalCityActivity.class);
		// The current page index is used directly as an index into the category's items.
		int index = mPage.getCurrentItem();
		if (index != -1){
			CategoryItem curItem = cate.getContent().getItems()[index];
			String title = curItem.getTitle();
			String cateId = curItem.getParams().getId();
			intent.putExtra("INTENT_KEY_TITLE", title);
			intent.putExtra("INTENT_KEY_PARAM_2", cateId);
			startActivityForResult(intent, Constants.REQUEST_CODE_PUBLIC);
		}
	}

	/**
	 * Maps the content type, ignoring case, to a detail screen; APP_TYPE 1 builds use the _Edu
	 * video screen, and an unknown or null type starts nothing.
	 */
	protected void toSummaryActivity(ContentTargetView targetView) {
		final Intent intent = new Intent();
		Class<?> targetActivity = null;
		final String id = targetView.getId();
		final String type = targetView.getType();
		final String menuId = targetView.getMenuId();
		if (type != null){
			if (type.equalsIgnoreCase("news")){
				targetActivity = SummaryNewsActivity.class;
			} else if (type.equalsIgnoreCase("photo")){
				targetActivity = SummaryImageActivity.class;
			} else if (type.equalsIgnoreCase("player")){
				if (Constants.APP_TYPE == 1){
					targetActivity = SummaryVideoActivity_Edu.class;
				} else {
					targetActivity = SummaryVideoActivity.class;
				}
			} else if (type.equalsIgnoreCase("commodity")){
				targetActivity = SummaryCommodityActivity.class;
			} else if (type.equalsIgnoreCase("localView")){
				targetActivity = SummaryLocalCityActivity.class;
			}
			if (targetActivity != null){
				intent.putExtra("INTENT_KEY_PARAM", id);
				intent.putExtra("INTENT_KEY_MENU_ID", menuId);
				intent.setClass(this, targetActivity);
				// Started with request code 12 so that onActivityResult clears the stop flag on
				// return.
				startActivityForResult(intent, 12);
			}
		}
	}

	/**
	 * Opens the paike publisher; a successful result refreshes pages through REQUEST_CODE_PUBLIC.
	 */
	private void postPaike(){
		Intent intent = new Intent(this, PublishPaikeActivity.class);
		intent.putExtra("INTENT_KEY_POST_TYPE", Constants.INTENT_VALUE_POST_PAIKER);
		startActivityForResult(intent, Constants.REQUEST_CODE_PUBLIC);
	}

	private void postQuestion(){
		// Does nothing unless the HfCategoryData singleton already holds content with at least one
		// title; the publisher always starts at position 0.
		if (HfCategoryData.getInstance().getContent() != null){
			String[] data = HfCategoryData.getInstance().getTitleData();
			String[] ids = HfCategoryData.getInstance().getIds();
			if (data != null && data.length > 0){
				Intent intent = new Intent(this, PublishedHelpActivity.class);
				intent.putExtra("INTENT_KEY_PARAM", data);
				intent.putExtra("INTENT_KEY_PARAM_2", ids);
				intent.putExtra("INTENT_KEY_POS", 0);
				intent.putExtra("INTENT_KEY_POST_TYPE", Constants.INTENT_VALUE_POST_QUESTION);
				startActivityForResult(intent, Constants.REQUEST_CODE_PUBLIC);
			}
		}
	}
	
}

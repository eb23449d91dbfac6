/*
 * Runs the app's home screen. It builds an action bar with a centred title, a paged grid of
 * left-menu items, an auto-scrolling gallery of home ads and a right-hand sliding menu fragment.
 * onCreate wires the views and one Volley queue. It then either loads the menu and home page at
 * once or, for a push launch with a parsed target, waits until ConfigHelp reports the config
 * loaded and opens that target first. Menu results fill mPageContentList and mPageContentData,
 * which MenuPageAdapter and the grid click listeners read by page index. Lifecycle flags gate late
 * network callbacks, and clicks go through onMenuItemclicked to activities chosen by the target's
 * flavor or type.
 */
package com.welravio.app.digitalcity.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.zxing.client.android.CaptureActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.MyApplication;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.adapter.MyListAdapter;
import com.welravio.app.digitalcity.adapter.MyPageAdapter;
import com.welravio.app.digitalcity.api.ConfigHelp;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.api.GetGPS;
import com.welravio.app.digitalcity.api.ShakeListener;
import com.welravio.app.digitalcity.api.WeatherManager;
import com.welravio.app.digitalcity.base.BaseNet;
import com.welravio.app.digitalcity.base.BaseViewGroup;
import com.welravio.app.digitalcity.bean.category.CategoryTargetView;
import com.welravio.app.digitalcity.bean.content.Content;
import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.bean.content.ContentTargetView;
import com.welravio.app.digitalcity.bean.menu.MenuItem;
import com.welravio.app.digitalcity.bean.menu.MenuTargetView;
import com.welravio.app.digitalcity.bean.weather.Weather;
import com.welravio.app.digitalcity.common.DeviceUtil;
import com.welravio.app.digitalcity.common.DownloadManager;
import com.welravio.app.digitalcity.common.MomentsDownloadManager;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.common.ShareCommon;
import com.welravio.app.digitalcity.common.UiUtil;
import com.welravio.app.digitalcity.fragment.MenuFragment;
import com.welravio.app.digitalcity.model.DataProviderContent;
import com.welravio.app.digitalcity.model.DataProviderListener;
import com.welravio.app.digitalcity.model.DataProviderMenu;
import com.welravio.app.digitalcity.model.DataProviderSingleContent;
import com.welravio.app.digitalcity.net.GetDataListener;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.ui.ContentItemImageView;
import com.welravio.app.digitalcity.ui.MenuItemViewGrid;
import com.welravio.app.digitalcity.ui.MenuItemViewGrid1;
import com.welravio.app.digitalcity.widget.LoadingView;
import com.welravio.app.digitalcity.widget.MyGridView;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements MenuFragment.MenuItemClickListern so the right-menu fragment reports clicks back
 * here, and ConfigHelp.ConfigLoadListener so a push launch can defer loading until
 * onConfigLoadComplete.
 */
public class MainActivity_Wh extends SlidingFragmentActivity implements
		MenuFragment.MenuItemClickListern,ConfigHelp.ConfigLoadListener {

	/* slide menu id */
	private static final int MENU_ID_USER_CENTER = 1;
	/**
	 * Options-menu item id for the weather icon; together with MENU_ID_USER_CENTER it is matched
	 * in onOptionsItemSelected.
	 */
	private static final int MENU_WEATHER = 4;
	private ShakeListener mShakeListener = null;
	private boolean mActivityPauseFlag = true;
	/**
	 * Starts true, is cleared in onCreate and is set again in onDestroy; isActivityDestroyed
	 * returns it so network callbacks that arrive late return early.
	 */
	private boolean mActivityDestroyFlag = true;
	/**
	 * Set in onStop and cleared in onCreate, onStart and on the push-return request code;
	 * getMenu's callback drops results while it is true.
	 */
	private boolean mActivityStopFlag = true;
	/**
	 * Id from the params of the last clicked right-menu target, passed as INTENT_KEY_MENU_ID to
	 * SlideContentActivity.
	 */
	private String mRightMenuId = "";
	/**
	 * Target parsed from the notification extras; when non-null, loading the menu and home page is
	 * deferred to onConfigLoadComplete.
	 */
	private ContentTargetView mPushTarget;

	/* page view pager */
	private View mContainerViewPage;
	/**
	 * Pager for the left-menu grid pages; it gets mPageAdapter only once addLeftMenu has built
	 * pages.
	 */
	private ViewPager mPage;
	private MenuPageAdapter mPageAdapter;
	private CirclePageIndicator indicator;

	/**
	 * Gallery of home-ad items, filled by updateGallayView.
	 */
	private AutoScrollViewPager mGallayViewPage;
	private CirclePageIndicator mGallayIndicator;

	/**
	 * Inflated page views in page order; MenuPageAdapter hands them to the pager.
	 */
	private ArrayList<View> mPageContentList;
	/**
	 * Menu items of each page keyed by page index, so a grid click can map its position back to a
	 * MenuItem; both collections are rebuilt on each addLeftMenu.
	 */
	private SparseArray<ArrayList<MenuItem>> mPageContentData;

	/**
	 * Single request queue shared by every request in this class; onDestroy cancels, stops and
	 * releases it.
	 */
	private RequestQueue mQueue;

	private LoadingView mLoadingView;
	private TextView mTitle;
	private GetGPS mGetGps;

	/**
	 * Set when the weather icon bitmap arrives; onCreateOptionsMenu adds the weather item only
	 * then.
	 */
	private boolean isWeatherGetSuccess = false;
	/**
	 * Chooses between the downloaded round avatar and the default drawable for the user-centre
	 * item.
	 */
	private boolean isUserIconGetSuccess = false;
	protected MenuFragment mRightFrag;
	private ConfigHelp mConfigHelp;
	/**
	 * True when onCreate started loading directly rather than waiting for the config callback.
	 */
	private boolean mLoadMenu = false;
	/**
	 * Set when a menu result is dropped while stopped or destroyed; onStart then requests the menu
	 * again.
	 */
	private boolean mMenuReloadPending = false;
	/**
	 * @param savedInstanceState
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setContentView(R.layout.main_activity_wh);
		// Behind view for the sliding menu; addRightMenu later puts the right MenuFragment into
		// id_menu_frame_right.
		setBehindContentView(R.layout.menu_frame_right); 
		initSlidingMenu();

		initViewPage();
		initGallayView();
		mLoadingView = (LoadingView) findViewById(R.id.id_main_laoding_view);
		// The queue must exist before getMenu and getHomePage below, since both pass it to their
		// providers.
		mQueue = Volley.newRequestQueue(this);
		mConfigHelp = new ConfigHelp(this);
		mConfigHelp.onCreate(savedInstanceState);
		mConfigHelp.setConfigLoadListener(this);
		mGetGps = GetGPS.getInstance(this);
		PreferenceUtil.getInstance(this).setBoolean("preference_key_is_get_config", true);
		mActivityStopFlag = false;
		mActivityDestroyFlag = false;		
		Bundle bundle = this.getIntent().getExtras();
		// A plain launch loads the menu and home page at once. A launch with extras is treated as
		// a push notification, and loading waits for onConfigLoadComplete unless no target was
		// parsed.
		if (bundle == null) {
			mLoadMenu = true;
			getMenu();
			getHomePage();
		} else {
			bundle = this.getIntent().getExtras();
			if (bundle != null) {
				String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
				String alert = bundle.getString(JPushInterface.EXTRA_ALERT);
				String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
				Log.d("pushtrace2", "Jpush title="+title+" alert="+alert+" extras="+extras);
				Gson gson = new Gson();
				// Gson returns null for a null extras string, so such a launch falls through to
				// the immediate load below.
				mPushTarget = gson.fromJson(extras, ContentTargetView.class);
			}
			if (mPushTarget == null) {
				mLoadMenu = true;
				getMenu();
				getHomePage();
			}
		} 
		// Each creation of this screen pauses every DownloadManager item and stops the moments
		// downloader.
		DownloadManager.instance(this).pauseAllItem();
		MomentsDownloadManager.instance(this).stopDownload();

	}

	@Override
	protected void onStart() {
		mConfigHelp.onStart();
		// Cleared before the pending reload below, so the reloaded result is not dropped again by
		// getMenu's stop check.
		mActivityStopFlag = false;
		if (mMenuReloadPending) {
			mMenuReloadPending = false;
			getMenu();
		}
		// Refreshed on every start, so a login or logout made in another screen shows in the
		// action bar on return.
		getUserIcon();
		super.onStart();
	}

	@Override
	protected void onRestart() { 
		Log.d("DigitalCity", "++++++++++++onReStart()");
		mConfigHelp.onRestart();
		super.onRestart();
	}

	@Override
	protected void onResume() {
		Log.d("DigitalCity", "++++++++++++onResume()");
		if(!mLoadMenu){
		} 
		mActivityPauseFlag = false;
		super.onResume();
		// Push and analytics session hooks are paired with the calls in onPause.
		JPushInterface.onResume(this);
		MobclickAgent.onResume(this);		
	}

	@Override
	public void onConfigLoadComplete() {
		MyLog.d("MainActivity  onConfigLoadComplete ... ");
		// Menu and home page are loaded here only when a push target was parsed in onCreate.
		// Otherwise onCreate has already loaded them.
		if(mPushTarget != null){
			// Opens the pushed content first; the menu and home page then load behind it.
			toSummaryActivity(mPushTarget);
			getMenu();
			getHomePage();
		}else {
			return;
		}
	}

	@Override
	protected void onPause() {
		mActivityPauseFlag = true;
		super.onPause();
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// ConfigHelp writes into the same bundle that onCreate later hands back to it.
		mConfigHelp.onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStop() {
		MyLog.d("MainActivity onStop");
		mConfigHelp.onStop();
		mActivityStopFlag = true;
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Destroy flag is set before the teardown below, so any callback still delivered returns
		// early.
		super.onDestroy();
		mActivityDestroyFlag =true;
		MyLog.d("MainActivity onDestroy...");
		mConfigHelp.onDestroy();
		PreferenceUtil.getInstance(this).setBoolean("preference_key_is_get_config", true);
		// Cancelling before stopping keeps Volley from delivering pending responses to this
		// activity's listeners.
		mQueue.cancelAll();
		mQueue.stop();
		mQueue = null;
		((MyApplication)getApplication()).cleanCaech();
		WeatherManager.getInstance().release();
		mGetGps.destroy();
		mGetGps = null;
		DownloadManager.instance(this).stopDownload();
		MomentsDownloadManager.instance(this).stopDownload();
		// Releases view and bitmap references held in fields.
		mContainerViewPage = null;
		mPage = null;
		mPageAdapter = null;
		indicator = null;
		mGallayViewPage = null;
		mGallayIndicator = null;
		mPageContentList = null;
		mPageContentData = null;
		mLoadingView = null;
		weatherIcon = null;
		userIcon = null;
		mTitle = null;
	}	

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// An incoming intent carrying FLAG_ACTIVITY_CLEAR_TOP finishes this activity instead of
		// reusing it.
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			finish();
		}
	}
	
	@Override
	protected void onUserLeaveHint() {
		mConfigHelp.onUserLeaveHint();
		super.onUserLeaveHint();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Rebuilt on each supportInvalidateOptionsMenu call made by the icon loaders; group and
		// order 3 place the weather item before the user-centre item at 5.
		if(isWeatherGetSuccess){
			android.view.MenuItem weatherItem = menu.add(3,
					MENU_WEATHER, 3, "\u5929\u6c14");
			weatherItem.setShowAsAction(
					android.view.MenuItem.SHOW_AS_ACTION_ALWAYS);
			// Wraps the scaled weather bitmap from getWeatherIcon.
			weatherItem.setIcon(new BitmapDrawable(getResources(), weatherIcon));
		}

		android.view.MenuItem userCenterItem = menu.add(5,
				MENU_ID_USER_CENTER, 5,
				R.string.userCenter);
		userCenterItem.setShowAsAction(
				android.view.MenuItem.SHOW_AS_ACTION_ALWAYS);
		if(isUserIconGetSuccess){
			userCenterItem.setIcon(new BitmapDrawable(getResources(), userIcon));
		}else{
			userCenterItem.setIcon(R.drawable.btn_usercenter);
		}

		return true;
	}
	private Bitmap weatherIcon;
	private Bitmap userIcon;
	/**
	 * Set by the first back press and cleared by resetBackKeyClickFlag's thread four seconds
	 * later.
	 */
	private boolean backKeyClickedOnce = false;

	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item) {
		Intent intent;
		boolean ret = true;
		// The user-centre item opens the right menu only after getMenu has enabled sliding; the
		// home item is consumed and does nothing.
		switch (item.getItemId()) {
		case MENU_WEATHER:
			intent = new Intent(this, WeatherActivity.class);
			startActivity(intent);
			ret = super.onOptionsItemSelected(item);
			break;
		case MENU_ID_USER_CENTER:
			UiUtil.hideSoftInput(this);
			if (getSlidingMenu().isSlidingEnabled()) {
				getSlidingMenu().showSecondaryMenu();
			}
			break;
		case android.R.id.home:
			break;
		default:
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}

	/** init sliding menu */
	private void initSlidingMenu() {
		// Right-side menu, disabled until a successful menu load calls setSlidingEnabled(true).
		SlidingMenu sm = getSlidingMenu();

		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setMode(SlidingMenu.RIGHT);
		sm.setFadeDegree(0.35f);
		// Margin mode lets the menu be dragged open only from the screen edge.
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		// SlidingMenu.CanvasTransformer
		sm.setBehindCanvasTransformer(mTransformer);
		sm.setBackgroundColor(Color.BLACK);
		sm.setSlidingEnabled(false);
	}

	/** transform behind content when scroll */
	SlidingMenu.CanvasTransformer mTransformer = new SlidingMenu.CanvasTransformer() {

		@Override
		public void transformCanvas(Canvas canvas, float percentOpen) {
			// Scales the behind view from 75% to full size as it opens: percentOpen 0 gives 0.75,
			// 0.5 gives 0.875, 1 gives 1.0, always about the canvas centre.
			float scale = (float) (percentOpen * 0.25 + 0.75);
			canvas.scale(scale, scale, canvas.getWidth() / 2,
					canvas.getHeight() / 2);
		}
	};
	
	private void initViewPage() {
		mContainerViewPage = findViewById(R.id.id_main_container_viewpage_view);
		mPage = (ViewPager) findViewById(R.id.pager);
		indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		mPageAdapter = new MenuPageAdapter();
		// Hidden until addLeftMenu has built pages and attached the adapter.
		mContainerViewPage.setVisibility(View.GONE);
	}

	private void initGallayView() {
		mGallayViewPage = (AutoScrollViewPager) findViewById(R.id.id_content_viewpage);
		// Advances every 4000 ms; a scroll duration factor of 3 slows each slide animation.
		mGallayViewPage.setInterval(4000);
		mGallayViewPage.setScrollDurationFactor(3);
		mGallayIndicator = (CirclePageIndicator) findViewById(R.id.id_content_viewpage_indicator);
	}

	/**
	 * 初始化actionBar
	 */
	protected void initActionBar() {
		// Title text goes through the custom centred TextView rather than the bar's own title.
		ActionBar actionBar = getActionBar();
		actionBar.setTitle("");
		actionBar.setIcon(getResources().getDrawable(R.drawable.index_actionbar_logo));
		actionBar.setDisplayOptions(0);
		// HOME_AS_UP is in the mask but not in the value, so it is cleared while home, title and
		// custom view are shown.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME
				| ActionBar.DISPLAY_HOME_AS_UP
				| ActionBar.DISPLAY_SHOW_TITLE
				| ActionBar.DISPLAY_SHOW_CUSTOM,
				ActionBar.DISPLAY_SHOW_HOME
				| ActionBar.DISPLAY_SHOW_TITLE
				| ActionBar.DISPLAY_SHOW_CUSTOM);

		mTitle = new TextView(this);
		mTitle.setText(" ");
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		mTitle.setTextColor(Color.WHITE);

		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.WRAP_CONTENT,
				ActionBar.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		actionBar.setCustomView(mTitle, lp);
	}
	
	/**
	 * Takes the icon of the first weather content item and hands it to getWeatherIcon.
	 */
	private void getWeather(){
		WeatherManager.getInstance().getWeatherData(mQueue,
				new GetDataListener<Weather>() {
					@Override
					public void onGetStarted() {

					}

					@Override
					public void onGetCompleted(GetDataResult result,
							Weather data) {
						getWeatherIcon(data.getContent().getItems()[0].getIcon());
					}
				});
	}
	
	private void getWeatherIcon(String imgUrl){
		// 25 dp in pixels via the DeviceUtil multiplier; a multiplier of 2.0 gives 50.
		final int size = (int)(25*DeviceUtil.getSreenPerDpi(this));
		Response.Listener<Bitmap> respListen = new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap response) {
				isWeatherGetSuccess = true;
				weatherIcon = Bitmap.createScaledBitmap(response, size, size, true);
				supportInvalidateOptionsMenu();
			}
		};
		BaseNet.ErrorListener errListen = new BaseNet.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		};
		String baseUrl = ConfigManager.instance().getUrlById("th.jx.feed.launcher.images");
		// Volley decodes at most 60x60 in RGB_565, then the listener rescales to size; the error
		// listener ignores failures, so the weather item simply stays absent.
		ImageRequest imgRequest = new ImageRequest(FeedApi.getImageUrl(baseUrl, imgUrl),
				respListen, 60,
				60, Bitmap.Config.RGB_565, errListen);
		mQueue.add(imgRequest);
	}
	
	private void getUserIcon() {
		// Logged in: fetches the stored face image at up to 150x150, scales it and makes it round.
		// Logged out: clears the icon and rebuilds the menu so the default drawable shows.
		boolean isLogin = PreferenceUtil.getInstance(MainActivity_Wh.this)
				.getBoolean(
						"preference_key_is_login",
						false);

		if (isLogin){
			final int size = (int)(25*DeviceUtil.getSreenPerDpi(this));
			Response.Listener<Bitmap> respListen = new Response.Listener<Bitmap>() {
				@Override
				public void onResponse(Bitmap response) {
					isUserIconGetSuccess = true;
	                userIcon = Bitmap.createScaledBitmap(response, size, size, true);
	                userIcon = UiUtil.makeRound(userIcon);
	                supportInvalidateOptionsMenu();
				}
			};
			BaseNet.ErrorListener errListen = new BaseNet.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
				}
			};
			String baseUrl = ConfigManager.instance().getUrlById("th.jx.feed.launcher.images");
			String name = PreferenceUtil.getInstance(this).getString("preference_users_face_url");
			ImageRequest imgRequest = new ImageRequest(FeedApi.getImageUrl(baseUrl, name),
					respListen, 150,
					150, Bitmap.Config.RGB_565, errListen);
			mQueue.add(imgRequest);
		} else {
			isUserIconGetSuccess = false;
			userIcon = null;
			supportInvalidateOptionsMenu();
		}
	}

	private void getHomePage() {
		// An empty MenuTargetView is the cache key for the home category; on first use a
		// CategoryTargetView with menu id "home" is created and registered under it.
		MenuTargetView tv = new MenuTargetView();
		CategoryTargetView ctv = DataProviderSingleContent.getInstance()
				.getCategoryTargetView(tv);
		if (ctv == null) {
			ctv = new CategoryTargetView();
			ctv.setMenuId("home");
			DataProviderSingleContent.getInstance().addCategoryTargetView(tv,
					ctv);
		}
		DataProviderContent.getInstance().getContent(mQueue,
				new DataProviderListener<Content>() {
					@Override
					public void onGetStarted() {
					}

					@Override
					public void onGetCompleted(GetDataResult result,
							Content data) {
						// Callbacks after destroy return before touching mLoadingView, which
						// onDestroy releases.
						if(isActivityDestroyed()){
							return;
						}
						if (result.isSuccess()) {
							// Loading-view codes used in this class: 1 while the menu loads, 0 on
							// success, 2 when home content is empty, 3 on failure.
							mLoadingView.setStatus(0);
							dealGetAllData(data);
						} else {
							mLoadingView.setStatus(3);
						}
					}
				}, ctv, 0, false);
	}

	/**
	 * 获取所有信息(主页内容项)成功后的处理.
	 * 
	 * @param data
	 */
	private void dealGetAllData(Content data) {
		// Null content shows status 2; otherwise only items whose target menu id is "homead" reach
		// the gallery.
		if (data.getContent() == null) {
			mLoadingView.setStatus(2);
		} else {
			List<ContentItem> items = getModelItems(
					data.getContent().getItems(), "homead");
			updateGallayView(items);
		}
	}

	/**
	 * Keeps the items whose target view's menu id equals modelString, in their original order; for
	 * menu ids homead, news, homead and modelString "homead" the result holds the first and third
	 * items, and an empty array gives an empty list.
	 */
	private List<ContentItem> getModelItems(ContentItem[] contentItems, String modelString) {
		List<ContentItem> modelItems = new ArrayList<ContentItem>();
		for (ContentItem item : contentItems) {
			String str = item.getTargetView().getMenuId();
			if (!TextUtils.isEmpty(str) && str.equals(modelString)) {
				modelItems.add(item);
			}
		}
		return modelItems;
	}

	private List<ContentItem> mGalleryItems;
	private MyPageAdapter<ContentItem> mGalleryAdapter;

	/**
	 * Replaces the adapter on each call; the click listener reads the pager's current index at
	 * click time, opens the item's link in WebViewActivity when set and otherwise its target
	 * through toSummaryActivity.
	 */
	private void updateGallayView(List<ContentItem> items) {
		mGalleryItems = items;
		mGalleryAdapter = new MyPageAdapter<ContentItem>(this, ContentItemImageView.class, mGalleryItems, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						int i = mGallayViewPage.getCurrentItem();
						if(TextUtils.isEmpty(mGalleryItems.get(i).getLinkUrl())){
							toSummaryActivity(mGalleryItems.get(i).getTargetView());
						} else {
							Intent intent = new Intent(MainActivity_Wh.this, WebViewActivity.class);
							intent.putExtra("INTENT_KEY_PARAM", mGalleryItems.get(i).getLinkUrl());
							startActivity(intent);
						}
					}
				});
		mGallayViewPage.setAdapter(mGalleryAdapter);
		mGallayIndicator.setViewPager(mGallayViewPage);
		mGalleryAdapter.notifyDataSetChanged();
		mGallayIndicator.notifyDataSetChanged();
		mGallayViewPage.startAutoScroll();
	}

	/**
	 * 获取菜单数据
	 */
	private void getMenu() {
		// On success both menus are built and sliding is enabled; the loading view shows 1 from
		// the start of the request.
		DataProviderMenu.getInstance().getMenu(mQueue,
				new DataProviderListener<com.welravio.app.digitalcity.bean.menu.Menu>() {

					@Override
					public void onGetStarted() {
						mLoadingView.setStatus(1);
					}

					@Override
					public void onGetCompleted(GetDataResult result, com.welravio.app.digitalcity.bean.menu.Menu data) {
						MyLog.d("onGetCompleted Menu isDestroyed()="+isActivityDestroyed()+" mActivityStopFlag="+mActivityStopFlag);
						// Results that arrive after destroy or while stopped are dropped, so views
						// torn down in onDestroy are not touched. A result dropped while stopped is
						// requested again in onStart. Request code 12 clears the stop flag and asks
						// again.
						if(isActivityDestroyed()||mActivityStopFlag){
							mMenuReloadPending = true;
							return;
						}
						if (result.isSuccess()) {
							addLeftMenu(data);
							addRightMenu(data);
							getSlidingMenu().setSlidingEnabled(true);
							mLoadingView.setStatus(0);
						} else {
							mLoadingView.setStatus(3);
						}
					}
				});
	}

	/**
	 * Pages hold 12 items, rounded up: 25 items give 25/12 = 2 with remainder 1, so 3 pages. Page
	 * 0 uses the two-grid index layout and later pages the single-grid layout, and pages must be
	 * added in index order so list positions match page numbers.
	 */
	protected void addLeftMenu(com.welravio.app.digitalcity.bean.menu.Menu data) {
		if (data.getContent() != null) {
			mPageContentList = new ArrayList<View>();
			mPageContentData = new SparseArray<ArrayList<MenuItem>>();
			// 每12个一页分页显示
			MenuItem[] items = data.getContent().getLeftItems();
			int page = items.length / 12;
			if ((items.length % 12) > 0) {
				page++;
			}

			for (int i = 0; i < page; i++) {
				if (i == 0) {
					addIndexPageContent(0, items);
				} else {
					addPageContent(i, items);
				}
			}
			mPage.setAdapter(mPageAdapter);
			indicator.setViewPager(mPage);
			mContainerViewPage.setVisibility(View.VISIBLE);
		}
	}

	private void addIndexPageContent(int page, MenuItem[] items) {
		ArrayList<MenuItem> list = new ArrayList<MenuItem>();
		// First up to 12 items; list1 takes positions 0–7 and list2 positions 8–11. With 10 items
		// list2 gets 8 and 9; with 5 items its loop bound is 0 and it stays empty.
		for (int i = 0, num = items.length > 12 ? 12 : items.length; i < num; i++) {
			list.add(items[i]);
		}
		ArrayList<MenuItem> list1 = new ArrayList<MenuItem>();
		for (int i = 0, num = list.size() > 8 ? 8 : list.size(); i < num; i++) {
			list1.add(list.get(i));
		}
		ArrayList<MenuItem> list2 = new ArrayList<MenuItem>();
		for (int i = 8, num = list.size() > 8 ? list.size() : 0; i < num; i++) {
			list2.add(list.get(i));
		}
		View view = LayoutInflater.from(this).inflate(R.layout.layout_main_wh_index_page, null);
		
		MyGridView gridView1 = (MyGridView)view.findViewById(R.id.layout_main_wh_page_gridView1);
		gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				MenuItem menuItem = mPageContentData.get(0).get(position);
				onMenuItemclicked(menuItem.getTargetView(), "LEFT", menuItem.getCode());
			}
		});
		MyListAdapter<MenuItem> adapter1 = new MMyListAdapter(this, MenuItemViewGrid.class, list1);
		gridView1.setAdapter(adapter1);
		MyGridView gridView2 = (MyGridView)view.findViewById(R.id.layout_main_wh_page_gridView2);
		gridView2.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// The second grid starts at item 8 of the page, so its position is offset by 8
				// into the page-0 list.
				MenuItem menuItem = mPageContentData.get(0).get(position+8);
				onMenuItemclicked(menuItem.getTargetView(), "LEFT", menuItem.getCode());
			}
		});
		MyListAdapter<MenuItem> adapter2 = new MMyListAdapter(this, MenuItemViewGrid1.class, list2);
		gridView2.setAdapter(adapter2);
		
		mPageContentList.add(view);
		mPageContentData.put(page, list);
		
	}

	/**
	 * Delegates getView to MyListAdapter unchanged.
	 */
	class MMyListAdapter extends MyListAdapter<MenuItem> {
		public MMyListAdapter(Context context,
				Class<? extends BaseViewGroup<MenuItem>> cls,
				List<MenuItem> objs) {
			super(context, cls, objs);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = super.getView(position, convertView, parent);
			return v;
		}
	}

	private void addPageContent(int page, MenuItem[] items) {
		ArrayList<MenuItem> list = new ArrayList<MenuItem>();
		// Covers items from page*12 up to 12 items or the end. With 25 items, page 1 takes 12 to
		// 23 because 25 > 24; page 2 takes only item 24 because 25 is not more than 36.
		int offset = page*12;
		for (int i = offset, end = (items.length > (page+1)*12 ? 12 : items.length - offset) + offset; i < end; i++) {
			list.add(items[i]);
		}
		View view = LayoutInflater.from(this).inflate(R.layout.layout_main_wh_index_page1, null);
		final MyGridView gv = (MyGridView)view.findViewById(R.id.layout_main_wh_page1_gridView);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id ) {
				int page = (Integer)gv.getTag();
				MenuItem menuItem = mPageContentData.get(page).get(position);
				onMenuItemclicked(menuItem.getTargetView(), "LEFT", menuItem.getCode());				
			}
		});
		// The tag carries the page index, so the shared listener finds this grid's item list in
		// mPageContentData.
		gv.setTag(page);
		MyListAdapter<MenuItem> adapter = new MMyListAdapter(this, MenuItemViewGrid1.class, list);
		gv.setAdapter(adapter);

		mPageContentList.add(view);
		mPageContentData.put(page, list);
	}

	/**
	 * Serves the prebuilt views in mPageContentList; destroyItem only detaches a view, so the same
	 * view is attached again when its page returns.
	 */
	class MenuPageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mPageContentList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = mPageContentList.get(position);
			ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			container.addView(v, param);
			return v;
		}

		@Override
		public boolean isViewFromObject(View v, Object obj) {
			return v == obj;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/**
	 * Builds a fresh right MenuFragment on every successful load, passing the "RIGHT" type and the
	 * right items as a parcelable list, and replaces any earlier fragment in the frame.
	 */
	protected void addRightMenu(com.welravio.app.digitalcity.bean.menu.Menu data) {
		if (data.getContent() != null) {
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			mRightFrag = new MenuFragment();
			Bundle bundle = new Bundle();
			bundle.putString("FRAGMENT_KEY_MENU_TYPE",
					"RIGHT");
			bundle.putParcelableArrayList("INTENT_KEY_PARAM",
					new ArrayList<MenuItem>(Arrays.asList(data.getContent()
							.getRightItems())));
			mRightFrag.setArguments(bundle);
			ft.replace(R.id.id_menu_frame_right, mRightFrag);
			ft.commit();
		}
	}

	@Override
	public void onMenuItemclicked(MenuTargetView tv, String menuType,
			String code) {
		// A null target resets the loading view and skips routing and hint storage.
		if (tv == null) {
			mLoadingView.setStatus(0);
			return;
		}
		if (menuType.equals("LEFT")) {
			onLeftMenuItemClicked(tv);
		} else if (menuType.equals("RIGHT")) {
			onRightMenuItemClicked(tv);
		}
		// Stores the clicked item's code under preference_menu_hint_ plus the params id, only when
		// both code and params are present.
		if (code != null) {
			if(tv.getParams()!=null){
				PreferenceUtil.getInstance(this).setString("preference_menu_hint_"+tv.getParams().getId(), code);
			}
		}
	}

	private void onLeftMenuItemClicked(MenuTargetView tv) {
		Intent intent;
		// An empty flavor does nothing. Checks run in order: a params flavor of "weather" (any
		// case) opens weather, "webview" opens a web page (a "vote" id picks the vote page),
		// "barcode" opens the scanner for a result, and anything else opens SubMainActivity with
		// the target.
		String type = tv.getFlavor();
		if (TextUtils.isEmpty(type)) {
			return;
		}
		if (tv.getParams() != null && tv.getParams().getFlavor()!= null && tv.getParams().getFlavor().equalsIgnoreCase("weather")) {
			intent = new Intent(this, WeatherActivity.class);
			startActivity(intent);
		} else if (tv.getFlavor().equals("webview")) {
			if (tv.getParams().getId() != null && tv.getParams().getId().equalsIgnoreCase("vote")) {
				intent = new Intent(this,WebViewActivity_vote.class);
				intent.putExtra("INTENT_KEY_PARAM", tv.getParams().getLinkUrl());
				startActivity(intent);
			} else {
				intent = new Intent(this, WebViewActivity.class);		
				intent.putExtra("INTENT_KEY_PARAM", tv.getParams().getLinkUrl());
				startActivity(intent);
			}
		} else if (type.equals("barcode")) {
			intent = new Intent(this, CaptureActivity.class);
			startActivityForResult(intent, Constants.REQUEST_CODE_BARCODE);
		} else {
			intent = new Intent(this, SubMainActivity.class);
			intent.putExtra("param", tv);
			startActivity(intent);
		}
	}

	protected void setActionBarTitle(String title) {
		mTitle.setText(title);
	}

	private void onRightMenuItemClicked(MenuTargetView tv) {
		// Only targets of type "native" launch anything, but the params id is recorded first in
		// every case; a flavor not listed below does nothing.
		String type = tv.getType();
		if(tv.getParams()!=null){
			mRightMenuId = tv.getParams().getId();
		}
		if (type != null && type.equals("native")) {
			String flavor = tv.getFlavor();
			if (flavor.equals("category") ||
					flavor.equals("content")) {
				Intent intent = new Intent(this, SlideContentActivity.class);
				intent.putExtra("INTENT_KEY_MENU_TARGETVIEW", tv);
				intent.putExtra("INTENT_KEY_MENU_ID", mRightMenuId);
				// Request code 0 here and for settings, 1 for downloads; onActivityResult handles
				// neither.
				startActivityForResult(intent, 0);
			} else if (flavor.equals("login")) {
				Intent intent;
					String uid = PreferenceUtil.getInstance(this).getString(
							"preference_user_id");
					intent = new Intent(this, PersonalCenterActivity.class);
					intent.putExtra("INTENT_KEY_PERSON_ID", uid);
					startActivity(intent);
			} else if (flavor.equals("barcode")) {
				Intent intent = new Intent(this, CaptureActivity.class);
				startActivityForResult(intent, Constants.REQUEST_CODE_BARCODE);
			} else if (flavor.equals("setting")) {
				startActivityForResult(new Intent(this,SettingActivity.class), 0);
			} else if (flavor.equals("share")) {
				ShareCommon.getInstance().toastShare(this);
			} else if (flavor.equals("download")) {
				Intent intent = new Intent(this, DownloadContentActivity.class);
				intent.putExtra("INTENT_KEY_MENU_TARGETVIEW", tv);
				startActivityForResult(intent, 1);
			}
		}
	}

	/**
	 * Waits four seconds on a background thread, then clears backKeyClickedOnce, closing the
	 * window for a second back press.
	 */
	private void resetBackKeyClickFlag() {
		new Thread(new Runnable() {
			@Override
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
		List<Fragment> frags=null;
		boolean ret = true;
		switch(keyCode){
			// Back goes to the default handling when the fragment list is null or the menu is
			// open. Otherwise the first press shows a toast and is consumed, and a second press
			// within four seconds goes through to the default handling.
			case KeyEvent.KEYCODE_BACK:
				frags = getSupportFragmentManager().getFragments();
				if (frags==null) {
					ret = super.onKeyDown(keyCode, event);
				} else if (getSlidingMenu().isMenuShowing()) {
					ret = super.onKeyDown(keyCode, event);
				} else {
					if (Constants.APP_TYPE == 3) {
						if (backKeyClickedOnce) {
							ret = super.onKeyDown(keyCode, event);
						} else {
							backKeyClickedOnce = true;
							Toast.makeText(this, R.string.click_to_exit, Toast.LENGTH_SHORT).show();
							resetBackKeyClickFlag();
						}
					} else {
						if (backKeyClickedOnce) {
							ret = super.onKeyDown(keyCode, event);
						} else {
							backKeyClickedOnce = true;
							Toast.makeText(this, R.string.click_to_exit, Toast.LENGTH_SHORT).show();
							resetBackKeyClickFlag();
							break;
						}
					}
				}
				break;
			default:
				ret =  super.onKeyDown(keyCode, event);
				break;
		}
		return ret;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		MyLog.d("onActivityResult .. requestCode="+requestCode);
		switch(requestCode){
		case Constants.REQUEST_CODE_BARCODE:
			if (resultCode == RESULT_OK) {
				Intent intent = new Intent(this, ScanningResultActivity.class);
				// The scanner returns its text under "result" in the extras, forwarded to
				// ScanningResultActivity.
				Bundle bundle = data.getExtras();
				intent.putExtra("result", bundle.getString("result"));
				startActivity(intent);
			}
			break;
		case Constants.REQUEST_CODE_JPUSH_RETURN:
			// Clears the stop flag first so this reload is not dropped by getMenu's callback.
			mActivityStopFlag = false;
			getMenu();
			break;
		}
	}
	
	@Override
	public void startActivity(Intent intent) {
		// Every launch from this activity, including those from the menu handlers and
		// toSummaryActivity, marks ConfigHelp first.
		mConfigHelp.setIsNewFlag();
		super.startActivity(intent);
	}
	
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		mConfigHelp.setIsNewFlag();
		super.startActivityForResult(intent, requestCode);
	}
	
	public boolean isActivityDestroyed(){
		return mActivityDestroyFlag;
	}
	
	/**
	 * Maps the target type, ignoring case, to a summary activity. "ad" shares the news screen, and
	 * "player" picks the education video screen when APP_TYPE is 1. A null or unknown type
	 * launches nothing; otherwise the target id and menu id go in as extras.
	 */
	protected void toSummaryActivity(ContentTargetView targetView) {
		Intent intent = new Intent();
		Class<?> newAC = null;
		String id = targetView.getId();
		String type = targetView.getType();
		String menuId = targetView.getMenuId(); 
		if (null == type) {
			return;
		}

		if (type.equalsIgnoreCase("news")) {
			newAC = SummaryNewsActivity.class;
		} else if (type.equalsIgnoreCase("photo")) {
			newAC = SummaryImageActivity.class;
		} else if (type.equalsIgnoreCase("player")) {
			if (Constants.APP_TYPE == 1) {
				newAC = SummaryVideoActivity_Edu.class;
			} else {
				newAC = SummaryVideoActivity.class;
			}
		} else if (type.equalsIgnoreCase("commodity")) {
			newAC = SummaryCommodityActivity.class;
		} else if (type.equalsIgnoreCase("localView")) {
			newAC = SummaryLocalCityActivity.class;
		} else if (type.equalsIgnoreCase("ad")) {
			newAC = SummaryNewsActivity.class;
		} 
		if (newAC != null) {
			intent.putExtra("INTENT_KEY_PARAM", id);
			intent.putExtra("INTENT_KEY_MENU_ID", menuId);
			intent.setClass(this, newAC);
			startActivity(intent);
		} else {
			return;
		}
	}
	
}

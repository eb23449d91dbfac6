/*
 * Main screen of the app: it hosts a left and a right sliding menu and a central ViewPager whose
 * pages are rebuilt whenever a left-menu entry is chosen. On start it loads the menu, weather and
 * user icons asynchronously through one Volley queue. Push-notification extras can defer that
 * loading until the config helper reports completion, after which the pushed content opens first.
 * A left-menu click stores the section id in mCurMenuId, shows the loading state, and after a
 * short delay fetches category data or builds a fragment. That data becomes the fragment and title
 * lists that the pager adapter shares with this class. Lifecycle flags decide whether async
 * results are applied, deferred or dropped, and the back key and options menu both branch on
 * mCurMenuId.
 */
package com.welravio.app.digitalcity.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.example.testpic.PublishPaikeActivity;
import com.example.testpic.PublishedActivity;
import com.google.gson.Gson;
import com.google.zxing.client.android.CaptureActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.neulion.media.control.AudioService;
import com.welravio.app.digitalcity.BlankActivity;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.MyApplication;
import com.welravio.app.digitalcity.NotificationInstance;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.adapter.MyFragmentPagerAdatper;
import com.welravio.app.digitalcity.api.ConfigHelp;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.CreditManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.api.GetGPS;
import com.welravio.app.digitalcity.api.ShakeListener;
import com.welravio.app.digitalcity.api.WeatherManager;
import com.welravio.app.digitalcity.base.BaseNet;
import com.welravio.app.digitalcity.bean.DownLoadItem;
import com.welravio.app.digitalcity.bean.category.Category;
import com.welravio.app.digitalcity.bean.category.CategoryItem;
import com.welravio.app.digitalcity.bean.category.CategoryTargetView;
import com.welravio.app.digitalcity.bean.content.ContentTargetView;
import com.welravio.app.digitalcity.bean.menu.MenuTargetView;
import com.welravio.app.digitalcity.bean.weather.Weather;
import com.welravio.app.digitalcity.common.DeviceUtil;
import com.welravio.app.digitalcity.common.DownloadManager;
import com.welravio.app.digitalcity.common.MomentsDownloadManager;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.common.ShareCommon;
import com.welravio.app.digitalcity.common.UiUtil;
import com.welravio.app.digitalcity.fragment.AudioListContentFragment;
import com.welravio.app.digitalcity.fragment.FilterGirdContentFragment;
import com.welravio.app.digitalcity.fragment.FilterListContentFragment;
import com.welravio.app.digitalcity.fragment.GridContentFragment;
import com.welravio.app.digitalcity.fragment.HomeContentFragment;
import com.welravio.app.digitalcity.fragment.HomeContentFragment_Jz;
import com.welravio.app.digitalcity.fragment.HomeContentFragment_Lyg;
import com.welravio.app.digitalcity.fragment.LineContentFragment;
import com.welravio.app.digitalcity.fragment.ListContentFragment;
import com.welravio.app.digitalcity.fragment.MenuFragment;
import com.welravio.app.digitalcity.fragment.PaikeListContentFragment;
import com.welravio.app.digitalcity.fragment.PostListContentFragment;
import com.welravio.app.digitalcity.fragment.RouteContentFragment;
import com.welravio.app.digitalcity.fragment.TripCotentFragment;
import com.welravio.app.digitalcity.fragment.WebViewFragment;
import com.welravio.app.digitalcity.model.DataProviderCategory;
import com.welravio.app.digitalcity.model.DataProviderListener;
import com.welravio.app.digitalcity.model.DataProviderMenu;
import com.welravio.app.digitalcity.model.DataProviderSingleContent;
import com.welravio.app.digitalcity.net.GetDataListener;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.widget.LoadingView;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The implemented interfaces let the menu fragments, the config helper, the home fragment, the
 * credit manager and the credit animation call back into this activity, which serves as the single
 * listener for all of them.
 */
public class MainActivity extends SlidingFragmentActivity implements
		MenuFragment.MenuItemClickListern, ConfigHelp.ConfigLoadListener ,HomeContentFragment.OnHomeMoreClickedListener, CreditManager.CreditAnimListener,Animation.AnimationListener {

	// 定义menu的Item Id
	protected static final int MENU_ID_USER_CENTER = 1;
	/**
	 * These ids are passed to Menu.add in onCreateOptionsMenu and matched in the switch of
	 * onOptionsItemSelected, so each value must stay distinct and must not clash with
	 * android.R.id.home.
	 */
	protected static final int MENU_SEARCH = 2;
	protected static final int MENU_POST = 3;
	protected static final int MENU_WEATHER = 4;

	/**
	 * Set when the menu response arrives, in addLeftMenu and addRightMenu. obtenDirtyFrags skips
	 * both so they are never removed with the content fragments, and onMenuItemclicked calls
	 * update() on both once a hint code is saved.
	 */
	protected MenuFragment mLeftFrag;
	protected MenuFragment mRightFrag;
	protected ViewPager mPage;
	/**
	 * Id of the left-menu section now shown. It starts empty, so the first click can never match
	 * it and be treated as a repeat. The options menu, posting, category handling and the back key
	 * all branch on it.
	 */
	protected String mCurMenuId = "";
	/**
	 * Id of the last right-menu entry clicked; it is passed to SlideContentActivity and is only
	 * replaced when the clicked entry has params.
	 */
	private String mRightMenuId = "";
	private TabPageIndicator mSlideIndicator;

	/**
	 * The adapter holds references to mPageFragments and mPageTitles, so the code changes those
	 * lists in place and then calls notifyDataSetChanged instead of giving the adapter new lists.
	 */
	private MyFragmentPagerAdatper mPageAdapter;
	private List<Fragment> mPageFragments;
	private List<String> mPageTitles;

	/**
	 * Stays null when initShakeListener skips creation, which is why onDestroy checks it before
	 * calling stop().
	 */
	private ShakeListener mShakeListener = null;
	/**
	 * Holds a menu target whose category response arrived while the activity was stopped; onStart
	 * replays it through getCatorage.
	 */
	private MenuTargetView mPendingCategoryItem;

	/**
	 * All three flags start true so callbacks count the activity as inactive until onCreate and
	 * onResume clear them. The menu and category callbacks read the stop and destroy flags, and
	 * the shake handler reads the pause flag.
	 */
	private boolean mActivityPauseFlag = true;
	private boolean mActivityDestroyFlag = true;
	private boolean mActivityStopFlag = true;

	
	/**积分动画**/
	private TextView mCreditTextView;
	/**
	 * Container for the credit count; loadCreditAnim fades it in and out, and the animation
	 * listener shows and hides it.
	 */
	private RelativeLayout mCreditRelativeLayout;

	protected MenuItem mPostMenuItem;

	/**
	 * Both bitmaps are scaled to 25 dp. userIcon is also made round and is drawn as the
	 * user-center action icon while isUserIconGetSuccess is true.
	 */
	protected Bitmap userIcon;
	protected Bitmap weatherIcon;
	private com.welravio.app.digitalcity.widget.LoadingView mLoadingView;
	/**
	 * These flags are set to true only by the image response listeners. getUserIcon resets the
	 * user flag to false when nobody is logged in.
	 */
	protected boolean isWeatherGetSuccess = false;
	protected boolean isUserIconGetSuccess = false;
	protected MenuItem mSearchMenuItem;

	/**
	 * The left-menu target last opened as a section. It is saved in onSaveInstanceState and reused
	 * by post() to fetch that section's category again.
	 */
	private MenuTargetView mCurMenuTargetView;

	/**
	 * The last category that had a non-empty item array. onCreateOptionsMenu indexes its items by
	 * the current page, and initContentData and onDestroy reset it to null.
	 */
	protected Category mCurCategory;

	/**
	 * Modes accepted by updateMainViewShow; each one fixes the visibility of the pager container
	 * and tabs and the status of the loading view.
	 */
	private final static int NO_DATA = 0;
	private final static int SINGAL_VIEW = 1;
	private final static int SLIDE_VIEW = 2;
	private final static int FILTER_VIEW = 3;
	private final static int NULL_VIEW = 4;
	private final static int LOADING_VIEW = 5;

	private RequestQueue mQueue;
	private ConfigHelp mConfigHelp;

	/**
	 * Wraps the pager and tabs. It starts hidden and is shown only by the SINGAL_VIEW, SLIDE_VIEW
	 * and FILTER_VIEW modes.
	 */
	private View mContainerViewPage;
	/**
	 * Snapshot of the content fragments that existed before a section change; destroyDirtyFrags
	 * removes them after the new slide pages are set.
	 */
	private List<Fragment> mDirtyFragList;
	private GetGPS mGetGps;
	/**
	 * Content target parsed from push extras in onCreate. While it is non-null, loading waits for
	 * onConfigLoadComplete.
	 */
	private ContentTargetView mPushTarget;
	// 侧边菜单的缩放效果
	SlidingMenu.CanvasTransformer mTransformer = new SlidingMenu.CanvasTransformer() {
		@Override
		public void transformCanvas(Canvas canvas, float percentOpen) {
			// Scale grows linearly with how far the menu is open: 0 gives 0.75, 0.5 gives 0.875
			// and 1 gives 1.0. The canvas is scaled about its centre, so the menu grows in place
			// rather than from a corner.
			float scale = (float) (percentOpen * 0.25 + 0.75);
			canvas.scale(scale, scale, canvas.getWidth() / 2,
					canvas.getHeight() / 2);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Setup order matters: the action bar is configured before the layout is set. The pager
		// and loading views must exist before any data arrives, and the Volley queue must exist
		// before getMenu and getWeather use it.
		super.onCreate(savedInstanceState);

		initActionBar();
		setContentView(R.layout.main_activity);
		// The behind view takes the left menu layout. The right layout is attached as the
		// secondary menu next, and initSlidingMenu then switches the menu to LEFT_RIGHT mode so
		// both sides can open.
		setBehindContentView(R.layout.menu_frame_left);
		/** 设置双SlideMenu */
		getSlidingMenu().setSecondaryMenu(R.layout.menu_frame_right);
		// customize the SlidingMenu
		initSlidingMenu();

		// Builds the adapter and lists that later category responses fill; updateMainViewShow
		// depends on the views found here.
		initViewPage();

		mLoadingView = (LoadingView) findViewById(R.id.id_main_laoding_view);
		
		mCreditRelativeLayout = (RelativeLayout)findViewById(R.id.id_rela_credit);
		mCreditTextView = (TextView)findViewById(R.id.id_main_credit_num);
		initShakeListener();

		// One request queue serves the menu, weather, icons and category requests; onDestroy
		// cancels everything in it and sets the field to null.
		mQueue = Volley.newRequestQueue(this);
		mConfigHelp = new ConfigHelp(this);
		mConfigHelp.onCreate(savedInstanceState);
		mConfigHelp.setConfigLoadListener(this);
		
		mGetGps = GetGPS.getInstance(this);

		// The same preference is set to true again in onDestroy.
		PreferenceUtil.getInstance(this).setBoolean(
				"preference_key_is_get_config", true);

		mDirtyFragList = new ArrayList<Fragment>();

		// These flags are cleared only here, at the end of setup, so a response that somehow
		// arrives earlier still sees the activity as stopped.
		mActivityStopFlag = false;
		mActivityDestroyFlag = false;
		
		// 接受推送通知，启动指定页面
		Bundle b = getIntent().getExtras();
		// With no extras, the menu and weather load at once. With extras, as when launched from a
		// push notification, the target is parsed from EXTRA_EXTRA. When a target is found, loading
		// is deferred to onConfigLoadComplete, which opens that target first.
		if(b==null){
			getMenu();
			getWeather();
		}else{
			Bundle bundle = getIntent().getExtras();
			
			if (bundle != null) {
				String title = bundle
						.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
				String content = bundle.getString(JPushInterface.EXTRA_ALERT);
				String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
	
				Log.d("qudajiang2", "Jpush title=" + title + " alert=" + content
						+ " extras=" + extras);
				// Gson returns null for a null JSON string, so a launch whose extras lack
				// EXTRA_EXTRA leaves mPushTarget null and loads at once in the branch below.
				Gson gson = new Gson();
				mPushTarget = gson.fromJson(extras, ContentTargetView.class);
			}
			if (mPushTarget == null) {
				getMenu();
				getWeather();
			}
		}
		
		DownLoadItem item = new DownLoadItem();
		item.setKey("hehe");
		item.setPath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/recordtest/喜欢你.mp3");
		item.setStatus("wait");
		item.setThumbnails("http://pic8.qiyipic.com/image/20140814/8a/fa/v_108011967_m_601_160_90.jpg");
		item.setTitle("喜欢你");
		item.setTotalSize(1024000);
		item.setDownloadSize(0);
		item.setUrl("http://yinyueshiting.baidu.com/data2/music/122674129/12267411954000128.mp3?xcode=ca4d47a29890fa5dec6e8fea66913010e70c8ba5d04fc31d");
		item.setType("video");
		

		
		DownLoadItem item2 = new DownLoadItem();
		item2.setKey("haha");
		item2.setPath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/recordtest/平凡之路.mp3");
		item2.setStatus("wait");
		item2.setThumbnails("http://pic9.qiyipic.com/image/20140728/ea/58/v_107646615_m_601_160_90.jpg");
		item2.setTitle("平凡之路");
		item2.setTotalSize(1024000);
		item2.setDownloadSize(0);
		item2.setUrl("http://yinyueshiting.baidu.com/data2/music/121949522/12152327672000128.mp3?xcode=b3537f176e35ac36ee0dd05f0d2997c01185dbd0cbb5163e");
		item.setType("video");
		
		DownLoadItem item3 = new DownLoadItem();
		item3.setKey("xixi");
		item3.setPath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/recordtest/红豆.mp3");
		item3.setStatus("wait");
		item3.setThumbnails("http://pic6.qiyipic.com/thumb/20121217/a279660_160_90.jpg");
		item3.setTitle("红豆");
		item3.setTotalSize(1024000);
		item3.setDownloadSize(0);
		item3.setUrl("http://yinyueshiting.baidu.com/data2/music/122082377/6237481422500461128.mp3?xcode=bcdd78125910c7c4fdfc24d2c96a0768cb99aa6ee19a98f2");
		item.setType("video");
		
		// Any download left running by an earlier session is paused at startup, and the moments
		// download manager is told to stop.
		DownloadManager.instance(this).pauseAllItem();
		MomentsDownloadManager.instance(this).stopDownload();
	}

	@Override
	protected void onStart() {
		// The pending item is cleared before getCatorage is called. If the activity stops again
		// before the response, the callback stores the item again rather than dropping it.
		mConfigHelp.onStart();
		mActivityStopFlag = false;
		if (mPendingCategoryItem != null) {
			MenuTargetView pending = mPendingCategoryItem;
			mPendingCategoryItem = null;
			getCatorage(pending);
		}

		// Runs on every start, so the user icon reflects a login or logout done in another
		// activity.
		getUserIcon();
		super.onStart();
	}

	@Override
	protected void onRestart() {
		mConfigHelp.onRestart();
		super.onRestart();
	}

	@Override
	protected void onResume() {
		// Cleared before super and set again in onPause; the shake handler toggles the menu only
		// while this flag is false.
		mActivityPauseFlag = false;
		super.onResume();

		JPushInterface.onResume(this);
		MobclickAgent.onResume(this);
	}
	
	/**
	 * Runs when the config helper finishes. With a push target, the target activity is started
	 * with REQUEST_CODE_JPUSH_RETURN first, and the menu and weather load here; onActivityResult
	 * loads them again when that activity returns.
	 */
	@Override
	public void onConfigLoadComplete() {
		MyLog.d("MainActivity  onConfigLoadComplete ... ");
		if(mPushTarget != null){
			toSummaryActivity(mPushTarget);
			getMenu();
			getWeather();
		}
	}

	@Override
	protected void onPause() {
		// Set before super so a shake arriving during the pause no longer opens the menu.
		mActivityPauseFlag = true;
		super.onPause();

		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The current left-menu target is saved under the key "haha"; the shown code reads nothing
		// back from that key.
		mConfigHelp.onSaveInstanceState(outState);
		outState.putParcelable("haha", mCurMenuTargetView);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStop() {
		MyLog.d("MainActivity onStop");
		mConfigHelp.onStop();
		// After this, menu responses are dropped and category responses are parked in
		// mPendingCategoryItem until the next onStart.
		mActivityStopFlag = true;
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// The destroy flag is set after super, but callbacks run on the main thread, so none can
		// see the old value. The queue is then cancelled and stopped before being set to null, so
		// no Volley listener runs against the dead activity.
		super.onDestroy();
		mActivityDestroyFlag = true;
		MyLog.d("MainActivity onDestroy...");
		if (mShakeListener != null) {
			mShakeListener.stop();
		}

		mCurCategory = null;
		mConfigHelp.onDestroy();

		PreferenceUtil.getInstance(this).setBoolean(
				"preference_key_is_get_config", true);

		mQueue.cancelAll();
		mQueue.stop();
		mQueue = null;

		((MyApplication) getApplication()).cleanCaech();
		WeatherManager.getInstance().release();
		CreditManager.getInstance().release();
		mGetGps.destroy();
		mGetGps = null;
		
		DownloadManager.instance(this).stopDownload();
		MomentsDownloadManager.instance(this).stopDownload();
		// The shared audio player is released only when it is playing; a paused player is left as
		// it is.
		if(AudioService.getGlobalPlayer().isPlaying()){
			AudioService.getGlobalPlayer().releaseMedia();
		}
		NotificationInstance.getInstance(getApplicationContext()).release();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Any new intent carrying FLAG_ACTIVITY_CLEAR_TOP finishes this instance, because the
		// bitwise test is nonzero whenever that bit is set in the intent's flags.
		int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP;
		if ((flags & intent.getFlags()) != 0) {
			finish();
		}
	}

	@Override
	protected void onUserLeaveHint() {
		mConfigHelp.onUserLeaveHint();
		super.onUserLeaveHint();
	}

	// 创建菜单项
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// Items depend on mCurMenuId. Search appears for four sections. Post appears for localcity
		// and moments unless the category item at the current page has the id "trip", and always
		// for paiker. The user-center item is added last in every case. Group and order values 1,
		// 2 and 5 keep search before post before user center.
		if (mCurMenuId.equals("food")
				|| mCurMenuId.equals("house")
				|| mCurMenuId.equals("shopping")
				|| mCurMenuId.equals("travel")) {
			mSearchMenuItem = menu
					.add(1, MENU_SEARCH, 1, R.string.search);
			mSearchMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			mSearchMenuItem.setIcon(R.drawable.btn_search);
		} else if (mCurMenuId.equals("localcity")
				|| mCurMenuId.equals("moments")) {
			if (mCurCategory != null) {
				int pos = mPage.getCurrentItem();
				// The current page index is used directly as an index into the category items, and
				// mCurCategory must be non-null, which the check above guarantees.
				CategoryItem item = mCurCategory.getContent().getItems()[pos];
				if (item != null
						&& item.getParams().getId().equals("trip")) {

				} else {
					mPostMenuItem = menu
							.add(2, MENU_POST, 2,
									R.string.post);
					mPostMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					mPostMenuItem.setIcon(R.drawable.ic_write);
				}

			}
		} else if (mCurMenuId.equals("paiker")) {
			mPostMenuItem = menu.add(2, MENU_POST, 2,
					R.string.post);
			mPostMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			mPostMenuItem.setIcon(R.drawable.chat_ic_write);
		} else if (mCurMenuId.equals("home")) {

			if (isWeatherGetSuccess) {
			}
		}

		MenuItem userCenterItem = menu.add(5,
				MENU_ID_USER_CENTER, 5, R.string.userCenter);
		userCenterItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		// Falls back to the drawable until the round avatar is downloaded; getUserIcon and the
		// response listener call supportInvalidateOptionsMenu to rebuild the menu with the new
		// icon.
		if (isUserIconGetSuccess) {
			userCenterItem.setIcon(new BitmapDrawable(getResources(), userIcon));
		} else {
			userCenterItem.setIcon(R.drawable.btn_usercenter);
		}

		return true; 
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// Returns true for the ids handled here so the event is consumed; other ids go to the
		// superclass.
		boolean result = true;
		Intent intent;
		switch (item.getItemId()) {

		case MENU_ID_USER_CENTER:
			UiUtil.hideSoftInput(MainActivity.this);//收软键盘
			// Sliding stays disabled until the first menu item click, so the user-center button
			// opens the right menu only after that.
			if (getSlidingMenu().isSlidingEnabled()) {
				getSlidingMenu().showSecondaryMenu();
			}
			break;
		case MENU_SEARCH:
			intent = new Intent(this, SearchActivity.class);
			intent.putExtra("INTENT_KEY_MENU_ID", mCurMenuId);
			startActivity(intent);
			break;
		case MENU_POST:
			// Paiker posts use their own publish screen; every other section goes through post(),
			// which refetches the category first.
			if (this.mCurMenuId.equals("paiker")) {
				postPaike();
			} else {
				post();
			}
			break;
		case android.R.id.home:
			UiUtil.hideSoftInput(MainActivity.this);
			
			// 延迟打开侧边菜单
			Handler handler = new Handler();
			Runnable runnable = new Runnable() {  
			    @Override  
			    public void run() {  
			    	if (getSlidingMenu().isSlidingEnabled()) {
						MainActivity.this.toggle();
					}
			    }  
			};
			// The toggle runs 100 ms after hiding the soft keyboard, and only if sliding has been
			// enabled by a menu click.
			handler.postDelayed(runnable,100);
			
			
			break;
		case MENU_WEATHER:
			intent = new Intent(this, WeatherActivity.class);
			startActivity(intent);
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

	/** 设置侧边栏属性 */
	private void initSlidingMenu() {
		// Sliding is switched off at the end and turned on by onMenuItemclicked. Until a section
		// is opened, neither swipes nor the action-bar buttons open the menus.
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setMode(SlidingMenu.LEFT_RIGHT);
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		sm.setBehindCanvasTransformer(mTransformer);
		sm.setBackgroundColor(Color.BLACK);
		sm.setSlidingEnabled(false);
	}

	/** 初始化ViewPager */
	private void initViewPage() {

		// The lists are created before the adapter because the adapter keeps these exact objects;
		// initSlideCategoryData and addFragmentToContainer later refill them in place.
		mPageTitles = new ArrayList<String>();
		mPageFragments = new ArrayList<Fragment>();

		mContainerViewPage = findViewById(R.id.id_main_container_viewpage_view);
		mPage = (ViewPager) findViewById(R.id.pager);
		mSlideIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		mPageAdapter = new MyFragmentPagerAdatper(getSupportFragmentManager(),
				mPageFragments, mPageTitles);
		mPage.setAdapter(mPageAdapter);
		mSlideIndicator.setViewPager(mPage);

		// 页面切换时，隐藏软键盘
		mSlideIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				UiUtil.hideSoftInput(MainActivity.this);
				// Only localcity rebuilds the options menu on page change, because there the post
				// item depends on which category item the page shows.
				if (null != MainActivity.this.mCurMenuId
						&& MainActivity.this.mCurMenuId
								.equals("localcity")) {
					MainActivity.this.supportInvalidateOptionsMenu();
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		// The container stays hidden until updateMainViewShow picks a mode that shows it.
		mContainerViewPage.setVisibility(View.GONE);
	}

	protected void initActionBar() {
		ActionBar bar = this.getActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setTitle("  ");
		bar.setIcon(getResources().getDrawable(R.drawable.logo));
		bar.setDisplayOptions(0);
		// Options are cleared to 0 first; then mask and value are both 30, so exactly the bits in
		// 30 are turned on and all others stay off.
		bar.setDisplayOptions(30, 30);
	}

	/**
	 * 
	 * 方法描述：设置摇摇乐
	 */
	private void initShakeListener() {
		
		// The condition is true for every APP_TYPE except 2; the second test adds no case, since 0
		// already passes the first.
		if (Constants.APP_TYPE != 2 || Constants.APP_TYPE == 0) {
		
			mShakeListener = new ShakeListener(this);
			mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
				@Override
				public void onShake() {
					try {
						// 方法判断Activity是否在前台
						if (!MainActivity.this.getSlidingMenu().isMenuShowing()
								&& !mActivityPauseFlag) {
							MainActivity.this.getSlidingMenu().toggle();
						}
	
					} catch (Exception e) {
						Toast.makeText(MainActivity.this, e.getMessage(),
								Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	/**
	 * Only the icon of the first weather item is fetched. Empty or missing items are logged and
	 * leave the weather icon unset.
	 */
	private void getWeather() {
		WeatherManager.getInstance().getWeatherData(mQueue,
				new GetDataListener<Weather>() {
					@Override
					public void onGetStarted() {

					}

					@Override
					public void onGetCompleted(GetDataResult result,
							Weather data) {
						if (data.getContent() == null
								|| data.getContent().getItems() == null
								|| data.getContent().getItems().length == 0) {
							MyLog.e("Get Weather error");
						} else {
							getWeatherIcon(data.getContent().getItems()[0]
									.getIcon());
						}
					}
				});
	}

	private void getWeatherIcon(String name) {
		// The size is 25 dp in pixels: if getSreenPerDpi returns 2.0, size is 50 and the
		// 60x60-limited download is scaled to 50x50.
		final int size = (int) (25 * DeviceUtil.getSreenPerDpi(this));
		Response.Listener<Bitmap> respListen = new Response.Listener<Bitmap>() {

			@Override
			public void onResponse(Bitmap bmp) {
				isWeatherGetSuccess = true;
				weatherIcon = Bitmap.createScaledBitmap(bmp, size, size, true);
				// Rebuilding the options menu lets onCreateOptionsMenu read the new icon and flag.
				MainActivity.this.supportInvalidateOptionsMenu();
			}
		};

		// Errors are ignored, so a failed download leaves isWeatherGetSuccess false.
		BaseNet.ErrorListener errListen = new BaseNet.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {

			}
		};

		String baseUrl = ConfigManager.instance().getUrlById(
				"th.jx.feed.launcher.images");

		ImageRequest imgRequest = new ImageRequest(FeedApi.getImageUrl(baseUrl,
				name), respListen, 60, 60, Bitmap.Config.RGB_565, errListen);
		mQueue.add(imgRequest);
	}

	private void getUserIcon() {

		// When logged out, the icon is cleared and the menu rebuilt so the default drawable
		// replaces a stale avatar.
		boolean isLogin = PreferenceUtil.getInstance(this).getBoolean(
				"preference_key_is_login", false);

		if (!isLogin) {
			isUserIconGetSuccess = false;
			userIcon = null;
			supportInvalidateOptionsMenu();
		} else {
			final int size = (int) (25 * DeviceUtil.getSreenPerDpi(this));

			Response.Listener<Bitmap> respListen = new Response.Listener<Bitmap>() {

				@Override
				public void onResponse(Bitmap bmp) {
					isUserIconGetSuccess = true;
					userIcon = Bitmap.createScaledBitmap(bmp, size, size, true);
					// The avatar is first scaled to 25 dp and then made round, so the round step
					// works on the small bitmap.
					userIcon = UiUtil.makeRound(userIcon);
					MainActivity.this.supportInvalidateOptionsMenu();
				}
			};

			BaseNet.ErrorListener errListen = new BaseNet.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {

				}
			};

			String baseUrl = ConfigManager.instance().getUrlById(
					"th.jx.feed.launcher.images");
			String name = PreferenceUtil.getInstance(this).getString(
					"preference_users_face_url");

			// The request decodes at most 150x150 before scaling, which keeps the decoded bitmap
			// small.
			ImageRequest imgRequest = new ImageRequest(FeedApi.getImageUrl(
					baseUrl, name), respListen, 150, 150, Bitmap.Config.RGB_565,
					errListen);
			mQueue.add(imgRequest);
		}
	}

	private void getMenu() {
		Log.d("DigitalCity", "++++++++++GetMenu");
		// The listener is registered before the request, so the "launcherApp" credit action sent
		// after a successful load animates on this screen.
		final CreditManager creditManager = CreditManager.getInstance();
		creditManager.setCreditAnimaListner(MainActivity.this);
		DataProviderMenu.getInstance().getMenu(mQueue,
				new DataProviderListener<com.welravio.app.digitalcity.bean.menu.Menu>() {
					@Override
					public void onGetStarted() {
						mLoadingView.setStatus(1);
					}

					@Override
					public void onGetCompleted(GetDataResult result, com.welravio.app.digitalcity.bean.menu.Menu data) {
						MyLog.d("onGetCompleted Menu isDestroyed()="
								+ isActivityDestroyed() + " mActivityStopFlag="
								+ mActivityStopFlag);
						// Responses arriving while stopped or destroyed are dropped, not deferred;
						// the push-return path in onActivityResult calls getMenu again.
						if (!isActivityDestroyed() && !mActivityStopFlag) {
							if (result.isSuccess()) {

								addLeftMenu(data);
								addRightMenu(data);
								
								// Both menu fragments are committed before the credit action is
								// sent.
								creditManager.sendAction("launcherApp", MainActivity.this);
							} else {
								mLoadingView.setStatus(3);
							}
						}
					}
				});
	}

	/**
	 * The left items are wrapped in an ArrayList because Bundle only takes parcelable lists.
	 * replace() clears any menu fragment from an earlier load in the same frame.
	 */
	protected void addLeftMenu(com.welravio.app.digitalcity.bean.menu.Menu data) {
		if (data.getContent() != null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			MenuFragment frag = new MenuFragment();
			Bundle bundle = new Bundle();
			bundle.putString("FRAGMENT_KEY_MENU_TYPE", "LEFT");
			bundle.putParcelableArrayList("INTENT_KEY_PARAM",
					new ArrayList<MenuTargetView>(Arrays.asList(data.getContent().getLeftItems())));
			frag.setArguments(bundle);
			ft.replace(R.id.id_menu_frame_left, frag);
			ft.commit();
			mLeftFrag = frag;
		}
	}

	/**
	 * Mirrors addLeftMenu for the right frame with the "RIGHT" type, assigning mRightFrag before
	 * the commit.
	 */
	protected void addRightMenu(com.welravio.app.digitalcity.bean.menu.Menu data) {
		if (data.getContent() != null) {
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			mRightFrag = new MenuFragment();
			Bundle bundle = new Bundle();
			bundle.putString("FRAGMENT_KEY_MENU_TYPE", "RIGHT");
			bundle.putParcelableArrayList(
					"INTENT_KEY_PARAM",
					new ArrayList<MenuTargetView>(Arrays.asList(data
							.getContent().getRightItems())));
			mRightFrag.setArguments(bundle);
			ft.replace(R.id.id_menu_frame_right, mRightFrag);
			ft.commit();
		}
	}

	@Override
	public void onMenuItemclicked(MenuTargetView tv, String menuType, String code) {
		// A null target only sets the loading view to status 0; it neither enables sliding nor
		// changes the section.
		if (tv == null) {
			mLoadingView.setStatus(0);
		} else {
			// The first real click enables sliding, which unlocks the swipe, home-button and
			// user-center paths.
			getSlidingMenu().setSlidingEnabled(true);
			if (menuType.equals("LEFT")) {
				onLeftMenuItemClicked(tv);
			} else if (menuType.equals("RIGHT")) {
				onRightMenuItemClicked(tv);
			}

			// The hint code is stored per menu id under "preference_menu_hint_" plus the id. Both
			// menus are refreshed, so both must have been created by a successful menu load.
			if (code != null && tv.getParams() != null) {
				PreferenceUtil
						.getInstance(this)
						.setString(
								"preference_menu_hint_"
										+ tv.getParams().getId(), code);
				mLeftFrag.update();
				mRightFrag.update();
			}

		}
	}

	/**
	 * Right-menu entries open separate screens rather than changing the pager. Only targets of
	 * type "native" are handled, and the flavor picks the screen and request code.
	 */
	private void onRightMenuItemClicked(MenuTargetView tv) {
		String type = tv.getType();
		if (tv.getParams() != null) {
			mRightMenuId = tv.getParams().getId();
		}

		if (type != null && type.equals("native")) {
			String flavor = tv.getFlavor();
			Intent intent;
			if (flavor.equals("category") || flavor.equals("content")) {
				intent = new Intent(this, SlideContentActivity.class);
				intent.putExtra("INTENT_KEY_MENU_TARGETVIEW", tv);
				intent.putExtra("INTENT_KEY_MENU_ID", mRightMenuId);
				// Request code 0 is also used for settings, and downloads use 1; onActivityResult
				// has no case for these, so they fall to the default branch.
				startActivityForResult(intent, 0);
			} else if (flavor.equals("login")) {
				String uid = PreferenceUtil.getInstance(this).getString(
						"preference_user_id");
				intent = new Intent(this, PersonalCenterActivity.class);
				intent.putExtra("INTENT_KEY_PERSON_ID", uid);
				startActivity(intent);
			} else if (flavor.equals("barcode")) {
				intent = new Intent(this, CaptureActivity.class);
				startActivityForResult(intent, Constants.REQUEST_CODE_BARCODE);
			} else if (flavor.equals("setting")) {
				intent = new Intent(this, SettingActivity.class);
				startActivityForResult(intent, 0);
			} else if (flavor.equals("share")) {
				ShareCommon.getInstance().toastShare(this);
				// Share is shown as a toast, and showContent closes the sliding menu back to the
				// main content.
				showContent();
			} else if (flavor.equals("download")) {
				intent = new Intent(this, DownloadContentActivity.class);
				intent.putExtra("INTENT_KEY_MENU_TARGETVIEW", tv);
				startActivityForResult(intent, 1);
			} else if (flavor.equals("contact")) {
				intent = new Intent(this, ContactUsActivity.class);
				if(tv.getParams() != null){
					intent.putExtra("contactUsUrl", tv.getParams()
							.getLinkUrl());
				}
				startActivity(intent);
			}
		}
	}

	/**
	 * Three paths: the APP_TYPE 3 building flavor opens a blank screen, and the weather and
	 * yaoyaole param flavors open their own activities. Any other non-empty flavor replaces the
	 * main content with the chosen section.
	 */
	private void onLeftMenuItemClicked(final MenuTargetView tv) {
		String type = tv.getFlavor();
		//project special process building menu
		if (Constants.APP_TYPE == 3 && type.equalsIgnoreCase("buliding")){
			Intent intent = new Intent(this,BlankActivity.class);
			intent.putExtra("title", tv.getTitle());
			startActivity(intent);
		}  else if (!TextUtils.isEmpty(type)) {
			// 准备跳转
			Intent intent = null;
			if (tv.getParams() != null && tv.getParams().getFlavor() != null &&
					tv.getParams().getFlavor().equalsIgnoreCase("weather")){
				 intent = new Intent(this, WeatherActivity.class);
				startActivity(intent);
			}else if(tv.getParams() != null && tv.getParams().getFlavor() != null &&
					tv.getParams().getFlavor().equalsIgnoreCase("yaoyaole")){
				intent = new Intent(this, LoadFragmentActivity.class);
				Bundle bundle = new Bundle();
				
					bundle.putString("INTENT_KEY_PARAM", tv.getParams().getLinkUrl());
					intent.putExtra("type", "yaoyaole");
					intent.putExtra("bundle", bundle);
					startActivity(intent);
				
			}
			else {
				// Stored before the repeat check, so a repeated click still updates the target
				// that post() will use.
				mCurMenuTargetView = tv;

				if (tv.getParams() != null) {
					String id = tv.getParams().getId();

					// 点击当前栏目时只收起菜单
					if (id.equals(mCurMenuId)) {
						// Clicking the section already shown only closes the menu, so its pages
						// are not rebuilt.
						if (getSlidingMenu().isMenuShowing()) {
							toggle();
						}
						return;
					}
					
					mCurMenuId = id;

					// For moments the menu is rebuilt later, in dealCategory, once the category is
					// known.
					if (!mCurMenuId.equals("moments")) {
						supportInvalidateOptionsMenu();
					}
				}

				setActionBarCenterTitle(tv.getTitle());

				// The menu closes first, and the content change runs 420 ms later. Meanwhile the
				// loading state shows, and the fragments still present are snapshotted so the new
				// section can remove them.
				if (getSlidingMenu().isMenuShowing()) {
					toggle();
				}

				Handler handler = new Handler();  
				Runnable runnable = new Runnable() {  
				    @Override  
				    public void run() {  
						changeVeiew(tv);
				    }  
				};
				handler.postDelayed(runnable,420);
				
				updateMainViewShow(LOADING_VIEW);
				obtenDirtyFrags();
			}
		}
	}

	/**
	 * Has an empty body in this class; onLeftMenuItemClicked still calls it with each section
	 * title.
	 */
	protected void setActionBarCenterTitle(String title) {

	}

	protected void setActionBarTitle(String title) {
		this.getActionBar().setTitle(title);
	}

	/**
	 * Collects every non-null fragment in the manager except the two menus. Example: with both
	 * menus and two page fragments present, the list holds just the two page fragments.
	 */
	private void obtenDirtyFrags() {
		mDirtyFragList.clear();
		List<Fragment> allFrag = getSupportFragmentManager().getFragments();
		if (allFrag != null && allFrag.size() > 0) {
			for (Fragment f : allFrag) {
				if (f == mLeftFrag || f == mRightFrag) {
					continue;
				}
				if (f != null) {
					mDirtyFragList.add(f);
				}
			}
		}
	}

	/**
	 * All fragments in the snapshot are removed in one transaction. Only initSlideCategoryData
	 * calls this, after the adapter has its new pages.
	 */
	private void destroyDirtyFrags() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (Fragment f : mDirtyFragList) {
			ft.remove(f);
		}
		ft.commit();
	}

	/**
	 * Runs after the delay set in onLeftMenuItemClicked, and handles only targets of type
	 * "native". Category fetches data asynchronously. Home and webview build a single fragment at
	 * once, and content goes through initContentData.
	 */
	private void changeVeiew(final MenuTargetView tv) {
		String type = tv.getType();

		if (type != null && type.equals("native")) {
			String flavor = tv.getFlavor();
			if (flavor.equals("category")) {
				getCatorage(tv);
			} else if (flavor.equals("home")) {
				
				// The home target view is cached per menu target, so later visits reuse the same
				// CategoryTargetView and its menu id from the first visit.
				CategoryTargetView ctv = DataProviderSingleContent.getInstance().getCategoryTargetView(tv);
				if (ctv == null) {
					ctv = new CategoryTargetView();
					ctv.setMenuId(mCurMenuId);
					DataProviderSingleContent.getInstance().addCategoryTargetView(tv,ctv);
				}
				
				
				
				// The fragment class depends on APP_TYPE: types 2 and 3 use the _Lyg variant,
				// types 0 and 5 the _Jz variant, and any other type the base HomeContentFragment.
				Fragment frag = new HomeContentFragment();
				
				if (Constants.APP_TYPE == 3) {
				frag = new HomeContentFragment_Lyg();
				} else if(Constants.APP_TYPE == 2) {
					frag = new HomeContentFragment_Lyg();
				} else if(Constants.APP_TYPE == 0 || Constants.APP_TYPE == 5) {
					frag = new HomeContentFragment_Jz();
				}
				
				Bundle bundle = new Bundle();
				bundle.putParcelable("INTENT_KEY_PARAM", ctv);
				bundle.putString("INTENT_KEY_MENU_ID", mCurMenuId);
				frag.setArguments(bundle);
				addFragmentToContainer(frag);
				if (getSlidingMenu().isMenuShowing()) {
					toggle();
				}

				updateMainViewShow(SINGAL_VIEW);

			} else if (flavor.equals("content")) {	
				initContentData(tv);		
			} else if (flavor.equals("webview")) {
				Fragment frag = new WebViewFragment();
				Bundle bundle = new Bundle();
				// For APP_TYPE 3 or 0 and the creditStore id, a logged-in user id is appended as a
				// query: link L with uid 42 becomes L?uid=42. Without a login, or with an empty
				// id, the link is passed unchanged.
				if (Constants.APP_TYPE == 3 || Constants.APP_TYPE == 0) {
					if (tv.getParams().getId().equals("creditStore")) {
						String uid = "";
						boolean isLogin = PreferenceUtil.getInstance(this).getBoolean("preference_key_is_login", false);
						if (isLogin) {
							uid = PreferenceUtil.getInstance(this).getString("preference_user_id");
						}
						if (uid != null && uid.length() > 0) {
							bundle.putString("INTENT_KEY_PARAM", tv.getParams().getLinkUrl() +
								"?uid=" + uid);
						} else {
							bundle.putString("INTENT_KEY_PARAM", tv.getParams().getLinkUrl());
						}
						
					}else {
						bundle.putString("INTENT_KEY_PARAM", tv.getParams().getLinkUrl());
					}
					
				}
				else {
					bundle.putString("INTENT_KEY_PARAM", tv.getParams().getLinkUrl());
				}
				
				frag.setArguments(bundle);

				addFragmentToContainer(frag);
				updateMainViewShow(SINGAL_VIEW);
			}
		}

	}

	/**
	 * Fetches the category for the given menu target. A response while stopped but not destroyed
	 * is parked in mPendingCategoryItem and replayed by onStart. A response after destruction is
	 * ignored.
	 */
	private void getCatorage(final MenuTargetView item) {
		DataProviderCategory.getInstance().getCategory(mQueue,
				new DataProviderListener<Category>() {
					@Override
					public void onGetStarted() {
						mLoadingView.setStatus(1);
					}

					@Override
					public void onGetCompleted(GetDataResult result,
							Category data) {
						if (!isActivityDestroyed() && !mActivityStopFlag) {
							if (result.isSuccess()) {
								mLoadingView.setStatus(0);
								dealCategory(data);
							} else {
								mLoadingView
										.setStatus(3);
							}
						} else if (!isActivityDestroyed()) {
							mPendingCategoryItem = item;
						}
					}
				}, item);
	}

	private void dealCategory(Category cate) {
		// An empty section id or missing content ends in the NO_DATA mode, as do an empty type, an
		// empty item array and a type other than slide or filter.
		if (TextUtils.isEmpty(mCurMenuId) || cate.getContent() == null) {
			updateMainViewShow(NO_DATA);
		} else {
			String type = cate.getContent().getType();

			if (TextUtils.isEmpty(type)) {
				updateMainViewShow(NO_DATA);
			} else {
				CategoryItem[] items = cate.getContent().getItems();
				if (items != null && items.length > 0) {
					// Stored only when items exist, so onCreateOptionsMenu never sees a category
					// with an empty array from this path.
					mCurCategory = cate;

					if (type.equals("slide")) {
						CategoryItem[] catItems = cate.getContent().getItems();
						if(catItems ==  null)
							updateMainViewShow(NO_DATA);
						
						// For APP_TYPE 3 and the video menu, entries 0 and 2 are set to null, and
						// initSlideCategoryData skips null entries. This needs at least three
						// items.
						if(Constants.APP_TYPE == 3&&cate.getContent().getMenuId().equalsIgnoreCase("video")){
							catItems[0] = null;
							catItems[2] = null;
						}

						initSlideCategoryData(catItems);
						// A slide category that yields one page is shown without tabs; two or more
						// pages show the tab strip.
						if (mPageFragments.size() == 1) {
							updateMainViewShow(SINGAL_VIEW);
						} else {
							updateMainViewShow(SLIDE_VIEW);
						}
					} else if (type.equals("filter")) {
						initFilterCagegoryData(cate.getContent().getItems());
						updateMainViewShow(FILTER_VIEW);
					} else {
						updateMainViewShow(NO_DATA);
					}

					// These two sections show a post button that depends on mCurCategory, so the
					// menu is rebuilt once it is set.
					if (mCurMenuId.equals("moments")
							|| mCurMenuId.equals("localcity")) {
						MainActivity.this.supportInvalidateOptionsMenu();
					}
				} else {
					updateMainViewShow(NO_DATA);
				}
			}
		}
	}

	/**
	 * mCurCategory is cleared so onCreateOptionsMenu does not index a category from an earlier
	 * section. A null param flavor shows nothing and leaves the loading state set by the click.
	 */
	private void initContentData(MenuTargetView tv) {
		String menuId = this.mCurMenuId;
		this.mCurCategory = null;
		String flavor = tv.getParams().getFlavor();
		if (flavor != null) {
			CategoryTargetView p = new CategoryTargetView();
			p.setFlavor(flavor);
			p.setId(tv.getParams().getId());
			p.setMenuId(menuId);

			Fragment frag = getContnetFragment(p, flavor, menuId,false);

			if (frag != null) {
				addFragmentToContainer(frag);
				updateMainViewShow(SINGAL_VIEW);
			} else {
				updateMainViewShow(NO_DATA);
			}

		}
	}

	/**
	 * Maps a flavor to one of three list fragments, each given the target view and menu id. Any
	 * other flavor, or an empty one, returns null, and the caller then shows NO_DATA.
	 */
	private Fragment getContnetFragment(CategoryTargetView p, String flavor,
			String menuId, boolean showContentTitle) {
		Fragment frag = null;
		if (TextUtils.isEmpty(flavor)) {
			frag = null;
		} else if (flavor.equals("listContent")) {
			frag = new ListContentFragment();
			Bundle bundle = new Bundle();
			bundle.putParcelable("INTENT_KEY_PARAM", p);
			bundle.putString("INTENT_KEY_MENU_ID", menuId);
			frag.setArguments(bundle);
		} else if (flavor.equals("audioListContent")) {
			frag = new AudioListContentFragment();
			Bundle bundle = new Bundle();
			p.setMenuId(menuId);
			bundle.putParcelable("INTENT_KEY_PARAM", p);
			bundle.putString("INTENT_KEY_MENU_ID", menuId);
			frag.setArguments(bundle);
		} else if (flavor.equals("paikeListContent")) {
			frag = new PaikeListContentFragment();
			Bundle bundle = new Bundle();
			p.setMenuId(menuId);
			bundle.putParcelable("INTENT_KEY_PARAM", p);
			bundle.putString("INTENT_KEY_MENU_ID", menuId);
			frag.setArguments(bundle);
		}
		return frag;
	}

	/**
	 * Builds one page per non-null item whose param flavor is known. Unknown flavors are logged
	 * and skipped, so page positions can differ from item indexes. The built lists then replace
	 * the adapter's contents in one step.
	 */
	private void initSlideCategoryData(CategoryItem[] items) {
		String menuId = this.mCurMenuId;
		List<Fragment> fragments = new ArrayList<Fragment>();
		List<String> titles = new ArrayList<String>();
		int defaultItem = getDefaultCategory(items);
		int defaultPage = 0;

		for (int i = 0; i < items.length; i++) {
			CategoryItem item = items[i];
			if(item!=null){
				String flavor = item.getParams().getFlavor();
				if (flavor != null) {
					if (flavor.equals("listContent")) {
						Fragment frag = new ListContentFragment();
						Bundle bundle = new Bundle();
						// In the video section each list page uses its own item id as its menu id.
						// filterGridContent likewise keeps the item's own menu id there, and other
						// sections get the section id.
						if(menuId.equals("video")){
							item.getParams().setMenuId(item.getParams().getId());
						}else{
							item.getParams().setMenuId(menuId);
						}
						bundle.putParcelable("INTENT_KEY_PARAM", item.getParams());
						bundle.putString("INTENT_KEY_MENU_ID", menuId);
						frag.setArguments(bundle);
						fragments.add(frag);
						titles.add(item.getTitle());
					} else if (flavor.equals("gridContent")) {
						item.getParams().setMenuId(menuId);
						Fragment frag = new GridContentFragment();
						Bundle bundle = new Bundle();
						bundle.putParcelable("INTENT_KEY_PARAM", item.getParams());
						bundle.putString("INTENT_KEY_MENU_ID", menuId);
						frag.setArguments(bundle);
						fragments.add(frag);
						titles.add(item.getTitle());
					} else if (flavor.equals("postListContent")) {
						Fragment frag = new PostListContentFragment();
						Bundle bundle = new Bundle();
						item.getParams().setMenuId(menuId);
						bundle.putParcelable("INTENT_KEY_PARAM", item.getParams());
						bundle.putString("INTENT_KEY_MENU_ID", menuId);
						bundle.putBoolean("FRAGMENT_KEY_POST_ENABLE", true);
						frag.setArguments(bundle);
						fragments.add(frag);
						titles.add(item.getTitle());
					} else if (flavor.equals("routeContent")) {
						Fragment frag = new RouteContentFragment();
						Bundle bundle = new Bundle();
						bundle.putParcelable("INTENT_KEY_PARAM", item.getParams());
						bundle.putString("INTENT_KEY_MENU_ID", menuId);
						frag.setArguments(bundle);
						fragments.add(frag);
						titles.add(item.getTitle());
					} else if (flavor.equals("lineContent")) {
						Fragment frag = new LineContentFragment();
						Bundle bundle = new Bundle();
						bundle.putParcelable("INTENT_KEY_PARAM", item.getParams());
						bundle.putString("INTENT_KEY_MENU_ID", menuId);
						frag.setArguments(bundle);
						fragments.add(frag);
						titles.add(item.getTitle());
					} else if (flavor.equals("travelContent")) {
						// The travel page gets no arguments, so it receives no params or menu id
						// from here.
						Fragment frag = new TripCotentFragment();
						fragments.add(frag);
						titles.add(item.getTitle());
					} else if (flavor.equals("filterGridContent")) {
						Fragment frag = new FilterGirdContentFragment();
						Bundle bundle = new Bundle();
						if(!menuId.equals("video")){
							item.getParams().setMenuId(menuId);
						}
						bundle.putParcelable("INTENT_KEY_PARAM", item.getParams());
						bundle.putString("INTENT_KEY_MENU_ID", menuId);
						frag.setArguments(bundle);
						fragments.add(frag);
						titles.add(item.getTitle());
					} else {
						MyLog.d("flavor=" + flavor + " is not match...");
					}
				}
			}
			// Maps the default item index to a page. Example: items [list, unknown, grid(default)]
			// give pages 0 and 1. At i=2 the size is 2, so defaultPage is 1. If the default item
			// is skipped, defaultPage points to the last page built before it.
			if (i == defaultItem && fragments.size() > 0) {
				defaultPage = fragments.size() - 1;
			}
		}
		// The lists are refilled in place, not reassigned, because the adapter holds these same
		// objects.
		mPageFragments.clear();
		mPageFragments.addAll(fragments);

		mPageTitles.clear();
		mPageTitles.addAll(titles);

		mPageAdapter.notifyDataSetChanged();
		mSlideIndicator.notifyDataSetChanged();

		// The default item's position in the items array is mapped to its page in the filtered list.
		mSlideIndicator.setCurrentItem(defaultPage);

		// The old fragments are removed only after the adapter has the new pages.
		destroyDirtyFrags();
	}

	/**
	 * Only the first item is used, and only the filterListContent flavor builds a page. A null or
	 * empty array changes nothing on screen.
	 */
	private void initFilterCagegoryData(CategoryItem[] items) {
		if (items == null || items.length <= 0) {

		} else {
			CategoryItem item = items[0];
			String menuId = this.mCurMenuId;
			String flavor = item.getParams().getFlavor();
			if (TextUtils.isEmpty(flavor)) {
				updateMainViewShow(NO_DATA);
			} else if (flavor.equals("filterListContent")) {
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

	/**
	 * Makes the given fragment the only page and clears all titles. Single, filter and home views
	 * share this path.
	 */
	private void addFragmentToContainer(Fragment fragment) {
		List<Fragment> list = new ArrayList<Fragment>();
		list.add(fragment);
		mPageFragments.clear();
		mPageFragments.addAll(list);
		mPageTitles.clear();
		mPageAdapter.notifyDataSetChanged();
	}

	/**
	 * Marks a first back press. resetBackKeyClickFlag clears it on a background thread after 4000
	 * ms, so the second press must come within about 4 seconds to exit.
	 */
	private boolean backKeyClickedOnce = false;
	private void resetBackKeyClickFlag() {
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
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			List<Fragment> fragments = getSupportFragmentManager()
					.getFragments();
			if (fragments == null) {
				result = super.onKeyDown(keyCode, event);
			} else {
				for (Fragment fragment : fragments) {
					if (fragment != null) {
						if (fragment instanceof FilterListContentFragment) {
							FilterListContentFragment frag = (FilterListContentFragment) fragment;
							if (frag.onBackKeyDown()) {
								return result;
							}
						}

						if (fragment instanceof PostListContentFragment) {
							PostListContentFragment frag = (PostListContentFragment) fragment;
							if (frag.onBackKeyDown()) {
								return result;
							}
						}
					}
				}

				if (getSlidingMenu().isMenuShowing()) {
					result = super.onKeyDown(keyCode, event);
				} else if (mCurMenuId == null) {
					result = super.onKeyDown(keyCode, event);
				} else {
					if (Constants.APP_TYPE == 3) {
						// 再按一次退出应用
						if(backKeyClickedOnce){
							result = super.onKeyDown(keyCode, event);
						}else{
							backKeyClickedOnce = true;
							Toast.makeText(this, R.string.click_to_exit, Toast.LENGTH_SHORT).show();
							resetBackKeyClickFlag();
						}
					} else {
						if (!mCurMenuId.equals("home") && mLeftFrag != null) {
							// 不在首页，返回左侧首页面栏目
							mLeftFrag.checkHomeItem();
						} else {
							// 否则退出应用
							if(backKeyClickedOnce){
								result = super.onKeyDown(keyCode, event);
							}else{
								backKeyClickedOnce = true;
								Toast.makeText(this, R.string.click_to_exit, Toast.LENGTH_SHORT).show();
								resetBackKeyClickFlag();
							}
						}
					}
				}
			}
			break;
		default:
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	

	/**
	 * Returns the index of the first non-null item marked default, or 0 when none is marked, or -1
	 * for a null array. Example: [A, B(default), C(default)] gives 1.
	 */
	private int getDefaultCategory(CategoryItem[] items) {
		if (items != null) {
			for (int i = 0; i < items.length; i++) {
				if (items[i] != null && items[i].isDefault()) {
					return i;
				}
			}
			return 0;
		} else {
			return -1;
		}
	}

	/**
	 * 更新当前view
	 * 
	 * @param mode
	 */
	private void updateMainViewShow(int mode) {
		// SINGAL_VIEW, SLIDE_VIEW and FILTER_VIEW show the container, and only SLIDE_VIEW shows
		// the tabs. NO_DATA, NULL_VIEW and LOADING_VIEW hide the container and differ only in the
		// loading-view status set.
		switch (mode) {
		case NO_DATA:
			mContainerViewPage.setVisibility(View.GONE);
			mLoadingView.setStatus(2);
			break;
		case SINGAL_VIEW:
			mContainerViewPage.setVisibility(View.VISIBLE);
			mSlideIndicator.setVisibility(View.GONE);
			mLoadingView.setStatus(0);
			break;
		case SLIDE_VIEW:
			mContainerViewPage.setVisibility(View.VISIBLE);
			
			mSlideIndicator.setVisibility(View.VISIBLE);
			mLoadingView.setStatus(0);
			break;
		case FILTER_VIEW:
			mContainerViewPage.setVisibility(View.VISIBLE);
			mSlideIndicator.setVisibility(View.GONE);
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
		
		MyLog.d("onActivityResult .. requestCode=" + requestCode);
		switch (requestCode) {
		// After a successful post, every post-list page refreshes, and the current page refreshes
		// too when it is a list page.
		case Constants.REQUEST_CODE_PUBLIC:
			if (resultCode == RESULT_OK) {
				for (Fragment frag : mPageFragments) {
					if (frag instanceof PostListContentFragment) {
						PostListContentFragment fragment = (PostListContentFragment) frag;
						fragment.forceUpdateAll();
					}
				}

				// The empty check avoids indexing an empty page list; otherwise the pager's
				// current item picks the page.
				Fragment frag = mPageFragments.isEmpty() ? null : mPageFragments.get(mPage.getCurrentItem());
				if (frag instanceof ListContentFragment) {
					ListContentFragment fragment = (ListContentFragment) frag;
					fragment.forceUpdateAll();
				}
			}
			break;
		case Constants.REQUEST_CODE_BARCODE:
			if (resultCode == RESULT_OK) {
				Intent intent = new Intent(this, ScanningResultActivity.class);
				intent.putExtra("result", data.getExtras().getString("result"));
				startActivity(intent);
			}
			break;
		// Reached when an activity opened from a push notification returns. The stop flag is
		// cleared so the menu response is not dropped, and the menu and weather load again.
		case Constants.REQUEST_CODE_JPUSH_RETURN:
			mActivityStopFlag = false;
			getMenu();
			getWeather();
			break;
		// Request code 100 triggers the "share" credit action, with this activity registered to
		// show its animation.
		case 100:
			CreditManager creditManager = CreditManager.getInstance();
			creditManager.setCreditAnimaListner(MainActivity.this);
			creditManager.sendAction("share", MainActivity.this);
			break;
		default:
			break;
		}
	}

	
	/**
	 * Every activity launched from here, with or without a result, first marks the config helper
	 * through setIsNewFlag.
	 */
	@Override
	public void startActivity(Intent intent) {
		mConfigHelp.setIsNewFlag();
		super.startActivity(intent);
	}
	
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
	
		mConfigHelp.setIsNewFlag();
		super.startActivityForResult(intent, requestCode);
	}
	
	@Override
	public void onHomeMoreClick() {
		MyLog.d("onHomeMoreClick ... ");
		if(!getSlidingMenu().isMenuShowing()){
			getSlidingMenu().toggle();
		}
	}

	/**
	 * Reports the flag that stays true until onCreate clears it and turns true again in onDestroy.
	 */
	public boolean isActivityDestroyed() {
		return mActivityDestroyFlag;
	}

	private void post() {
		// The category for the current section target is fetched again before routing. Failed
		// results open nothing, and sections other than localcity or moments are ignored.
		DataProviderCategory.getInstance().getCategory(mQueue, new DataProviderListener<Category>(){

			@Override
			public void onGetStarted() {
				
			}

			@Override
			public void onGetCompleted(GetDataResult result, Category cate) {
				if (result.isSuccess()) {
					if (mCurMenuId.equals("localcity")) {
						postLocalCity(cate);
					} else if (mCurMenuId.equals("moments")) {
						postMoments(cate);
					}
				}				
			}
			
		},mCurMenuTargetView);
		
	}

	/**
	 * Item 0 is left out of the choices, so titles and ids come from items 1 to n-1. The
	 * preselected position is the current page minus one, clamped to 0. Example: with 4 items and
	 * page 2, three choices are sent and position 1 is chosen.
	 */
	private void postMoments(Category cate) {
		Intent intent = new Intent(this, PublishedActivity.class);
		intent.putExtra("INTENT_KEY_POST_TYPE", Constants.INTENT_VALUE_POST_TEXT);

		String[] data = null;
		String[] ids = null;
		if (cate != null && cate.getContent() != null
				&& cate.getContent().getItems() != null) {
			int size = cate.getContent().getItems().length;
			CategoryItem[] items = cate.getContent().getItems();
			if (size > 0) {
				data = new String[size - 1];
				ids = new String[size - 1];
				for (int i = 0; i < size - 1; i++) {
					data[i] = items[i + 1].getTitle();
					ids[i] = items[i + 1].getParams().getId();
				}
			}
		}

		if (data != null && data.length > 0) {
			intent.putExtra("INTENT_KEY_PARAM", data);
			intent.putExtra("INTENT_KEY_PARAM_2", ids);
			intent.putExtra("INTENT_KEY_POS",
					mPage.getCurrentItem() == 0 ? 0 : mPage.getCurrentItem() - 1);
		}
		
		startActivityForResult(intent, Constants.REQUEST_CODE_PUBLIC);
	}

	private void postLocalCity(Category cate) {
		Intent intent = new Intent(this, AddLocalCityActivity.class);
		String title;
		String cateId;
		// The current page index picks the category item directly; ViewPager gives 0 when it has
		// no pages, so the -1 check does not exclude that case.
		int index = mPage.getCurrentItem();
		if (index != -1) {

			CategoryItem curItem = cate.getContent().getItems()[index];
			title = curItem.getTitle();
			cateId = curItem.getParams().getId();
			intent.putExtra("INTENT_KEY_TITLE", title);
			intent.putExtra("INTENT_KEY_PARAM_2", cateId);

			startActivityForResult(intent, Constants.REQUEST_CODE_PUBLIC);
		}
	}

	/**
	 * Paiker posts need no category data; they start the paike publisher with the paiker post type
	 * and the shared publish request code.
	 */
	private void postPaike() {
		Intent intent = new Intent(this, PublishPaikeActivity.class);
		intent.putExtra("INTENT_KEY_POST_TYPE", Constants.INTENT_VALUE_POST_PAIKER);

		startActivityForResult(intent, Constants.REQUEST_CODE_PUBLIC);
	}

	

	/**
	 * Picks a summary screen by type, ignoring case. Player uses the _Edu variant for APP_TYPE 1,
	 * and an unknown or null type opens nothing. The request code makes onActivityResult load the
	 * menu and weather on return.
	 */
	protected void toSummaryActivity(ContentTargetView targetView) {
		Intent intent = new Intent();
		Class<?> targetActivity = null;

		String id = targetView.getId();
		String type = targetView.getType();
		String menuId = targetView.getMenuId();
		
		if (type != null) {
			if (type.equalsIgnoreCase("news")) {
				targetActivity = SummaryNewsActivity.class;
			} else if (type.equalsIgnoreCase("photo")) {
				targetActivity = SummaryImageActivity.class;
			} else if (type.equalsIgnoreCase("player")) {
				
				if (Constants.APP_TYPE == 1) {
					targetActivity = SummaryVideoActivity_Edu.class;
				}
				else {
					targetActivity = SummaryVideoActivity.class;
				}
				
			}else if(type.equalsIgnoreCase("commodity")){
				targetActivity = SummaryCommodityActivity.class;
			}else if(type.equalsIgnoreCase("localView")){
				targetActivity = SummaryLocalCityActivity.class;
			}
			
			if (targetActivity != null) {
				intent.putExtra("INTENT_KEY_PARAM", id);
				intent.putExtra("INTENT_KEY_MENU_ID", menuId);
				intent.setClass(this, targetActivity);
				startActivityForResult(intent, Constants.REQUEST_CODE_JPUSH_RETURN);
			}
		}
	}
	
	
	/**
	 * 执行数字动画
	 * @param num 增长或递减的数字
	 */
	@Override
	public void loadCreditAnim(int num) {
		// The shown value always gets a plus sign: num 5 shows "+5". The set fades in over 3 s,
		// then a second fade-out starts at 3 s and lasts 2 s, so the credit view is visible for
		// about 5 s before the listener hides it.
		MyLog.d("执行动画");
		mCreditTextView.setText("+"+num);
		AlphaAnimation alphaAn = new AlphaAnimation(0.0f, 1.0f);  
		alphaAn.setDuration(3000);
		AlphaAnimation alphaAn1 = new AlphaAnimation(1.0f, 0.0f);  
		alphaAn1.setDuration(2000);
		alphaAn1.setStartOffset(3000);   
        AnimationSet set = new AnimationSet(true);    
        set.addAnimation(alphaAn);  
        set.addAnimation(alphaAn1);  
        mCreditRelativeLayout.setAnimation(set);
        set.setAnimationListener(this);//添加动画监听，设置动画执行完后的操作
        set.startNow();    
	}

	/**
	 * Hides the credit view when the set ends, so it does not stay on screen at zero alpha.
	 */
	@Override
	public void onAnimationEnd(Animation arg0) {
		// 动画执行完毕，隐藏控件
		mCreditRelativeLayout.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
		
	}

	/**
	 * Shows the credit view when the set starts, since it is left GONE after each earlier
	 * animation ends.
	 */
	@Override
	public void onAnimationStart(Animation arg0) {
		// 开启控件可视
		mCreditRelativeLayout.setVisibility(View.VISIBLE);
	}


}

/*
 * Runs the home screen, a sliding-menu activity that uses one Volley queue to fetch a menu and a
 * home content feed. The results fill a nine-cell grid, eight home tiles, an auto-scrolling
 * gallery, up to four ad images and a right-hand MenuFragment, and sliding is enabled only once
 * the menu has arrived. Taps on grid cells, tiles, gallery pages, ads and menu entries are routed
 * through onLeftMenuItemClicked, onRightMenuItemClicked, toSummaryActivity or a WebViewActivity
 * launch. Stop, destroy, pending-menu and push flags decide whether an async result updates the
 * UI, is requested again later, or is dropped. Every lifecycle callback is also forwarded to
 * ConfigHelp, whose completion can defer loading when the activity was opened from a JPush
 * notification.
 */
package com.welravio.app.digitalcity.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.NetworkImageView;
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
import com.welravio.app.digitalcity.bean.menu.Menu;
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
import com.welravio.app.digitalcity.utils.StatusBarTools;
import com.welravio.app.digitalcity.widget.CircleNetworkImageView;
import com.welravio.app.digitalcity.widget.LoadingView;
import com.welravio.app.digitalcity.widget.MyGridView;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.CirclePageIndicator;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivity_Fn extends SlidingFragmentActivity implements
        MenuFragment.MenuItemClickListern, ConfigHelp.ConfigLoadListener, View.OnClickListener {

    /**
     * Options menu item id; selecting it opens the right-hand (secondary) sliding menu, but only
     * when sliding is already enabled.
     */
    private static final int MENU_ID_USER_CENTER = 1;

    /**
     * Options menu item id that starts WeatherActivity and then also runs the default handler.
     */
    private static final int MENU_WEATHER = 4;
    // 摇一摇
    private ShakeListener mShakeListener = null;
    /**
     * Set false in onResume and true in onPause.
     */
    private boolean mActivityPauseFlag = true;
    private boolean mActivityDestroyFlag = true;
    /**
     * Starts true and is cleared in onCreate, onStart and the push-return case of
     * onActivityResult. While it is true, a finished menu request is not applied but marked
     * pending through mMenuPending.
     */
    private boolean mActivityStopFlag = true;

    /**
     * Id from the params of the last right-menu target that had params; it is forwarded to
     * SlideContentActivity and keeps its previous value when a target has no params.
     */
    private String mRightMenuId = "";

    /**
     * Set once a weather icon bitmap has been received and scaled.
     */
    private boolean isWeatherGetSuccess = false;
    private boolean isUserIconGetSuccess = false;

    private boolean mLoadMenu = false;

    /**
     * Set when a menu result arrives while the activity is stopped; onStart clears it and calls
     * getMenu again so the result is not lost.
     */
    private boolean mMenuPending = false;

    /**
     * Becomes true once a pushed target has been opened, from onConfigLoadComplete or onNewIntent,
     * so that later config completions do not open it a second time.
     */
    private boolean push = false;
    /**
     * Content target parsed from the JPush extras JSON; it stays null when the extras are missing
     * or parse to nothing.
     */
    private ContentTargetView mPushTarget;

    private AutoLinearLayout mContentLinear;

    private AutoScrollViewPager mGallayViewPage;

    private CirclePageIndicator mGallayIndicator;

    private MyPageAdapter<ContentItem> mGalleryAdapter;

    /**
     * Backing list of the gallery adapter; the page click handler indexes it with the pager's
     * current position, so it has to stay in step with the adapter.
     */
    private List<ContentItem> mGalleryItems;

    private NetworkImageView mAdImageView1, mAdImageView2, mAdImageView3,
            mAdImageView4, mAdImageView21, mAdImageView22, mAdImageView23, mAdImageView31,
            mAdImageView32, mAdImageView33, mAdImageView34, mAdImageView35;
    private View mLinear21, mLinear22, mLinear23, mLinear31, mLinear32, mLinear33, mLinear34, mLinear35;
    private TextView mAdTextView21, mAdTextView22, mAdTextView23, mAdTextView31,
            mAdTextView32, mAdTextView33, mAdTextView34, mAdTextView35;
    private LoadingView mLoadingView;
    private RequestQueue mQueue;
    protected MenuFragment mRightFrag;
    private ConfigHelp mConfigHelp;
    ImageLoader mImageLoader;
    private MyGridView mGridView;
    private GetGPS mGetGps;
    private Bitmap weatherIcon;

    /**
     * Draws the behind (menu) canvas scaled up as the menu opens, which gives a zoom-in effect
     * around the canvas centre.
     */
    SlidingMenu.CanvasTransformer mTransformer = new SlidingMenu.CanvasTransformer() {
        @Override
        public void transformCanvas(Canvas canvas, float percentOpen) {
            // Maps open percentage linearly onto scale 0.75..1.0: fully closed gives 0.75, half
            // open gives 0.5*0.25+0.75 = 0.875, and fully open gives 1.0.
            final float factor = (float) (percentOpen * 0.25 + 0.75);
            canvas.scale(factor, factor, canvas.getWidth() / 2, canvas.getHeight() / 2);
        }
    };
    /**
     * Two start paths. With no extras, the menu and home page load at once. With extras, they are
     * treated as a push notification: the JSON in EXTRA_EXTRA becomes mPushTarget, and the menu
     * and home page wait for onConfigLoadComplete, which also opens the pushed content. When no
     * target is parsed, they load at once as well.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_fn);
        setBehindContentView(R.layout.menu_frame_right);
        //把状态栏设为透明
        StatusBarTools.dealStatusBar(this);

        initSlidingMenu();

        initContentView();

        initGallayView();

        mLoadingView = (LoadingView) findViewById(R.id.id_main_laoding_view);

        mQueue = Volley.newRequestQueue(this);

        mConfigHelp = new ConfigHelp(this);
        mConfigHelp.onCreate(savedInstanceState);
        mConfigHelp.setConfigLoadListener(this);

        MyApplication app = (MyApplication) getApplicationContext();
        mImageLoader = app.getImageLoader();
        mGetGps = GetGPS.getInstance(this);
        // The same preference is set to true again in onDestroy.
        PreferenceUtil.getInstance(this).setBoolean(
                "preference_key_is_get_config", true);
        // Both flags start true, so they are cleared here, before any request is made; otherwise
        // getMenu and getHomePage callbacks would treat the activity as stopped or destroyed and
        // drop their results.
        mActivityStopFlag = false;
        mActivityDestroyFlag = false;

        Bundle bundle = getIntent().getExtras();
        if(bundle==null){
            mLoadMenu = true;
            getMenu();
            getHomePage();
        }else{
            bundle = getIntent().getExtras();
            if (bundle != null) {
                String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
                String content = bundle.getString(JPushInterface.EXTRA_ALERT);
                String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
                MyLog.d("Jpush"
                        + " title=" + title + " alert=" + content + " extras="
                        + extras);
                Gson gson = new Gson();
                // Gson returns null for null JSON, so a bundle without EXTRA_EXTRA leaves
                // mPushTarget null, and the loading below then starts at once.
                mPushTarget = gson.fromJson(extras, ContentTargetView.class);
            }
            if (mPushTarget == null) {
                mLoadMenu = true;
                getMenu();
                getHomePage();
            }
        }
    }




    // onStart()和onRestart()都表示Activity即将被显示出来
    protected void onStart() {
        mConfigHelp.onStart();
        Log.d("DigitalCity", "++++++++++++onStart()");
        mActivityStopFlag = false;
        // Reloaded on every start, so a login or logout done in another activity shows up in the
        // header avatar when the user returns.
        getUserIcon();
        // Replays a menu result that was dropped while the activity was stopped.
        if (mMenuPending) {
            mMenuPending = false;
            getMenu();
        }
        super.onStart();
    }

    @Override
    protected void onRestart() {
        Log.d("DigitalCity", "++++++++++++onReStart()");
        mConfigHelp.onRestart();
        super.onRestart();
    }
    protected void onResume() {
        mActivityPauseFlag = false;
        super.onResume();
        // 友盟统计
        JPushInterface.onResume(this);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onConfigLoadComplete() {
        // Runs only once per push, and only when the push extras parsed to a non-null mPushTarget.
        // The push flag stops a later config reload from reopening the same content and requesting
        // the menu again. When mPushTarget stays null, onCreate has already loaded them, so this
        // does nothing.
        if(mPushTarget!=null&&!push){
            // The pushed content is opened before the home data requests go out; the requests then
            // continue in the background under the new activity.
            toSummaryActivity(mPushTarget);
            getMenu();
            getHomePage();
            push = true;
        }
    }

    protected void onPause() {
        mActivityPauseFlag = true;
        super.onPause();
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        mConfigHelp.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    // onStop()表示Activity即将停止，不再可见
    protected void onStop() {
        mConfigHelp.onStop();
        // From here on, menu results are deferred through mMenuPending rather than applied to a
        // screen that cannot be seen.
        mActivityStopFlag = true;
        super.onStop();
    }

    // onDestroy()表示Activity被销毁
    protected void onDestroy() {
        super.onDestroy();
        // Home-page and menu callbacks check this through isActivityDestroyed and skip their UI
        // updates once it is true.
        mActivityDestroyFlag = true;
        mConfigHelp.onDestroy();
        PreferenceUtil.getInstance(this).setBoolean("preference_key_is_get_config", true);
        // Pending requests are cancelled before the queue is stopped and released.
        mQueue.cancelAll();
        mQueue.stop();
        mQueue = null;
        ((MyApplication) getApplication()).cleanCaech();
        WeatherManager.getInstance().release();
        mGetGps.destroy();
        mGetGps = null;
        DownloadManager.instance(this).stopDownload();
        MomentsDownloadManager.instance(this).stopDownload();

        mContentLinear = null;
        mGallayViewPage = null;
        mGallayIndicator = null;
        mLoadingView = null;
        weatherIcon = null;
        mTitle = null;
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        // A new notification intent replaces mPushTarget and opens its content at once, because
        // the config has already loaded by this point.
        if (bundle != null) {
            bundle = intent.getExtras();
            if (bundle != null) {
                String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
                String content = bundle.getString(JPushInterface.EXTRA_ALERT);
                String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
                MyLog.d("Jpush               title=" + title + " alert=" + content + " extras=" + extras);
                Gson gson = new Gson();
                mPushTarget = gson.fromJson(extras, ContentTargetView.class);
                if (mPushTarget != null) {
                    toSummaryActivity(mPushTarget);
                    // Prevents onConfigLoadComplete from opening this target a second time.
                    push = true;
                }
            }
        }
        MyLog.d("onNewIntent");
        // An intent carrying FLAG_ACTIVITY_CLEAR_TOP closes this activity after any push content
        // has been started.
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
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled cases report true unless they reach the default branch, which returns the
        // superclass result.
        boolean res = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                break;
            case MENU_ID_USER_CENTER:
                UiUtil.hideSoftInput(this);
                if (getSlidingMenu().isSlidingEnabled()) {
                    getSlidingMenu().showSecondaryMenu();
                }
                break;
            case MENU_WEATHER:
                Intent intent2 = new Intent(this,WeatherActivity.class);
                startActivity(intent2);
                // falls through to the default handling
            default:
                res = super.onOptionsItemSelected(item);
                break;
        }
        return res;
    }

    private void initSlidingMenu() {
        SlidingMenu sm = getSlidingMenu();
        sm.setShadowWidthRes(R.dimen.shadow_width);
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        // The menu sits on the right, which is why the code opens it with showSecondaryMenu.
        sm.setMode(SlidingMenu.RIGHT);
        sm.setFadeDegree(0.35f);
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

        View view = sm.getMenu();
        view.setPadding(0, StatusBarTools.getStatusBarHeight(this), 0, 0);//状态栏高度的留空（避免遮挡）

        sm.setBehindCanvasTransformer(mTransformer);
        sm.setBackgroundColor(Color.BLACK);
        // Sliding stays off until getMenu succeeds and has attached the right-hand MenuFragment;
        // the header and option-menu handlers check isSlidingEnabled before they open it.
        sm.setSlidingEnabled(false);
    }

    private void initContentView() {
        mContentLinear = (AutoLinearLayout) findViewById(R.id.main_activity_fn_linear);
        mGridView = (MyGridView) findViewById(R.id.main_activity_fn_gridview);
        // The grid and tile area stays hidden until addLeftMenu has filled it.
        mContentLinear.setVisibility(View.GONE);
        mIvUserHead = (CircleNetworkImageView) findViewById(R.id.iv_main_activity_user);

        if (mIvUserHead != null) {
            mIvUserHead.setDefaultImageResId(R.drawable.user_icon);//default
            mIvUserHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UiUtil.hideSoftInput(MainActivity_Fn.this);
                    // Tapping the avatar does nothing before the menu has loaded, because sliding
                    // is still disabled then.
                    if (getSlidingMenu().isSlidingEnabled()) {
                        getSlidingMenu().showSecondaryMenu();
                    }
                }
            });
        }
        mAdImageView1 = (NetworkImageView) findViewById(R.id.main_activity_fn_ad_1);

        mAdImageView2 = (NetworkImageView) findViewById(R.id.main_activity_fn_ad_2);
        mAdImageView3 = (NetworkImageView) findViewById(R.id.main_activity_fn_ad_3);
        mAdImageView4 = (NetworkImageView) findViewById(R.id.main_activity_fn_ad_4);
//第5行
        mLinear21 = findViewById(R.id.main_activity_fn_ad2_linear1);
        mAdImageView21 = (NetworkImageView) findViewById(R.id.main_activity_fn_ad2_image1);
        mAdTextView21 = (TextView) findViewById(R.id.main_activity_fn_ad2_text1);

        mLinear22 = findViewById(R.id.main_activity_fn_ad2_linear2);
        mAdImageView22 = (NetworkImageView) findViewById(R.id.main_activity_fn_ad2_image2);
        mAdTextView22 = (TextView) findViewById(R.id.main_activity_fn_ad2_text2);

        mLinear23 = findViewById(R.id.main_activity_fn_ad2_linear3);
        mAdImageView23 = (NetworkImageView) findViewById(R.id.main_activity_fn_ad2_image3);
        mAdTextView23 = (TextView) findViewById(R.id.main_activity_fn_ad2_text3);
        //第6行
        mLinear31 = findViewById(R.id.main_activity_fn_ad3_linear1);
        mAdImageView31 = (NetworkImageView) findViewById(R.id.main_activity_fn_ad3_image1);
        mAdTextView31 = (TextView) findViewById(R.id.main_activity_fn_ad3_text1);

        mLinear32 = findViewById(R.id.main_activity_fn_ad3_linear2);
        mAdImageView32 = (NetworkImageView) findViewById(R.id.main_activity_fn_ad3_image2);
        mAdTextView32 = (TextView) findViewById(R.id.main_activity_fn_ad3_text2);

        mLinear33 = findViewById(R.id.main_activity_fn_ad3_linear3);
        mAdImageView33 = (NetworkImageView) findViewById(R.id.main_activity_fn_ad3_image3);
        mAdTextView33 = (TextView) findViewById(R.id.main_activity_fn_ad3_text3);

        mLinear34 = findViewById(R.id.main_activity_fn_ad3_linear4);
        mAdImageView34 = (NetworkImageView) findViewById(R.id.main_activity_fn_ad3_image4);
        mAdTextView34 = (TextView) findViewById(R.id.main_activity_fn_ad3_text4);

        mLinear35 = findViewById(R.id.main_activity_fn_ad3_linear5);
        mAdImageView35 = (NetworkImageView) findViewById(R.id.main_activity_fn_ad3_image5);
        mAdTextView35 = (TextView) findViewById(R.id.main_activity_fn_ad3_text5);
    }
    private void initGallayView() {
        mGallayViewPage = (AutoScrollViewPager) findViewById(R.id.id_content_viewpage);
        // Auto-scroll advances one page every 4000 ms, and each page change is slowed by a scroll
        // duration factor of 3.
        mGallayViewPage.setInterval(4000);
        mGallayViewPage.setScrollDurationFactor(3);

        mGallayIndicator = (CirclePageIndicator) findViewById(R.id.id_content_viewpage_indicator);
    }

    private void getWeather() {
        WeatherManager.getInstance().getWeatherData(mQueue,
                new GetDataListener<Weather>() {
                    @Override
                    public void onGetStarted() {
                    }
                    @Override
                    public void onGetCompleted(GetDataResult result, Weather data) {
                        // Only the icon of the first weather item is used.
                        getWeatherIcon(data.getContent().getItems()[0].getIcon());
                    }
                });
    }

    private void getWeatherIcon(String name) {
        // Target edge in pixels is 25 dp scaled by screen density; at a density of 2.0, for
        // example, the icon becomes 50 x 50 px.
        int size = (int) (25 * DeviceUtil.getSreenPerDpi(this));
        Response.Listener<Bitmap> respListen = new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bmp) {
                isWeatherGetSuccess = true;
                // The request below decodes to at most 60 x 60 in RGB_565, and the result is then
                // rescaled to the density-based square size; supportInvalidateOptionsMenu makes
                // the options menu redraw with the new icon.
                weatherIcon = Bitmap.createScaledBitmap(bmp, size, size, true);
                supportInvalidateOptionsMenu();
            }
        };
        BaseNet.ErrorListener errListen = new BaseNet.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
            }
        };
        String baseUrl = ConfigManager.instance().getUrlById("th.jx.feed.launcher.images");
        // Failures are ignored by the empty error listener, so weatherIcon and isWeatherGetSuccess
        // keep their previous values.
        ImageRequest imgRequest = new ImageRequest(FeedApi.getImageUrl(baseUrl, name),
                respListen, 60, 60, Bitmap.Config.RGB_565, errListen);
        mQueue.add(imgRequest);
    }

    private void getUserIcon() {
        // The login state and the avatar file name come from preferences, and the file name is
        // resolved against the configured launcher image base URL.
        boolean isLogin = PreferenceUtil.getInstance(this).getBoolean(
                "preference_key_is_login", false);
        if (isLogin) {
            ImageLoader imageLoader = MyApplication.getInstance().getImageLoader();
            String baseUrl = ConfigManager.instance().getUrlById("th.jx.feed.launcher.images");
            String name = PreferenceUtil.getInstance(this).getString(
                    "preference_users_face_url");
            mIvUserHead.setErrorImageResId(R.drawable.user_icon);
            mIvUserHead.setImageUrl(FeedApi.getImageUrl(baseUrl, name), imageLoader);
        } else {
            // A null URL clears any earlier avatar, so after logout the default user icon set in
            // initContentView is shown.
            mIvUserHead.setImageUrl(null, null);
        }
    }

    private void getHomePage() {
        MenuTargetView tv = new MenuTargetView();
        // This method leaves the push target mPushTarget untouched. The "home" category is created
        // once and registered under tv, then reused on later calls.
        CategoryTargetView ctv = DataProviderSingleContent.getInstance().getCategoryTargetView(tv);
        if(ctv==null){
            ctv = new CategoryTargetView();
            ctv.setMenuId("home");
            DataProviderSingleContent.getInstance().addCategoryTargetView(tv, ctv);
        }

        DataProviderContent.getInstance().getContent(mQueue,
                new DataProviderListener<Content>() {
                    @Override
                    public void onGetStarted() {

                    }

                    @Override
                    public void onGetCompleted(GetDataResult result, Content data) {
                        if (!isActivityDestroyed()) {
                            if (result.isSuccess()) {
                                // The loading view takes numeric states: 0 when data arrives, 3
                                // when the request fails, 2 when the content body is empty, and 1
                                // when the menu request starts.
                                mLoadingView.setStatus(0);
                                dealGetAllData(data);
                            } else {
                                mLoadingView.setStatus(3);
                            }
                        }
                    }
                }, ctv, 0,false);
    }

    private void dealGetAllData(Content data) {

        //顶部轮播图
        if (data.getContent() == null) {
            // A response with no content body leaves the gallery and ads unchanged.
            mLoadingView.setStatus(2);
        } else {

            List<ContentItem> items = new ArrayList<ContentItem>();
            if (data.getContent().getItems() != null
                    && data.getContent().getItems().length > 0) {
                items.addAll(Arrays.asList(data.getContent().getItems()));
                // The gallery is rebuilt only when there is at least one item, so an empty list
                // keeps whatever the gallery showed before.
                updateGallayView(items);
            }

            //广告
            ArrayList<ContentItem> adItems = new ArrayList<ContentItem>();
            if (data.getContent().getAdItems() != null
                    && data.getContent().getAdItems().length > 0) {
                adItems.addAll(Arrays.asList(data.getContent().getAdItems()));
                // The ad slots are likewise updated only for a non-empty ad array.
                updateAdvertisements(adItems);
            }
        }

    }

    /**
     * Returns the items whose target view menu id equals modelString exactly, in input order;
     * items with a null or empty menu id are skipped, and no match gives an empty list.
     */
    private List<ContentItem> getModelItems(ContentItem[] items, String modelString) {
        List<ContentItem> modelItems = new ArrayList<ContentItem>();
        for (ContentItem item : items) {
            String str = item.getTargetView().getMenuId();
            if (!TextUtils.isEmpty(str)) {
                if (str.equals(modelString)) {
                    modelItems.add(item);
                }
            }
        }
        return modelItems;
    }

    private void updateGallayView(List<ContentItem> items) {
        mGalleryItems = items;
        mGalleryAdapter = new MyPageAdapter<ContentItem>(this,
                ContentItemImageView.class,
                mGalleryItems, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Which item was tapped is worked out from the pager's current page, not from the
                // clicked view itself.
                int i = mGallayViewPage.getCurrentItem();
                // Show mode "1" opens the item's target through toSummaryActivity, mode "2" opens
                // its link in WebViewActivity, and any other mode does nothing.
                if ("1".equals(mGalleryItems.get(i).getShowMode())) {
                    toSummaryActivity(mGalleryItems.get(i)
                            .getTargetView());
                } else if ("2".equals(mGalleryItems.get(i)
                        .getShowMode())) {
                    final Intent intent = new Intent(MainActivity_Fn.this,
                            WebViewActivity.class);
                    intent.putExtra("INTENT_KEY_PARAM",
                            mGalleryItems.get(i).getLinkUrl());
                    startActivity(intent);
                }

            }});
        // A new adapter is created on every call, so the indicator has to be bound to the pager
        // again to follow the new page count.
        mGallayViewPage.setAdapter(mGalleryAdapter);
        mGallayIndicator.setViewPager(mGallayViewPage);
        mGalleryAdapter.notifyDataSetChanged();
        mGallayIndicator.notifyDataSetChanged();
        // Auto-scroll starts only after data arrives; initGallayView only configures it.
        mGallayViewPage.startAutoScroll();
    }

    private void updateAdvertisements(ArrayList<ContentItem> adItems) {
        String baseUrl = ConfigManager.instance().getUrlById("th.jx.feed.menu.images");
        // Fills at most four slots: with six ad items only the first four are shown, and with two
        // items slots 3 and 4 keep their earlier content.
        int adNum = 4;
        if (adItems.size() < 4) {
            adNum = adItems.size();
        }
        NetworkImageView[] imageViews = {mAdImageView1, mAdImageView2,
                mAdImageView3, mAdImageView4};
        for (int i = 0; i < adNum; i++) {
            ContentItem item = adItems.get(i);
            NetworkImageView imageView = imageViews[i];
            initAdData(item, imageView, baseUrl);
        }
    }

    private void initAdData(ContentItem item, NetworkImageView imageView,
                            String baseUrl) {
        if (item.getThumbUrls() != null && item.getThumbUrls().length > 0) {
            String url = item.getThumbUrls()[0];
            imageView.setImageUrl(FeedApi.getImageUrl(baseUrl, url), mImageLoader);
            // The item is stored as the view tag, and onClick dispatches on it; an item without
            // thumbnails leaves its slot with no image, no listener and no tag.
            imageView.setOnClickListener(this);
            imageView.setTag(item);
        }
    }
    private void getMenu() {
        DataProviderMenu.getInstance().getMenu(mQueue,
                new DataProviderListener<Menu>() {
                    @Override
                    public void onGetStarted() {
                        // Status 1 is set while the menu request runs.
                        mLoadingView.setStatus(1);
                    }

                    @Override
                    public void onGetCompleted(GetDataResult result, Menu data) {
                        MyLog.d("onGetCompleted Menu isDestroyed()="
                                + Boolean.valueOf(isActivityDestroyed())
                                + " mActivityStopFlag="
                                + Boolean.valueOf(mActivityStopFlag));
                        // A result that arrives while the activity is stopped is dropped and
                        // requested again in onStart. A result after destroy is dropped. Request
                        // code 12 in onActivityResult also clears the stop flag and calls getMenu
                        // again.
                        if (!isActivityDestroyed() && !mActivityStopFlag) {
                            if (result.isSuccess()) {
                                addLeftMenu(data);
                                addRightMenu(data);

                                // Sliding is enabled together with the new right menu fragment,
                                // never before it.
                                getSlidingMenu().setSlidingEnabled(true);
                                mLoadingView.setStatus(0);
                            } else {
                                mLoadingView.setStatus(3);
                            }
                        } else if (mActivityStopFlag) {
                            // A result that came in while the activity was destroyed but not
                            // stopped is discarded without being marked pending.
                            mMenuPending = true;
                        }
                    }
                });
    }

    protected void addLeftMenu(Menu data) {

        if(data.getContent()!=null) {
            com.welravio.app.digitalcity.bean.menu.MenuItem[] items = data.getContent().getLeftItems();
            ArrayList<com.welravio.app.digitalcity.bean.menu.MenuItem> list =
                    new ArrayList<com.welravio.app.digitalcity.bean.menu.MenuItem>();

            // The first nine left items fill the grid and items 9 to 16 go to the home tiles, so
            // the left items array must hold at least 17 entries, or indexing throws
            // ArrayIndexOutOfBoundsException.
            for (int i=0; i<9; i++) {
                list.add(items[i]);
            }
            final MyListAdapter<com.welravio.app.digitalcity.bean.menu.MenuItem> adapter =
                    new MyListAdapter<com.welravio.app.digitalcity.bean.menu.MenuItem>(this, MenuItemViewGrid.class, list);
            mGridView.setAdapter(adapter);
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Grid positions map one to one onto the first nine left items captured in
                    // list.
                    com.welravio.app.digitalcity.bean.menu.MenuItem menuItem = list.get(position);
                    onLeftMenuItemClicked(menuItem.getTargetView());
                }
            });
            adapter.notifyDataSetChanged();
            mContentLinear.setVisibility(View.VISIBLE);
            // Tiles are filled only after the grid adapter is set and the content area is shown.
            addHomeMenu(items);
        }
    }

    private void addHomeMenu(com.welravio.app.digitalcity.bean.menu.MenuItem[] list) {
        // Indices 9-11 fill the three-tile row and 12-16 fill the five-tile row, in view order.
        com.welravio.app.digitalcity.bean.menu.MenuItem menuItem = list[9];
        initHomeMenu(menuItem, mAdImageView21, mAdTextView21, mLinear21);
        menuItem = list[10];
        initHomeMenu(menuItem, mAdImageView22, mAdTextView22, mLinear22);
        menuItem = list[11];
        initHomeMenu(menuItem, mAdImageView23, mAdTextView23, mLinear23);

        menuItem = list[12];
        initHomeMenu(menuItem, mAdImageView31, mAdTextView31, mLinear31);
        menuItem = list[13];
        initHomeMenu(menuItem, mAdImageView32, mAdTextView32, mLinear32);
        menuItem = list[14];
        initHomeMenu(menuItem, mAdImageView33, mAdTextView33, mLinear33);
        menuItem = list[15];
        initHomeMenu(menuItem, mAdImageView34, mAdTextView34, mLinear34);
        menuItem = list[16];
        initHomeMenu(menuItem, mAdImageView35, mAdTextView35, mLinear35);
    }

    private void initHomeMenu(com.welravio.app.digitalcity.bean.menu.MenuItem menuItem,
                              NetworkImageView networkImageView, TextView textView, View linearLayout) {
        // A null menu item leaves its tile untouched, without icon, title or click handler.
        if (menuItem != null) {
            String baseUrl = ConfigManager.instance().getUrlById("th.jx.feed.menu.images");
            String iconString = menuItem.getLeftIcon();
            String titleString = menuItem.getTitle();
            networkImageView.setImageUrl(FeedApi.getImageUrl(baseUrl, iconString),
                    mImageLoader);
            textView.setText(titleString);
            // The tile container carries the menu item as its tag, so a tap goes through onClick
            // to onLeftMenuItemClicked.
            linearLayout.setOnClickListener(this);
            linearLayout.setTag(menuItem);
        }
    }
    class MMyListAdapter extends MyListAdapter<com.welravio.app.digitalcity.bean.menu.MenuItem> {
        public MMyListAdapter(Context context,
                              Class<? extends BaseViewGroup<com.welravio.app.digitalcity.bean.menu.MenuItem>> type,
                              List<com.welravio.app.digitalcity.bean.menu.MenuItem> list) {
            super(context, type, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v =  super.getView(position, convertView, parent);
            // Splits the parent's measured height into three equal rows; a 900 px parent, for
            // example, gives 300 px per row, and the integer division drops any remainder.
            int rowHeight = parent.getMeasuredHeight() / 3;
            AbsListView.LayoutParams param =(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
            v.setLayoutParams(param);
            return v;
        }
    }
    protected void addRightMenu(Menu data) {
        if(data.getContent()!=null) {
            FragmentTransaction ft = getSupportFragmentManager()
                    .beginTransaction();
            // A new fragment is created for each successful menu load and replaces the one in the
            // frame, so repeated loads do not stack fragments.
            mRightFrag = new MenuFragment();

            Bundle bundle = new Bundle();
            bundle.putString("FRAGMENT_KEY_MENU_TYPE", "RIGHT");
            // Expects a non-null right items array, because Arrays.asList needs an array to wrap.
            bundle.putParcelableArrayList("INTENT_KEY_PARAM",
                    new ArrayList<>(Arrays.asList(data.getContent().getRightItems())));
            mRightFrag.setArguments(bundle);
            // The transaction is committed right away, and getMenu applies results only when the
            // activity is neither stopped nor destroyed.
            ft.replace(R.id.id_menu_frame_right, mRightFrag);
            ft.commit();
        }
    }

    @Override
    public void onMenuItemclicked(MenuTargetView tv, String menuType, String code) {
        // A null target only resets the loading view to status 0 and does not navigate.
        if(tv==null) {
            mLoadingView.setStatus(0);
        }else{
            if (menuType.equals("LEFT")) {
                onLeftMenuItemClicked(tv);
            } else if (menuType.equals("RIGHT")) {
                onRightMenuItemClicked(tv);
            }
            // The code is saved under a per-menu preference key built from the params id, and only
            // when both the code and the params are non-null.
            if (code != null && tv.getParams() != null) {
                PreferenceUtil.getInstance(this).setString(
                        "preference_menu_hint_" + tv.getParams().getId(), code);
            }
        }
    }
    private void onLeftMenuItemClicked(MenuTargetView tv) {
        String type = tv.getFlavor();
        // A target with an empty flavor does nothing. A weather params flavor is checked first and
        // wins over the target's own flavor, so a webview target with weather params still opens
        // WeatherActivity.
        if (!TextUtils.isEmpty(type)) {
            if (tv.getParams() !=null && tv.getParams().getFlavor()!=null && tv.getParams().getFlavor().equalsIgnoreCase("weather")) {
                Intent intent2 = new Intent(this,WeatherActivity.class);
                startActivity(intent2);
            }
            else if (tv.getFlavor().equals("webview")) {
                // Expects non-null params on a webview target, because the link, title and id all
                // come from them.
                final Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("INTENT_KEY_PARAM", tv.getParams().getLinkUrl());
                intent.putExtra("menuTitle", tv.getTitle());
                intent.putExtra("intent_key_param_id", tv.getParams().getId());
                startActivity(intent);
            } else if (type.equals("barcode")) {
                Intent openCameraIntent = new Intent(this,
                        CaptureActivity.class);
                startActivityForResult(openCameraIntent, Constants.REQUEST_CODE_BARCODE);
            } else if (type.equals("erweima")) {

            } else {
                // Any flavor that is not matched above, the empty "erweima" branch aside, opens
                // SubMainActivity with the whole target as a Serializable or Parcelable extra.
                Intent intent = new Intent(this, SubMainActivity.class);
                intent.putExtra("param", tv);
                startActivity(intent);
            }
        }
    }

    private void onRightMenuItemClicked(MenuTargetView tv) {
        String type = tv.getType();

        // The id is recorded before dispatch, so it is also updated for flavors that later do
        // nothing.
        if (tv.getParams() != null) {
            mRightMenuId = tv.getParams().getId();
        }

        // Only targets of type "native" navigate; a null type or any other type is ignored.
        if (type != null) {
            if (type.equals("native")) {
                String flavor = tv.getFlavor();

                // Category and content targets open SlideContentActivity for a result, with the
                // target and the id recorded above.
                if (flavor.equals("category") || flavor.equals("content")) {
                    Intent intent = new Intent(this, SlideContentActivity.class);
                    intent.putExtra("INTENT_KEY_MENU_TARGETVIEW", tv);
                    intent.putExtra("INTENT_KEY_MENU_ID", mRightMenuId);
                    startActivityForResult(intent, 0);
                } else if (flavor.equals("login")) {
                    String uid = PreferenceUtil.getInstance(this)
                            .getString("preference_user_id");
                    Intent intent = new Intent(this, PersonalCenterActivity.class);
                    intent.putExtra("INTENT_KEY_PERSON_ID", uid);
                    startActivity(intent);
                } else if (flavor.equals("barcode")) {
                    Intent openCameraIntent = new Intent(this,
                            CaptureActivity.class);
                    startActivityForResult(openCameraIntent, Constants.REQUEST_CODE_BARCODE);
                } else if (flavor.equals("setting")) {
                    startActivityForResult(new Intent(this,
                            SettingActivity.class), 0);
                } else if (flavor.equals("share")) {
                    ShareCommon.getInstance().toastShare(this);
                } else if (flavor.equals("download")) {
                    Intent intent = new Intent(this,
                            DownloadContentActivity.class);
                    intent.putExtra("INTENT_KEY_MENU_TARGETVIEW", tv);
                    startActivityForResult(intent, 1);
                }
            }

        }
    }


    private TextView mTitle;
    private CircleNetworkImageView mIvUserHead;

    protected void setActionBarTitle(String title) {
        mTitle.setText(title);

    }

    private boolean backKeyClickedOnce = false;

    /**
     * Clears the double-back flag on a background thread after 4 seconds, so the second back press
     * has to come within that window to exit.
     */
    private void resetBackKeyClickFlag() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An interrupted sleep is only logged, and the flag is still cleared straight
                    // away.
                    Thread.sleep(4 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Written from the worker thread; onKeyDown reads it on the UI thread.
                backKeyClickedOnce = false;
            }
        }).start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                List<Fragment> fragments = getSupportFragmentManager()
                        .getFragments();
                // Back goes straight to the default handling when the fragment manager reports no
                // fragment list or when the sliding menu is open, and the latter lets the library
                // close the menu.
                if (fragments == null) {
                    return super.onKeyDown(keyCode, event);
                }

                if (getSlidingMenu().isMenuShowing()) {
                    return super.onKeyDown(keyCode, event);
                }

                // Both app types follow the same double-press rule.
                if (Constants.APP_TYPE == 3) {
                    if (backKeyClickedOnce) {// 如果已经按过一次退出，如果继续按就退出
                        return super.onKeyDown(keyCode, event);
                    } else {
                        // The first press only arms the flag, shows the exit hint and is consumed
                        // by returning true below.
                        backKeyClickedOnce = true;
                        Toast.makeText(this, R.string.click_to_exit,
                                Toast.LENGTH_SHORT).show();
                        resetBackKeyClickFlag();
                    }
                } else {
                    if (backKeyClickedOnce) {// 如果已经按过一次退出，如果继续按就退出
                        return super.onKeyDown(keyCode, event);
                    } else {
                        backKeyClickedOnce = true;
                        Toast.makeText(this, R.string.click_to_exit,
                                Toast.LENGTH_SHORT).show();
                        resetBackKeyClickFlag();
                    }
                }
                // Consumed, so the first press never reaches the default back handling.
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyLog.d("onActivityResult .. requestCode=" + requestCode);
        switch (requestCode) {
            case Constants.REQUEST_CODE_BARCODE:
                // A successful scan's "result" string is handed on to ScanningResultActivity; a
                // cancelled scan does nothing.
                if (resultCode == RESULT_OK) {
                    Intent intent = new Intent(MainActivity_Fn.this,
                            ScanningResultActivity.class);
                    intent.putExtra("result", data.getExtras().getString("result"));
                    startActivity(intent);
                }
                break;
            case Constants.REQUEST_CODE_JPUSH_RETURN:
                // The stop flag is cleared before getMenu so that the returning menu result is
                // applied at once and not marked pending.
                mActivityStopFlag = false;
                getMenu();
                break;
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // Every launch, including those from menu, gallery, ad and push handlers, marks ConfigHelp
        // as having started a new screen before the activity starts.
        mConfigHelp.setIsNewFlag();
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Same ConfigHelp marking for launches that expect a result, such as the barcode scan and
        // the settings, download and slide-content screens.
        mConfigHelp.setIsNewFlag();
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * Reports true from construction until onCreate clears the flag, and again from onDestroy
     * onwards.
     */
    public boolean isActivityDestroyed() {
        return mActivityDestroyFlag;
    }

    /**
     * Maps a content type, matched without regard to case, to a detail activity and passes the id
     * and menu id as extras.
     */
    protected void toSummaryActivity(ContentTargetView targetView) {
        Intent intent = new Intent();
        Class<?> targetActivity = null;
        String id = targetView.getId();
        String type = targetView.getType();
        String menuId = targetView.getMenuId();
        // A target with no type is ignored.
        if (type == null) {
            return;
        }

        // "news", "estate" and "ad" all open SummaryNewsActivity.
        if (type.equalsIgnoreCase("news") || type.equalsIgnoreCase("estate")) {
            targetActivity = SummaryNewsActivity.class;
        } else if (type.equalsIgnoreCase("photo")) {
            targetActivity = SummaryImageActivity.class;
        } else if (type.equalsIgnoreCase("player")) {
            // A player target under menu id "station" opens the audio screen; otherwise the video
            // screen is chosen by Constants.APP_TYPE (1, 6, or any other value).
            if ("station".equals(menuId)) {
                targetActivity = SummaryAudioActivity.class;
            } else {
                if (Constants.APP_TYPE == 1) {
                    targetActivity = SummaryVideoActivity_Edu.class;
                } else if (Constants.APP_TYPE == 6) {
                    targetActivity = SummaryVideoActivity2_fn.class;
                } else {
                    targetActivity = SummaryVideoActivity.class;
                }
            }
        } else if (type.equalsIgnoreCase("commodity")) {
            targetActivity = SummaryCommodityActivity.class;
        } else if (type.equalsIgnoreCase("localView")) {
            targetActivity = SummaryLocalCityActivity.class;
        } else if (type.equalsIgnoreCase("ad")) {
            targetActivity = SummaryNewsActivity.class;
        }
        // An unrecognised type leaves targetActivity null, and nothing is started.
        if (targetActivity != null) {
            intent.putExtra("INTENT_KEY_PARAM", id);
            intent.putExtra("INTENT_KEY_MENU_ID", menuId);
            intent.setClass(this, targetActivity);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the view tag: MenuItem tags come from the home tiles and ContentItem tags
        // from the ad slots, and views without a tag do nothing.
        Object obj = view.getTag();
        if (obj instanceof com.welravio.app.digitalcity.bean.menu.MenuItem) {
            com.welravio.app.digitalcity.bean.menu.MenuItem item = (com.welravio.app.digitalcity.bean.menu.MenuItem) obj;
            onLeftMenuItemClicked(item.getTargetView());
        } else if (obj instanceof ContentItem) {
            ContentItem item = (ContentItem) obj;
            // Ad items use show mode "2" for a web link. Mode "1" always opens
            // SummaryNewsActivity, whatever the target type, unlike gallery items, which go
            // through toSummaryActivity.
            if ("2".equals(item.getShowMode())) {
                final Intent intent = new Intent(this,
                        WebViewActivity.class);
                intent.putExtra("INTENT_KEY_PARAM",
                        item.getLinkUrl());
                startActivity(intent);
            } else if ("1".equals(item.getShowMode())) {
                String id = item.getTargetView().getId();
                String menuId = item.getTargetView().getMenuId();
                Intent intent = new Intent(this, SummaryNewsActivity.class);
                intent.putExtra("INTENT_KEY_PARAM", id);
                intent.putExtra("INTENT_KEY_MENU_ID", menuId);
                startActivity(intent);
            }
        }
    }
}

/*
 * Plays one summary item's video or live stream above a tabbed pager, and fills the tabs from feed
 * requests. onCreate either builds a local live summary from an intent video URL or fetches the
 * summary through a Volley queue. dealSummary then picks the page set by content type and starts
 * playback; for live or station content it also fires three programme-guide requests, and each
 * result fills its own list. Item clicks set the shared path field and play it through
 * onStreamSelected, which opens the URL on the controller. Orientation changes swap precomputed
 * layout params, but they are postponed while the player is full screen and reapplied from the
 * full-screen listener.
 */
package com.welravio.app.digitalcity.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.neulion.media.control.AudioService;
import com.neulion.media.control.MediaControl;
import com.neulion.media.control.MediaLog;
import com.neulion.media.control.MediaRequest;
import com.neulion.media.control.MediaStrategy;
import com.neulion.media.control.impl.CommonVideoController;
import com.neulion.media.control.impl.CommonVideoView;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.NotificationInstance;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.adapter.MyListAdapter;
import com.welravio.app.digitalcity.api.ConfigHelp;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.CreditManager;
import com.welravio.app.digitalcity.api.DeviceManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.api.Provider;
import com.welravio.app.digitalcity.base.BaseConfigActivity;
import com.welravio.app.digitalcity.base.BaseViewGroup;
import com.welravio.app.digitalcity.base.ProviderListener;
import com.welravio.app.digitalcity.bean.ProviderResult;
import com.welravio.app.digitalcity.bean.summary.EpisodeItem;
import com.welravio.app.digitalcity.bean.summary.Summary;
import com.welravio.app.digitalcity.bean.video.Epg;
import com.welravio.app.digitalcity.bean.video.Program;
import com.welravio.app.digitalcity.common.DeviceUtil;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.common.ShareCommon;
import com.welravio.app.digitalcity.ui.EpisodeItemView;
import com.welravio.app.digitalcity.ui.EpisodeItemView2;
import com.welravio.app.digitalcity.widget.LoadingView;
import com.welravio.app.digitalcity.widget.VolumnController;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Screen that plays one summary's video or live stream above a tabbed pager. The content type
 * decides the tabs: "live" and "station" get three programme-guide lists, other types get an introduction page
 * and an episode list.
 */
public class SummaryVideoActivity extends BaseConfigActivity implements AdapterView.OnItemClickListener {

    /**
     * While null, initComponent skips loading a media strategy and the controller keeps whatever
     * it already has.
     */
    private static final String DEFAULT_PLAYER_STRATEGY = null;
    /**
     * While null, onStreamSelected plays the URL it is given unchanged.
     */
    private static final String TEST_URL = null;

    /**
     * One strategy instance is reused: it is cleared and refilled in initComponent when a default
     * string exists, and cleared again in onDestroy.
     */
    private final MediaStrategy mMediaStrategy = new MediaStrategy();
    /**
     * Created lazily by setOrientation on first use and reused for every later orientation change.
     */
    private LayoutHelper mHelper;

    /**
     * URL last chosen for playback; play() hands it to onStreamSelected, and onTrunLiveClicked
     * compares it with mLiveUrl.
     */
    private String path = "";// 已经播放的节目url
    /**
     * Selects the pages in MyViewPageAdapter and the branch in onItemClick; starting as an empty
     * string keeps their equals calls from seeing null before a summary arrives.
     */
    private String type = "";// 节目类型

    private String summaryId = "";// 进入详情页的参数
    private String mTitle;// 节目标题
    /**
     * Read by MyViewPageAdapter.getCount; dealSummary sets 3 for live or station and 2 otherwise,
     * before a new adapter is attached.
     */
    private int mPageCount = 2;
    // VideoController
    private CommonVideoController mController;
    private LoadingView mLoadingView;
    private View mContentView;

    private View mIntroductionView; // 点播(直播) 介绍布局

    private TextView mIntroductionTv; // 直播介绍

    private View mDescView; // 点播节目简介布局

    private TextView mDescTextView; // 节目简介

    private ViewPager mPage;

    private TabPageIndicator mSlideIndicator;

    private MyViewPageAdapter mViewPageAdapter;

    private List<String> mPageTitle;

    private View mEpisodeView;
    private ListView mEpisodeListView;
    private MyListAdapter<EpisodeItem> mListAdapter;
    private List<EpisodeItem> mEpisodeItems;

    // live
    private View mEpisodeYesterDayView;
    /**
     * dealEpg fills the YesterDay list with the day -2 guide, the Today list with day -1 and the
     * Tomorrow list with day 0; these back pager pages 0, 1 and 2 in that order.
     */
    private ListView mEpisodeYesterDayListView;
    private MyListAdapter<EpisodeItem> mListAdapterYesterDay;
    private List<EpisodeItem> mEpisodeItemsYesterDay;

    private View mEpisodeTodayView;
    private ListView mEpisodeTodayListView;
    private MyListAdapter<EpisodeItem> mListAdapterToday;
    private List<EpisodeItem> mEpisodeItemsToday;

    private View mEpisodeTomorrowView;
    private ListView mEpisodeTomorrowListView;
    private MyListAdapter<EpisodeItem> mListAdapterTomorrow;
    private List<EpisodeItem> mEpisodeItemsTomorrow;

    private RequestQueue mQueue;
    private ConfigHelp mConfigHelp;
    private VolumnController mVolumnController;
    private TextView mBtTrunLive;
    private ImageView mBtShare;
    private ImageView mAdvertImage;
    private String mDescription;
    private String mCurVideoUrl;
    /**
     * Set only in the live/station branch of dealSummary, right after initLivePageView has created
     * the three guide lists.
     */
    private String mLiveUrl;// 直播连接地址
    private String mMenuId; // 栏目id
    private String mVideoUrlString; // 传入的视频地址
    private CommonVideoView mVideoView;
    /**
     * Set to the type passed to playAd (-1 from getAdvert), and reset to 0 whenever
     * onStreamSelected opens a stream.
     */
    private int mCurrentPlay;// 当前播放的是广告还是视频 ，
    private boolean mRequestedChangeOrientation;
    private String mAdUrl = null; // 广告url

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Routes the player library's log output through DemoMediaLogger.
        MediaLog.setLogger(new DemoMediaLogger());

        // The instance must be created before getInstance is used on the next line.
        DeviceManager.createInstance(this);
        DeviceManager.getInstance().setScreenOrientation(this);

        setContentView(R.layout.summary_video_activity);
        // Runs before initComponent, so mController is still null here and the layout is applied
        // at once rather than deferred.
        setOrientation(getResources().getConfiguration());
        mConfigHelp = new ConfigHelp(this);
        mConfigHelp.onCreate(savedInstanceState);
        mQueue = Volley.newRequestQueue(this);
        summaryId = getIntent().getStringExtra("INTENT_KEY_PARAM");
        mMenuId = getIntent().getStringExtra("INTENT_KEY_MENU_ID");
        mVideoUrlString = getIntent().getStringExtra(Constants.INTENT_KEY_VIDEO_URL);
        mDescription = getIntent().getStringExtra(Constants.INTENT_KEY_DESCRIPTION);
        // Both init methods must run before dealSummary, which uses the controller, the video
        // view, the pager and the indicator.
        initComponent();
        initPageView();
        mVolumnController = new VolumnController(this);
        // With a video URL extra no summary request is made: a summary of type "live" is built
        // locally, so dealSummary takes the live branch and plays that URL. No channel is set on
        // it, yet getAllEPG is still called with whatever getChannel returns.
        if (mVideoUrlString != null) {
            Summary summary = new Summary();
            // ContentData is an inner class and needs an enclosing Summary instance; a separate
            // one is used, and only contentData is attached to summary.
            Summary.ContentData contentData = new Summary().new ContentData();
            contentData.setType("live");
            contentData.setVideoUrl(mVideoUrlString);
            contentData.setSummary(mDescription);
            summary.setContent(contentData);
            dealSummary(summary);
        } else {
            // onCreate already runs on the UI thread, so runOnUiThread executes getSummary
            // immediately instead of queuing it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getSummary();
                }

            });
        }
    }

    @Override
    protected void onStart() {
        // For every app type except 4, the notification is cancelled each time the screen starts.
        if (Constants.APP_TYPE != 4) {
            NotificationInstance.getInstance(getApplicationContext()).cancelNotification();
        }
        // The audio service is stopped while this screen is visible and started again in onStop.
        AudioService.stopService(getApplicationContext());
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mController != null) {
            // Advertisement playback follows the activity lifecycle: resumed here and paused in
            // onPause.
            mController.resumeAdvertisement();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mController != null) {
            mController.pauseAdvertisement();
        }
    }

    @Override
    protected void onStop() {

        super.onStop();
        mConfigHelp.onStop();
        AudioService.startService(getApplicationContext(), true);
    }

    @Override
    protected void onDestroy() {
        // The player is released before the activity's own teardown; the field clearing below
        // follows it.
        if (mController != null) {
            mController.releaseMedia();
        }
        super.onDestroy();

        mMediaStrategy.clean();
        mHelper = null;

        path = null;
        type = null;
        summaryId = null;
        mMenuId = null;

        mController = null;
        mLoadingView = null;
        mContentView = null;
        mIntroductionView = null;
        mIntroductionTv = null;
        mDescView = null;
        mDescTextView = null;

        mTitle = null;

        mPage = null;
        mSlideIndicator = null;
        mViewPageAdapter = null;
        mPageTitle = null;

        mEpisodeView = null;
        mEpisodeListView = null;
        mListAdapter = null;
        mEpisodeItems = null;

        mEpisodeYesterDayView = null;
        mEpisodeYesterDayListView = null;
        mListAdapterYesterDay = null;
        mEpisodeItemsYesterDay = null;

        mEpisodeTodayView = null;
        mEpisodeTodayListView = null;
        mListAdapterToday = null;
        mEpisodeItemsToday = null;

        mEpisodeTomorrowView = null;
        mEpisodeTomorrowListView = null;
        mListAdapterTomorrow = null;
        mEpisodeItemsTomorrow = null;

        mVolumnController = null;

        mBtTrunLive = null;
        mBtShare = null;

        mVideoUrlString = null;
        mDescription = null;
        mCurVideoUrl = null;
        mVideoView = null;
        // Pending summary and guide requests are cancelled and the queue stopped before the
        // reference is dropped.
        mQueue.cancelAll();
        mQueue.stop();
        mQueue = null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The config helper writes its state into the bundle before the activity saves its own.
        mConfigHelp.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    private void initComponent() {

        View videoView = findViewById(R.id.d_video_view);
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        // Height is screen width × 9 / 16 in integer maths, giving a 16:9 box; a 1080 px wide
        // screen gives 9720 / 16 = 607 px.
        param.height = DeviceUtil.getSreenWidth(this) * 9 / 16;
        videoView.setLayoutParams(param);

        CommonVideoController c = (CommonVideoController) findViewById(R.id.d_video_controller);
        // On completion the player leaves full screen and pins the control bar on; the null check
        // covers callbacks after onDestroy has cleared mController.
        c.setOnCompletionListener(new MediaControl.OnCompletionListener() {

            @Override
            public void onCompletion() {
                if (mController != null) {
                    mController.setFullScreen(false);
                    mController.setKeepControlBar(true);
                }
            }
        });
        // Once media is prepared the bar is unpinned and hidden, which undoes the pin set on
        // completion.
        c.setOnPreparedListener(new MediaControl.OnPreparedListener() {

            @Override
            public void onPrepared() {
                mController.setKeepControlBar(false);
                mController.hideControlBar();
            }
        });
        if (DEFAULT_PLAYER_STRATEGY != null) {
            MediaStrategy strategy = mMediaStrategy;
            strategy.clean();
            strategy.fromString(DEFAULT_PLAYER_STRATEGY);
            c.setMediaStrategy(strategy);
        }
        c.setOnFullScreenChangedListener(mOnFullScreenChangedListener);
        mController = c;
        // Vertical drags on the player show the volume overlay as a 0–100 value; a percent of 0.35
        // shows 35.
        c.setOnControllerTouchLinstener(new CommonVideoController.OnControllerTouchLinstener() {
            @Override
            public void onScrollVertically(float percent, int value) {
                MyLog.d("yanjun", "percent=" + percent + " value=" + value);
                if (mVolumnController != null) {
                    mVolumnController.show(percent * 100);
                }
            }
        });
        // Same view as d_video_view above, now typed as CommonVideoView for the
        // setFullScreenOnLandscape calls.
        mVideoView = (CommonVideoView) findViewById(R.id.d_video_view);

        mLoadingView = (LoadingView) findViewById(R.id.id_content_loading_view);
        mContentView = findViewById(R.id.id_summary_video_content_view);
        mBtTrunLive = (TextView) findViewById(R.id.id_summary_video_trunlive_bt);
        mBtShare = (ImageView) findViewById(R.id.id_summary_video_share);
        mIntroductionView = findViewById(R.id.id_content_introduction_view);
        mIntroductionTv = (TextView) findViewById(R.id.id_content_introduction_tv);
        mAdvertImage = (ImageView) findViewById(R.id.video_advertment);
        // Both play-button hooks are empty, so taps on play or pause get no extra handling here.
        c.setOnClickPlayButtonListener(new CommonVideoController.OnClickPlayButtonListener() {

            @Override
            public void onClickToResum() {

            }

            @Override
            public void onClickToPause() {

            }
        });
    }

    /**
     * Only looks up the pager and indicator; an adapter is attached later by initVideoPageView or
     * initLivePageView, once the content type is known.
     */
    private void initPageView() {
        mPage = (ViewPager) findViewById(R.id.pager);
        mSlideIndicator = (TabPageIndicator) findViewById(R.id.indicator);

    }

    /**
     * Builds the two on-demand pages: an introduction text page and an episode list backed by
     * mEpisodeItems, whose clicks come back to onItemClick.
     */
    private void initVideoPageView() {
        mPageTitle = new ArrayList<String>();
        mPageTitle.add(getResources().getString(R.string.introduction));
        mPageTitle.add(getResources().getString(R.string.episode));

        mDescView = LayoutInflater.from(this).inflate(R.layout.episode_desc_view, null);
        mDescTextView = (TextView) mDescView.findViewById(R.id.textView1);

        mEpisodeView = LayoutInflater.from(this).inflate(R.layout.episode_list_view, null);
        mEpisodeListView = (ListView) mEpisodeView.findViewById(R.id.listView1);
        mEpisodeItems = new ArrayList<EpisodeItem>();
        mListAdapter = new MyListAdapter<EpisodeItem>(this, EpisodeItemView2.class, mEpisodeItems);
        mEpisodeListView.setAdapter(mListAdapter);
        mEpisodeListView.setOnItemClickListener(this);

        // A fresh adapter is created after mPageCount is set, so the pager sees a count of 2.
        mViewPageAdapter = new MyViewPageAdapter();
        mPage.setAdapter(mViewPageAdapter);
        mSlideIndicator.setViewPager(mPage);
        mSlideIndicator.setCurrentItem(0);
        mSlideIndicator.notifyDataSetChanged();
    }

    /**
     * Builds three guide pages from the same list layout, each with its own item list and
     * MyEpiosdeListAdapter; the three titles match mPageCount 3.
     */
    private void initLivePageView() {
        mPageTitle = new ArrayList<String>();
        mPageTitle.add("前天");
        mPageTitle.add("昨天");
        mPageTitle.add("今天");

        mEpisodeYesterDayView = LayoutInflater.from(this).inflate(R.layout.episode_list_view, null);
        mEpisodeYesterDayListView = (ListView) mEpisodeYesterDayView.findViewById(R.id.listView1);
        mEpisodeItemsYesterDay = new ArrayList<EpisodeItem>();
        mListAdapterYesterDay = new MyEpiosdeListAdapter(this, EpisodeItemView.class, mEpisodeItemsYesterDay);
        mEpisodeYesterDayListView.setAdapter(mListAdapterYesterDay);
        mEpisodeYesterDayListView.setOnItemClickListener(this);

        mEpisodeTodayView = LayoutInflater.from(this).inflate(R.layout.episode_list_view, null);
        mEpisodeTodayListView = (ListView) mEpisodeTodayView.findViewById(R.id.listView1);
        mEpisodeItemsToday = new ArrayList<EpisodeItem>();
        mListAdapterToday = new MyEpiosdeListAdapter(this, EpisodeItemView.class, mEpisodeItemsToday);
        mEpisodeTodayListView.setAdapter(mListAdapterToday);
        mEpisodeTodayListView.setOnItemClickListener(this);

        mEpisodeTomorrowView = LayoutInflater.from(this).inflate(R.layout.episode_list_view, null);
        mEpisodeTomorrowListView = (ListView) mEpisodeTomorrowView.findViewById(R.id.listView1);
        mEpisodeItemsTomorrow = new ArrayList<EpisodeItem>();
        mListAdapterTomorrow = new MyEpiosdeListAdapter(this, EpisodeItemView.class, mEpisodeItemsTomorrow);
        mEpisodeTomorrowListView.setAdapter(mListAdapterTomorrow);
        mEpisodeTomorrowListView.setOnItemClickListener(this);

        mViewPageAdapter = new MyViewPageAdapter();
        mPage.setAdapter(mViewPageAdapter);
        mSlideIndicator.setViewPager(mPage);
        // Starts on page 1, but dealSummary moves the indicator to page 2 right after this
        // returns.
        mSlideIndicator.setCurrentItem(1);
        mSlideIndicator.notifyDataSetChanged();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        MyLog.d("play onConfigurationChanged...");
        // Goes through setOrientation, which defers the layout swap while the player is full
        // screen.
        setOrientation(configuration);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves full screen; only a press made outside full screen goes through normal
        // back handling.
        if (mController != null && mController.isFullScreen()) {
            mController.setFullScreen(false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Closes the screen directly, without the full-screen check that onBackPressed makes.
     */
    public void onBackClicked(View v) {
        finish();
    }

    public void onShare(View view) {
        // Shares the title, menu id and mCurVideoUrl; only the "video" branch of onItemClick sets
        // mCurVideoUrl.
        ShareCommon.getInstance().showVideoShare(this, mTitle, mMenuId, mCurVideoUrl, null);
    }

    public void onTrunLiveClicked(View v) {
        // Acts only when a live URL is known, something has been chosen, and the current path
        // differs from it. mLiveUrl is set only after initLivePageView, so the three list views
        // exist whenever this check passes. The lists are each given position -1, and then the
        // live URL is played again.
        if (!TextUtils.isEmpty(mLiveUrl) && !TextUtils.isEmpty(path) && !mLiveUrl.equals(path)) {
            mEpisodeTodayListView.setItemChecked(-1, true);
            mEpisodeTomorrowListView.setItemChecked(-1, true);
            mEpisodeYesterDayListView.setItemChecked(-1, true);
            path = mLiveUrl;
            play();
        }
    }

    /**
     * Builds the URL from config id "th.jx.feed.summary" plus summaryId, and a body from the menu
     * id and summaryId, then parses the response into Summary on mQueue.
     */
    private void getSummary() {
        Provider<Summary> pd = new Provider<Summary>();
        pd.setOnProvderListener(new ProviderListener<Summary>() {

            @Override
            public void onGetStarted() {
                // The content stays hidden until onGetCompleted reports a message other than
                // "no_data" or "net_error".
                mLoadingView.setStatus(1);
                mContentView.setVisibility(View.GONE);
            }

            @Override
            public void onGetCompleted(ProviderResult result) {
                // "no_data" sets loading status 2, "net_error" status 3, and any other non-null
                // message status 0 and shows the content; a null message leaves the loading view
                // as it was.
                if (result.getMessage() != null) {
                    if (result.getMessage().equals("no_data")) {
                        mLoadingView.setStatus(2);
                    } else if (result.getMessage().equals("net_error")) {
                        mLoadingView.setStatus(3);
                    } else {
                        mLoadingView.setStatus(0);
                        mContentView.setVisibility(View.VISIBLE);

                    }
                }

            }

            @Override
            public void onDataChanged(Summary data) {
                // Only a status of exactly "success" reaches dealSummary; any other status changes
                // nothing on screen.
                if (data.getStatus() != null) {
                    if (data.getStatus().equals("success")) {
                        dealSummary(data);
                    }
                }
            }

        });
        String url = ConfigManager.instance().getUrlById("th.jx.feed.summary");
        url = FeedApi.getSummaryUrl(url, summaryId);
        String jsonValue = FeedApi.getSummaryJsonValue(mMenuId, summaryId, null);
        pd.get(mQueue, url, jsonValue, Summary.class);
    }

    private void dealSummary(Summary data) {
        // 根据节目类型type,判断生成不同样式的节目编辑单。
        if (data.getContent() != null && data.getContent().getType() != null) {
            mTitle = data.getContent().getTitle();
            type = data.getContent().getType();
            if (type != null) {
                // mPageCount has to be set before the init methods attach a new adapter, because
                // getCount reads it.
                if ("live".equals(type) || "station".equals(type)) {
                    mPageCount = 3;
                } else {
                    mPageCount = 2;
                }

                if ("live".equals(type) || "station".equals(type)) {
                    initLivePageView();
                    // Moves to page 2, the list filled from the day-0 guide.
                    mSlideIndicator.setCurrentItem(2);
                    path = data.getContent().getVideoUrl();
                    // Kept so that onTrunLiveClicked can return to the live stream after a guide
                    // programme has been played.
                    mLiveUrl = path;
                    play();
                    MyLog.d("channel:" + data.getContent().getChannel());
                    // Playback starts before any guide arrives; the three guide requests run
                    // independently of it.
                    getAllEPG(data.getContent().getChannel(), data.getContent().getVideoUrl());
                    if (data.getContent().getSummary() != null) {
                        mIntroductionTv.setText(data.getContent().getSummary());
                    }

                    mVideoView.setFullScreenOnLandscape(true);
                } else {
                    // The share button is made visible only for on-demand content.
                    mBtShare.setVisibility(View.VISIBLE);
                    initVideoPageView();
                    mViewPageAdapter.notifyDataSetChanged();
                    mSlideIndicator.notifyDataSetChanged();
                    if (data.getContent().getSummary() != null) {
                        mDescTextView.setText(data.getContent().getSummary());
                    }

                    EpisodeItem[] items = data.getContent().getEpisodes();
                    // With no episodes the method returns here, so nothing plays, landscape full
                    // screen stays unset, the live button stays visible and no credit action is
                    // sent.
                    if (items == null || items.length <= 0) {
                        return;
                    }
                    // 节目单列表，添加到list。
                    mEpisodeItems.addAll(Arrays.asList(items));
                    mListAdapter.notifyDataSetChanged();
                    mSlideIndicator.setCurrentItem(1);
                    // Auto-plays the first episode by calling the click handler directly with
                    // position 0; that branch never reads the view or id arguments. Row 0 is then
                    // marked checked.
                    onItemClick(mEpisodeListView, null, 0, 3);
                    mEpisodeListView.setItemChecked(0, true);
                    mVideoView.setFullScreenOnLandscape(true);
                    mBtTrunLive.setVisibility(View.GONE);
                }
                // The credit action is sent for app types other than 4 and 6, once for each
                // summary handled.
                if (Constants.APP_TYPE != 4 && Constants.APP_TYPE != 6) {
                    CreditManager.getInstance().sendAction("playVideo", this);
                }
            }

        }

    }

    // 请求前天，昨天，今天数据。
    private void getAllEPG(String channel, String liveUrl) {
        // Day offsets -2, -1 and 0 each make a separate request; dealEpg routes every response to
        // its list by this number, so the order of arrival does not matter.
        getEPG(channel, -2, liveUrl);
        getEPG(channel, -1, liveUrl);
        getEPG(channel, 0, liveUrl);
    }

    /**
     * The URL comes from config id "th.jx.feed.epg" plus the channel and day offset, with no body;
     * day and liveUrl are final so the listener can use them.
     */
    private void getEPG(String channel, final int day, final String liveUrl) {
        Provider<Epg> pd = new Provider<Epg>();
        pd.setOnProvderListener(new ProviderListener<Epg>() {

            @Override
            public void onGetStarted() {
                mLoadingView.setStatus(1);

            }

            @Override
            public void onGetCompleted(ProviderResult result) {
                // "no_data" and "net_error" both clear the loading view and show the introduction
                // view; any other message shows the content view.
                if (result.getMessage().equals("no_data")) {
                    mLoadingView.setStatus(0);
                    mIntroductionView.setVisibility(View.VISIBLE);
                } else if (result.getMessage().equals("net_error")) {

                    mLoadingView.setStatus(0);
                    mIntroductionView.setVisibility(View.VISIBLE);
                } else {
                    mLoadingView.setStatus(0);
                    mContentView.setVisibility(View.VISIBLE);

                }

            }

            @Override
            public void onDataChanged(Epg data) {

                if (data != null) {
                    dealEpg(data, day, liveUrl);
                } else {
                    MyLog.d("Get EPG error = null");
                }
            }

        });
        String url = ConfigManager.instance().getUrlById("th.jx.feed.epg");
        url = FeedApi.getEpgUrl(url, channel, day);
        pd.get(mQueue, url, null, Epg.class);
    }

    private void dealEpg(Epg data, int day, String liveUrl) {
        // Null programmes show the introduction view and leave all three lists unchanged.
        if (data.getPrograms() == null) {
            mIntroductionView.setVisibility(View.VISIBLE);
        } else {
            // Clearing before adding makes a repeated response for the same day replace that list
            // instead of appending to it.
            if (day == -2) {
                mEpisodeItemsYesterDay.clear();
                mEpisodeItemsYesterDay.addAll(pragramToEplisode(data.getPrograms(), liveUrl));
                mListAdapterYesterDay.notifyDataSetChanged();
            } else if (day == -1) {
                mEpisodeItemsToday.clear();
                mEpisodeItemsToday.addAll(pragramToEplisode(data.getPrograms(), liveUrl));
                mListAdapterToday.notifyDataSetChanged();
            } else if (day == 0) {
                mEpisodeItemsTomorrow.clear();
                mEpisodeItemsTomorrow.addAll(pragramToEplisode(data.getPrograms(), liveUrl));
                mListAdapterTomorrow.notifyDataSetChanged();
                // Only the day-0 response turns on full screen for landscape.
                mVideoView.setFullScreenOnLandscape(true);
            }
        }
    }

    /**
     * Each item gets the programme name as subtitle, copies the playable flag, and keeps only the
     * second space-separated token of the start value. Its URL is the live URL with every ".m3u8"
     * replaced by the programme's ppt value. For live URL "x/ch.m3u8" and ppt "_p" the item URL is
     * "x/ch_p", and a start of "A 08:30" gives a time of "08:30".
     */
    private List<EpisodeItem> pragramToEplisode(Program[] programs, String liveUrl) {

        List<EpisodeItem> items = new ArrayList<EpisodeItem>();

        for (Program p : programs) {
            EpisodeItem item = new EpisodeItem();
            item.setSubtitle(p.getName());
            item.setVideoUrl(liveUrl.replace(".m3u8", p.getPpt()));
            item.setTime(p.getStart().split(" ")[1]);
            item.setPlay(p.isPlay());
            items.add(item);
        }

        return items;
    }

    /**
     * 播放。
     */
    private void play() {
        // Every playback goes through onStreamSelected with the shared path field.
        onStreamSelected(path);
    }

    /**
     * 获取广告。
     */
    private void getAdvert() {
        mAdUrl = "http://203.0.113.10/app/data/video/video/fist.mp4";
        playAd(mAdUrl, -1);
    }

    /**
     * Marks the controller as playing an advertisement and stores the type in mCurrentPlay before
     * opening the URL.
     */
    private void playAd(String url, int type) {
        CommonVideoController c = mController;
        mController.setmIsPlayAdvertment(true);
        mCurrentPlay = type;
        MediaRequest request = new MediaRequest(url);
        c.openMedia(request);

    }

    /**
     * Does nothing once mController is null, as after onDestroy. Otherwise the bar pin is
     * released, the title is set from mTitle with an empty description, and the texts are
     * committed before the new media is opened.
     */
    public void onStreamSelected(String url) {
        CommonVideoController c = mController;
        if (c != null) {
            mCurrentPlay = 0;
            mController.setKeepControlBar(false);
            if (TEST_URL != null) {
                url = TEST_URL;
            }
            CommonVideoController.CommonTextsEditor e = c.editTexts();
            e.setTitleText(mTitle);
            e.setDescriptionText(null);
            e.commit();
            MyLog.d("play url=" + url);
            MediaRequest request = new MediaRequest(url);
            c.openMedia(request);
        }

    }

    /**
     * While full screen, this only records the request. mOnFullScreenChangedListener calls back
     * here on the next full-screen change, and the flag is cleared once the layouts are applied.
     */
    private void setOrientation(final Configuration configuration) {
        if (mController != null && mController.isFullScreen()) {
            mRequestedChangeOrientation = true;
            return;
        }
        mRequestedChangeOrientation = false;
        View player = findViewById(R.id.d_player);
        View content = findViewById(R.id.d_content);
        // If either view is missing, the layout is left untouched.
        if (player == null || content == null)
            return;
        LayoutHelper helper = mHelper;
        if (helper == null) {
            helper = new LayoutHelper(getResources());
            mHelper = helper;
        }
        // Landscape puts a content column of fixed dimension width on the left, with the player
        // filling the rest to its right. Portrait puts a fixed-height player on top with the
        // content below.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            player.setLayoutParams(helper.landPlayer);
            content.setLayoutParams(helper.landContent);
        } else {
            player.setLayoutParams(helper.portPlayer);
            content.setLayoutParams(helper.portContent);
        }
    }

    /**
     * Holds four layout-param objects, built once from dimension resources, that setOrientation
     * assigns on every switch.
     */
    private static class LayoutHelper {

        final RelativeLayout.LayoutParams landPlayer;

        final RelativeLayout.LayoutParams landContent;

        final RelativeLayout.LayoutParams portPlayer;

        final RelativeLayout.LayoutParams portContent;

        LayoutHelper(Resources res) {
            landPlayer = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            landPlayer.addRule(RelativeLayout.RIGHT_OF, R.id.d_content);

            landContent = new RelativeLayout.LayoutParams(
                    res.getDimensionPixelSize(R.dimen.d_land_content_width), RelativeLayout.LayoutParams.MATCH_PARENT);
            // A 1 px margin separates the player from the content in both orientations.
            landContent.rightMargin = 1;

            portPlayer = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    res.getDimensionPixelSize(R.dimen.d_port_player_height));
            portPlayer.bottomMargin = 1;

            portContent = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            portContent.addRule(RelativeLayout.BELOW, R.id.d_player);

        }
    }

    /**
     * Pages are the prebuilt views themselves: added to the container on instantiate and removed
     * on destroy, so isViewFromObject only has to compare identity.
     */
    class MyViewPageAdapter extends PagerAdapter {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return mPageCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Only "live", "station", "video" and "tmc" produce pages. Any other type, or a
            // position outside the ranges below, returns null.
            if (type.equals("live") || type.equals("station")) {
                if (position == 0) {
                    container.addView(mEpisodeYesterDayView);
                    return mEpisodeYesterDayView;
                } else if (position == 1) {
                    container.addView(mEpisodeTodayView);
                    return mEpisodeTodayView;
                } else if (position == 2) {
                    container.addView(mEpisodeTomorrowView);
                    return mEpisodeTomorrowView;
                }
            } else if (type.equals("video") || type.equals("tmc")) {
                if (position == 0) {
                    container.addView(mDescView);
                    return mDescView;
                } else if (position == 1) {
                    container.addView(mEpisodeView);
                    return mEpisodeView;
                }
            }

            return null;

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // mPageTitle holds as many titles as mPageCount, 2 or 3, so every position the pager
            // asks for has one.
            return mPageTitle.get(position);
        }

    }

    /**
     * Picks the URL to play, then posts playback. A type of "station" reaches the final else and
     * returns, so its list clicks play nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EpisodeItem item = null;
        if (type.equals("live")) {
            // The list is chosen by the pager's current page rather than by the parent argument:
            // pages 0, 1 and 2 map to the day -2, -1 and 0 lists.
            int index = mPage.getCurrentItem();
            switch (index) {
                case 0:
                    // 向前天的列表播放子节目或开启子节目回放
                    item = mEpisodeItemsYesterDay.get(position);
                    break;

                case 1:
                    // 昨天的列表播放子节目
                    item = mEpisodeItemsToday.get(position);
                    break;
                case 2:
                    // 今天的列表播放子节目
                    item = mEpisodeItemsTomorrow.get(position);
                    break;
                default:
                    break;
            }
            if (item == null) {
                return;
            } else {
                // A programme not marked playable shows a toast and leaves the current path as it
                // was.
                if (!item.isPlay()) {
                    Toast.makeText(this, "节目时间未到，请等候!", Toast.LENGTH_SHORT).show();
                    return;
                }
                path = item.getVideoUrl();

            }

        } else if (type.equals("video")) {
            item = mEpisodeItems.get(position);
            if (item == null) {
                return;
            }
            // Set only here, and later read by onShare.
            mCurVideoUrl = item.getVideoUrl();
            String baseUrl = ConfigManager.instance().getUrlById("th.jx.feed.video");
            if (mCurVideoUrl.startsWith("http://") || mCurVideoUrl.startsWith("https://")) {
                path = item.getVideoUrl();
            } else {
                path = FeedApi.getVideoUrl(baseUrl, item.getVideoUrl());
            }
        } else if (type.equals("tmc")) {
            item = mEpisodeItems.get(position);
            if (item == null) {
                return;
            }
            path = item.getVideoUrl();
        } else {
            return;
        }

        // The subtitle becomes the controller title that onStreamSelected sets.
        mTitle = item.getSubtitle();

        // Playback runs 50 ms later through the content view's handler, after this click callback
        // has returned.
        mContentView.postDelayed(new Runnable() {

            @Override
            public void run() {
                play();
            }
        }, 50);
    }

    /**
     * isEnabled returns the item's playable flag, so ListView treats rows that cannot play yet as
     * disabled and does not deliver clicks for them.
     */
    class MyEpiosdeListAdapter extends MyListAdapter<EpisodeItem> {

        public MyEpiosdeListAdapter(Context context, Class<? extends BaseViewGroup<EpisodeItem>> type,
                List<EpisodeItem> list) {
            super(context, type, list);
        }

        @Override
        public boolean isEnabled(int position) {
            // Reads the same list that was passed to the constructor, indexed by row position.
            EpisodeItem item = mList.get(position);

            return item.isPlay();
        }

    }

    /**
     * Calls setOrientation only when an orientation change was deferred while the player was full
     * screen.
     */
    private final MediaControl.OnFullScreenChangedListener mOnFullScreenChangedListener = new MediaControl.OnFullScreenChangedListener() {

        @Override
        public void onFullScreenChanged(boolean fullScreen) {
            MyLog.d("play OnFullScreenChangedListener fullScreen=" + fullScreen + " mRequestedChangeOrientation="
                    + mRequestedChangeOrientation);
            if (mRequestedChangeOrientation) {
                setOrientation(getResources().getConfiguration());
            }
        }
    };

    /**
     * Always enabled; writes every message under its fixed TAG at the matching level and ignores
     * the tag passed in.
     */
    private static class DemoMediaLogger implements MediaLog.MediaLogger {

        private static final String TAG = "NeuPlayer";

        @Override
        public boolean isEnabled() {
            return true;
        }

        @Override
        public void i(String tag, CharSequence message) {
            Log.i(TAG, message.toString());
        }

        @Override
        public void d(String tag, CharSequence message) {
            Log.d(TAG, message.toString());
        }

        @Override
        public void e(String tag, CharSequence message) {
            Log.e(TAG, message.toString());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int identifier = item.getItemId();
        switch (identifier) {
            // The action-bar home button closes the screen.
            case android.R.id.home: {
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        // Volume keys move the controller's volume by 0.1 and show the overlay at percent × 100;
        // 0.5 becomes 0.6 and the overlay shows 60. Returning true consumes those keys, and every
        // other key gets default handling.
        float percent = mController.getVolumePercent();
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                percent += 0.1;
                mVolumnController.show(percent * 100);
                mController.setVolumePercent(percent);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                percent -= 0.1;
                mVolumnController.show(percent * 100);
                mController.setVolumePercent(percent);
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    }
}

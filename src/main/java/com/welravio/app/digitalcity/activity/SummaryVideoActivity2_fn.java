/*
 * Plays a video stream for one summary entry and lists selectable episodes below the player in
 * swipeable tabs. onCreate reads a summary id, a menu id and an optional override URL from the
 * intent, then takes one of two paths. For the "live" menu it fetches the summary, starts the live
 * stream and requests seven days of program guides that fill seven tab lists. For "vod" it fetches
 * pages of episodes into one list, appends later pages as the list scrolls to its end, and plays
 * the first episode. Selecting a row sets path and title, and play hands path to the video
 * controller, while the player and content areas switch between portrait and landscape layouts,
 * deferred while the player is full screen.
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
import com.flyco.tablayout.SlidingTabLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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
import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.bean.summary.EpisodeItem;
import com.welravio.app.digitalcity.bean.summary.Summary;
import com.welravio.app.digitalcity.bean.summary.VideoEpisode;
import com.welravio.app.digitalcity.bean.video.Epg;
import com.welravio.app.digitalcity.bean.video.Program;
import com.welravio.app.digitalcity.common.DeviceUtil;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.common.ShareCommon;
import com.welravio.app.digitalcity.ui.EpisodeItemView;
import com.welravio.app.digitalcity.ui.EpisodeItemView2;
import com.welravio.app.digitalcity.widget.LoadingView;
import com.welravio.app.digitalcity.widget.VolumnController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SummaryVideoActivity2_fn extends BaseConfigActivity implements AdapterView.OnItemClickListener {
	/**
	 * A non-null value here would be parsed into mMediaStrategy and given to the controller in
	 * initComponent; with null the controller keeps its own strategy.
	 */
	private static final String DEFAULT_PLAYER_STRATEGY = null;

	/**
	 * When non-null, onStreamSelected plays this URL instead of the selected one, unless
	 * mSpecilUrl overrides both.
	 */
	private static final String TEST_URL = null;

	public static final String EXTRA_VIDEO_REQUEST = "com.neulion.media.control.activity.NLVideoPlayerActivity.extra.VIDEO_REQUEST";

	private final MediaStrategy mMediaStrategy = new MediaStrategy();

	/**
	 * URL of the stream to play next; play() passes it to onStreamSelected, and it is set from the
	 * summary, a clicked row or the live button.
	 */
	private String path = "";

	/**
	 * Content type from the summary response; the vod path never sets it, so it stays empty and
	 * onItemClick and MyViewPageAdapter take their non-live branches.
	 */
	private String type = "";

	private String summaryId = "";

	private RequestQueue mQueue;

	private ConfigHelp mConfigHelp;

	private CommonVideoController mController;
	private String mMenuId;

	private LoadingView mLoadingView;

	private View mContentView;

	private View mIntroductionView;
	private TextView mIntroductionTv;
	private View mDescView;
	private TextView mDescTextView;
	private ViewPager mPage;
	private SlidingTabLayout mSlideIndicator;
	private MyViewPageAdapter mViewPageAdapter;
	private List<String> mPageTitle;
	private View mEpisodeView;
	private PullToRefreshListView mEpisodeListView;
	private MyListAdapter<EpisodeItem> mListAdapter;
	private List<EpisodeItem> mEpisodeItems;
	/**
	 * The Yesterday, Today and Tomorrow lists actually hold the guides for two days ago, one day
	 * ago and today (offsets -2, -1 and 0 in dealEpg), shown in tabs 4, 5 and 6.
	 */
	private View mEpisodeYesterDayView;
	private ListView mEpisodeYesterDayListView;
	private MyListAdapter<EpisodeItem> mListAdapterYesterDay;
	private List<EpisodeItem> mEpisodeItemsYesterDay;
	
	/**
	 * Lists 1 to 4 hold the guides for six, five, four and three days ago, shown in tabs 0 to 3.
	 */
	private List<EpisodeItem> mEpisodeItems1;
	private List<EpisodeItem> mEpisodeItems2;
	private List<EpisodeItem> mEpisodeItems3;
	private List<EpisodeItem> mEpisodeItems4;

	private View mEpisodeTodayView;
	private ListView mEpisodeTodayListView;
	private MyListAdapter<EpisodeItem> mListAdapterToday;
	private List<EpisodeItem> mEpisodeItemsToday;
	private View mEpisodeTomorrowView;
	private ListView mEpisodeTomorrowListView;
	private MyListAdapter<EpisodeItem> mListAdapterTomorrow;
	private List<EpisodeItem> mEpisodeItemsTomorrow;
	private VolumnController mVolumnController;
	private TextView mBtTrunLive;
	private String mLiveUrl;
	private ImageView mBtShare;
	private String mCurVideoUrl;
	private CommonVideoView mVideoView;
	
	private View mEpisodeDay1View;
	private ListView mEpisodeDay1ListView;
	private MyListAdapter<EpisodeItem> mListAdapterDay1;
	
	private View mEpisodeDay2View;
	private ListView mEpisodeDay2ListView;
	private MyListAdapter<EpisodeItem> mListAdapterDay2;
	
	private View mEpisodeDay3View;
	private ListView mEpisodeDay3ListView;
	private MyListAdapter<EpisodeItem> mListAdapterDay3;
	
	private View mEpisodeDay4View;
	private ListView mEpisodeDay4ListView;
	private MyListAdapter<EpisodeItem> mListAdapterDay4;
	
	
	private LayoutHelper mHelper;

	private String title;
	
	/**
	 * Indexed from 0 for Sunday, so Calendar.DAY_OF_WEEK minus one maps a day onto its label.
	 */
	private String[] week = {"周日","周一","周二","周三","周四","周五","周六",};
	/**
	 * Number of pager tabs reported by MyViewPageAdapter.getCount; stays 1 for the episode list
	 * and becomes 7 once a live summary arrives.
	 */
	private int mPageCount = 1;// 总页数

	// 是否还有更多数据
	private boolean hasMoreFlag = true;
	private boolean mLoadingMore = false;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The media library logs through DemoMediaLogger, which writes every level under one fixed
		// tag.
		MediaLog.setLogger(new DemoMediaLogger());
		MediaLog.setDebugging(true);
		DeviceManager.createInstance(this);
		DeviceManager.getInstance().setScreenOrientation(this);
		// The layout must be set before setOrientation and initComponent, since both look up views
		// by id.
		setContentView(R.layout.summary_video_activity_2_fn, true);
		setOrientation(getResources().getConfiguration());
		mConfigHelp = new ConfigHelp(this);
		mConfigHelp.onCreate(savedInstanceState);
		mQueue = Volley.newRequestQueue(this);
		summaryId = getIntent().getStringExtra("INTENT_KEY_PARAM");
		mMenuId = getIntent().getStringExtra("INTENT_KEY_MENU_ID");
		// A non-empty value here replaces every URL opened by onStreamSelected and the URL shared
		// by onShare.
		mSpecilUrl = getIntent().getStringExtra(Constants.INTENT_KEY_VIDEO_URL);
		initComponent();
		initPageView();
		// 音量控制
		mVolumnController = new VolumnController(this);
		// Called on the main thread, so runOnUiThread runs this body at once rather than later; a
		// menu id other than "live" or "vod" loads nothing.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				if (mMenuId.equalsIgnoreCase("live")) {
					getSummary();
				} else if (mMenuId.equalsIgnoreCase("vod")) {
					// curPage is still 0 here, so this is the first-page request that builds the
					// episode tab.
					getVideoEplisodeContent(summaryId, curPage);
				}
			}
		});
	}

	@Override
	protected void onStart() {

		//开始播放前，先关闭已有的音乐播放声音通知
		if(Constants.APP_TYPE!=4) {
			NotificationInstance.getInstance(getApplicationContext()).cancelNotification();
		}
		
		AudioService.stopService(getApplicationContext());
		super.onStart();
	}

	@Override
	protected void onResume() {

		super.onResume();
		
		// Ad playback follows the activity: resumed here and paused in onPause.
		if(null != mController)
			mController.resumeAdvertisement();
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		if(null != mController)
			mController.pauseAdvertisement();
	}

	@Override
	protected void onStop() {

		super.onStop();
		mConfigHelp.onStop();

		AudioService.startService(getApplicationContext(), true);
	}

	@Override
	protected void onDestroy() {
		// Media is released and pending network requests are cancelled before the activity is torn
		// down, so no callback later writes to the views nulled below.
		if (mController != null)
			mController.releaseMedia();
		mQueue.cancelAll();
		mQueue.stop();
		mQueue = null;
		super.onDestroy();

		mMediaStrategy.clean();
		mHelper = null;
        path=null;

        type=null;
        summaryId=null;
        mMenuId=null;
        mController=null;
        mLoadingView=null;
        mContentView=null;
        mIntroductionView=null;
        mIntroductionTv=null;
        mDescView=null;
        mDescTextView=null;
        mPage=null;
        mSlideIndicator=null;
        mViewPageAdapter=null;
        mPageTitle=null;
        mEpisodeView=null;
        mEpisodeListView=null;
        mListAdapter=null;
        mEpisodeItems=null;
        mEpisodeYesterDayView=null;
        mEpisodeYesterDayListView=null;
        mListAdapterYesterDay=null;
        mEpisodeItemsYesterDay=null;
        
        mEpisodeItems1=null;
        mEpisodeItems2=null;
        mEpisodeItems3=null;
        mEpisodeItems4=null;
        
        mEpisodeTodayView=null;
        mEpisodeTodayListView=null;
        mListAdapterToday=null;
        mEpisodeItemsToday=null;
        mEpisodeTomorrowView=null;
        mEpisodeTomorrowListView=null;
        mListAdapterTomorrow=null;
        mEpisodeItemsTomorrow=null;
        
        mVolumnController=null;
        mBtTrunLive=null;
        mBtShare=null;
        mCurVideoUrl=null;
        mVideoView=null;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		mConfigHelp.onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}

	private void initComponent() {
		// 根据屏幕分辨率，重新设置视频区域高度
		final View videoView = this.findViewById(R.id.d_video_view);
		final RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
		// The player is sized to 16:9 of the screen width using integer division; a
		// 1080-pixel-wide screen gives 1080 * 9 / 16 = 607.
		int playHeight = DeviceUtil.getSreenWidth(this) * 9 / 16;
		param.height = playHeight;
		videoView.setLayoutParams(param);

		final CommonVideoController controller = (CommonVideoController) this.findViewById(R.id.d_video_controller);
		// When playback ends the player leaves full screen and keeps the control bar visible so
		// the user can replay or choose another item.
		controller.setOnCompletionListener(new MediaControl.OnCompletionListener() {
			@Override
			public void onCompletion() {

				if (mController != null) {
					mController.setFullScreen(false);
					mController.setKeepControlBar(true);
				}
			}
		});

		// Once a stream is ready the control bar stops being pinned and is hidden.
		controller.setOnPreparedListener(new MediaControl.OnPreparedListener() {
			@Override
			public void onPrepared() {

				mController.setKeepControlBar(false);
				mController.hideControlBar();
			}
		});

		if (DEFAULT_PLAYER_STRATEGY != null) {
			final MediaStrategy strategy = mMediaStrategy;
			strategy.clean();
			strategy.fromString(DEFAULT_PLAYER_STRATEGY);

			controller.setMediaStrategy(strategy);
		}

		// Orientation changes that came in while the player was full screen are applied through
		// this listener once full screen changes.
		controller.setOnFullScreenChangedListener(mOnFullScreenChangedListener);

		mController = controller;
		// A vertical drag reports a fraction, which the volume overlay shows as a percentage.
		controller.setOnControllerTouchLinstener(new CommonVideoController.OnControllerTouchLinstener() {

			@Override
			public void onScrollVertically(float percent, int value) {

				MyLog.d("debug", "percent=" + percent + " value=" + value);
				if (mVolumnController != null) {
					mVolumnController.show(percent * 100);
				}
			}
		});

		mVideoView = (CommonVideoView) this.findViewById(R.id.d_video_view);
		mBtShare = (ImageView) this.findViewById(R.id.id_summary_video_share);
		mLoadingView = (LoadingView) this.findViewById(R.id.id_content_loading_view);
		mContentView = this.findViewById(R.id.id_summary_video_content_view);
		mBtTrunLive = (TextView) this.findViewById(R.id.id_summary_video_trunlive_bt);
		mIntroductionView = this.findViewById(R.id.id_content_introduction_view);
		mIntroductionTv = (TextView) this.findViewById(R.id.id_content_introduction_tv);
	}
	
	

	private void initPageView() {

		mPage = (ViewPager) this.findViewById(R.id.pager);
		mSlideIndicator = (SlidingTabLayout) this.findViewById(R.id.tab_layout);
	}
	private int totalPage = 0;
	private int curPage = 0;
	/**
	 * Builds the single "episode" tab for the vod path; it runs again for every response with
	 * current page 0, replacing the list, its adapter and the pager adapter.
	 */
	private void initVideoPageView() {

		mPageTitle = new ArrayList<String>();
		mPageTitle.add(this.getResources().getString(R.string.episode));

		mDescView = LayoutInflater.from(this).inflate(R.layout.episode_desc_view, null);
		mDescTextView = (TextView) mDescView.findViewById(R.id.textView1);

		mEpisodeView = LayoutInflater.from(this).inflate(R.layout.episode_list_view_2, null);
		mEpisodeListView = (PullToRefreshListView) mEpisodeView.findViewById(R.id.listView1);
		mEpisodeItems = new ArrayList<EpisodeItem>();
		mListAdapter = new MyListAdapter<EpisodeItem>(this, EpisodeItemView2.class, mEpisodeItems);
		mEpisodeListView.setAdapter(mListAdapter);
		mEpisodeListView.setOnItemClickListener(this);
		

		mViewPageAdapter = new MyViewPageAdapter();
		mPage.setAdapter(mViewPageAdapter);
		mSlideIndicator.setViewPager(mPage);
		mSlideIndicator.setCurrentTab(0);
		mSlideIndicator.notifyDataSetChanged();
		// Pull to refresh is off; more pages load only through the last-item listener below.
		mEpisodeListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mEpisodeListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Both flags must allow it, so only one next-page request is in flight and none is
				// sent after the end was reached; curPage advances only when dealVideoEplisode
				// reads the response.
				if (hasMoreFlag && !mLoadingMore) {
					mLoadingMore = true;
					getVideoEplisodeContent(summaryId, curPage + 1);
				}
			}
		});
	}

	/**
	 * Builds seven tabs covering six days ago through today, each with its own list and adapter,
	 * in the order dealEpg fills them.
	 */
	private void initLivePageView() {
	
		//获取当前星期
		Date date=new Date();
		Calendar cal=Calendar.getInstance();
		cal.setTime(date);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
		int dayNow=cal.get(Calendar.DAY_OF_WEEK); //获取星期几
		
		mPageTitle = new ArrayList<String>();
		// The sum below wraps dayNow - 7 into 0..6, which is the week index of the day six days
		// ago; on a Wednesday (dayNow 4) it gives 4, Thursday, and on a Saturday (7) it gives 0,
		// Sunday.
		int day = dayNow-7 < 0 ? (dayNow-7)+7 : dayNow -7;
		mPageTitle.add(week[day]);
		
		// The same wrap with 6, 5 and 4 labels the days five, four and three days ago.
		day = dayNow-6 < 0 ? (dayNow-6)+7 : dayNow -6;
		mPageTitle.add(week[day]);
		
		day = dayNow-5 < 0 ? (dayNow-5)+7 : dayNow -5;
		mPageTitle.add(week[day]);
		
		day = dayNow-4 < 0 ? (dayNow-4)+7 : dayNow -4;
		mPageTitle.add(week[day]);
		
		// The last three tabs use fixed labels for the day before yesterday, yesterday and today.
		mPageTitle.add("前天");
		mPageTitle.add("昨天");
		mPageTitle.add("今天");
		
		mEpisodeDay1View = LayoutInflater.from(this).inflate(R.layout.episode_list_view, null);
		mEpisodeDay1ListView = (ListView) mEpisodeDay1View.findViewById(R.id.listView1);
		mEpisodeItems1 = new ArrayList<EpisodeItem>();
		// MyEpiosdeListAdapter disables rows whose program cannot be played yet.
		mListAdapterDay1 = new MyEpiosdeListAdapter(this,EpisodeItemView.class,mEpisodeItems1);
		mEpisodeDay1ListView.setAdapter(mListAdapterDay1);
		mEpisodeDay1ListView.setOnItemClickListener(this);
		
		mEpisodeDay2View = LayoutInflater.from(this).inflate(R.layout.episode_list_view, null);
		mEpisodeDay2ListView = (ListView) mEpisodeDay2View.findViewById(R.id.listView1);
		mEpisodeItems2 = new ArrayList<EpisodeItem>();
		mListAdapterDay2 = new MyEpiosdeListAdapter(this,EpisodeItemView.class,mEpisodeItems2);
		mEpisodeDay2ListView.setAdapter(mListAdapterDay2);
		mEpisodeDay2ListView.setOnItemClickListener(this);
		
		mEpisodeDay3View = LayoutInflater.from(this).inflate(R.layout.episode_list_view, null);
		mEpisodeDay3ListView = (ListView) mEpisodeDay3View.findViewById(R.id.listView1);
		mEpisodeItems3 = new ArrayList<EpisodeItem>();
		mListAdapterDay3 = new MyEpiosdeListAdapter(this,EpisodeItemView.class,mEpisodeItems3);
		mEpisodeDay3ListView.setAdapter(mListAdapterDay3);
		mEpisodeDay3ListView.setOnItemClickListener(this);
		
		mEpisodeDay4View = LayoutInflater.from(this).inflate(R.layout.episode_list_view, null);
		mEpisodeDay4ListView = (ListView) mEpisodeDay4View.findViewById(R.id.listView1);
		mEpisodeItems4 = new ArrayList<EpisodeItem>();
		mListAdapterDay4 = new MyEpiosdeListAdapter(this,EpisodeItemView.class,mEpisodeItems4);
		mEpisodeDay4ListView.setAdapter(mListAdapterDay4);
		mEpisodeDay4ListView.setOnItemClickListener(this);

		mEpisodeYesterDayView = LayoutInflater.from(this).inflate(R.layout.episode_list_view, null);
		mEpisodeYesterDayListView = (ListView) mEpisodeYesterDayView.findViewById(R.id.listView1);
		mEpisodeItemsYesterDay = new ArrayList<EpisodeItem>();
		mListAdapterYesterDay = new MyEpiosdeListAdapter(this,EpisodeItemView.class,mEpisodeItemsYesterDay);
		mEpisodeYesterDayListView.setAdapter(mListAdapterYesterDay);
		mEpisodeYesterDayListView.setOnItemClickListener(this);

		mEpisodeTodayView = LayoutInflater.from(this).inflate(R.layout.episode_list_view, null);
		mEpisodeTodayListView = (ListView) mEpisodeTodayView.findViewById(R.id.listView1);
		mEpisodeItemsToday = new ArrayList<EpisodeItem>();
		mListAdapterToday = new MyEpiosdeListAdapter(this,EpisodeItemView.class,mEpisodeItemsToday);
		mEpisodeTodayListView.setAdapter(mListAdapterToday);
		mEpisodeTodayListView.setOnItemClickListener(this);

		mEpisodeTomorrowView = LayoutInflater.from(this).inflate(R.layout.episode_list_view, null);
		mEpisodeTomorrowListView = (ListView) mEpisodeTomorrowView.findViewById(R.id.listView1);
		mEpisodeItemsTomorrow = new ArrayList<EpisodeItem>();
		mListAdapterTomorrow = new MyEpiosdeListAdapter(this,EpisodeItemView.class,mEpisodeItemsTomorrow);
		mEpisodeTomorrowListView.setAdapter(mListAdapterTomorrow);
		mEpisodeTomorrowListView.setOnItemClickListener(this);

		mViewPageAdapter = new MyViewPageAdapter();
		mPage.setAdapter(mViewPageAdapter);
		mSlideIndicator.setViewPager(mPage);
		// This tab is replaced by tab 6, today, in dealSummary right after this method returns.
		mSlideIndicator.setCurrentTab(1);
		mSlideIndicator.notifyDataSetChanged();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		MyLog.d("play onConfigurationChanged...");
		setOrientation(newConfig);
	}

	@Override
	public void onBackPressed() {

		// Back first leaves full screen; only a second press leaves the activity.
		if (mController != null && mController.isFullScreen()) {
			mController.setFullScreen(false);
		} else {
			super.onBackPressed();
		}
	}

	public void onBackClicked(View v) {
		finish();
	}

	/**
	 * Returns to the live stream from a replayed program; does nothing before a live URL is known
	 * or when the live stream is already the one playing.
	 */
	public void onTrunLiveClicked(View v) {
		
		if(TextUtils.isEmpty(mLiveUrl) || TextUtils.isEmpty(path)) {
			return;
		}
		
		if(!mLiveUrl.equals(path)) {
			mEpisodeTodayListView.setItemChecked(-1, true);
			mEpisodeTomorrowListView.setItemChecked(-1, true);
			mEpisodeYesterDayListView.setItemChecked(-1, true);
			path = mLiveUrl;
			play();
		}
	}

	/**
	 * Fetches the summary for summaryId; a "success" status in the response goes on to
	 * dealSummary, which starts the live path.
	 */
	private void getSummary() {

		Provider<Summary> pd = new Provider<Summary>();
		pd.setOnProvderListener(new ProviderListener<Summary>() {

			@Override
			public void onGetStarted() {
				// 开始获取loading is...
				mLoadingView.setStatus(1);
				mContentView.setVisibility(View.GONE);
			}

			@Override
			public void onGetCompleted(ProviderResult result) {

				if (result.getMessage().equals("no_data")) {
					// 无数据 no data...
					mLoadingView.setStatus(2);
				} else if (result.getMessage().equals("net_error")) {
					// 网络错误!!!
					mLoadingView.setStatus(3);
				} else {
					// 成功
					mLoadingView.setStatus(0);
					mContentView.setVisibility(View.VISIBLE);
					mBtTrunLive.setVisibility(View.GONE);
				}
			}

			@Override
			public void onDataChanged(Summary data) {

				if (data.getStatus().equals("success")) {
					dealSummary(data);
				}
			}
		});

		String baseUrl = ConfigManager.instance().getUrlById("th.jx.feed.summary");
		pd.get(mQueue, FeedApi.getSummaryUrl(baseUrl, summaryId),
				FeedApi.getSummaryJsonValue(mMenuId, summaryId, null),
				Summary.class);
	}
	
	/**
	 * Only a "live" content type builds pages and plays; any other type sets title and type but
	 * leaves the pager empty.
	 */
	private void dealSummary(Summary data) {

		if (data.getContent() != null) {
			title = data.getContent().getTitle();
			type = data.getContent().getType();
			if (type == null) {
				return;
			}
			// Set before initLivePageView attaches the pager adapter, so the pager reads seven
			// pages when the adapter is set.
			mPageCount = 7;
			if (type.equals("live")) {
				initLivePageView();
				mSlideIndicator.setCurrentTab(6);
				path = data.getContent().getVideoUrl();
				mLiveUrl = path;
				play();
				
				String channel = data.getContent().getChannel();
				// The guide requests use the live URL to build each program's replay URL.
				getAllEPG(channel,data.getContent().getVideoUrl());
				mBtTrunLive.setVisibility(View.GONE);
				mIntroductionTv.setText(data.getContent().getSummary());
			}
		}
	}
	
	/**
	 * Sends seven independent requests, one per day offset from -6 to 0; responses may arrive in
	 * any order, and each fills only the list for its own offset.
	 */
	private void getAllEPG(String channel,String liveUrl) {
		getEPG(channel, -6, liveUrl);
		getEPG(channel, -5, liveUrl);
		getEPG(channel, -4, liveUrl);
		getEPG(channel, -3, liveUrl);
		getEPG(channel, -2, liveUrl);
		getEPG(channel, -1, liveUrl);
		getEPG(channel, 0, liveUrl);
	}
	
	/**
	 * day is captured by the listener so each response is routed to the matching tab in dealEpg.
	 */
	private void getEPG(String channel, final int day,final String liveUrl) {

		Provider<Epg> pd = new Provider<Epg>();
		pd.setOnProvderListener(new ProviderListener<Epg>() {

			@Override
			public void onGetStarted() {
				// 开始获取loading is...
				mLoadingView.setStatus(1);
			}

			@Override
			public void onGetCompleted(ProviderResult result) {

				mLoadingView.setStatus(0);
				if (result.getMessage().equals("no_data")) {
					// 无数据 no data...
					mIntroductionView.setVisibility(View.VISIBLE);
				} else if (result.getMessage().equals("net_error")) {
					// 网络错误!!!
					mIntroductionView.setVisibility(View.VISIBLE);
				} else {
					// 成功
					mLoadingView.setStatus(0);
					mContentView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onDataChanged(Epg data) {
				if (data != null) {
					dealEpg(data, day,liveUrl);
				} else {
					MyLog.d("Get EPG error = null");
				}
			}
		});

		String baseUrl = ConfigManager.instance().getUrlById("th.jx.feed.content");
		pd.get(mQueue, baseUrl, FeedApi.getEpgJsonValue(channel, day), Epg.class);
	}
	
	/**
	 * Maps a day offset to its list: -6 to -3 go to lists 1 to 4, -2 to the Yesterday list, -1 to
	 * Today and 0 to Tomorrow; each list is cleared before the new programs are added, so a
	 * repeated response replaces rather than duplicates.
	 */
	private void dealEpg(Epg data, int day,String  liveUrl) {
		if (data.getPrograms() == null) {
			mIntroductionView.setVisibility(View.VISIBLE);
		} else {
			if (day == -6) {
				mEpisodeItems1.clear();
				if (data.getPrograms() == null || data.getPrograms().length > 0) {
					mEpisodeItems1.addAll(pragramToEplisode(data.getPrograms(), liveUrl));
					mListAdapterDay1.notifyDataSetChanged();
				} 
			} else if (day == -5) {
				mEpisodeItems2.clear();
				if (data.getPrograms() == null || data.getPrograms().length > 0) {
					mEpisodeItems2.addAll(pragramToEplisode(data.getPrograms(), liveUrl));
					mListAdapterDay2.notifyDataSetChanged();
				} 
			} else if (day == -4) {
				mEpisodeItems3.clear();
				if (data.getPrograms() == null || data.getPrograms().length > 0) {
					mEpisodeItems3.addAll(pragramToEplisode(data.getPrograms(), liveUrl));
					mListAdapterDay3.notifyDataSetChanged();
				} 
			} else if (day == -3) {
				mEpisodeItems4.clear();
				if (data.getPrograms() == null || data.getPrograms().length > 0) {
					mEpisodeItems4.addAll(pragramToEplisode(data.getPrograms(), liveUrl));
					mListAdapterDay4.notifyDataSetChanged();
				} 
			} else if (day == -2) {
				mEpisodeItemsYesterDay.clear();
				if (data.getPrograms() == null || data.getPrograms().length > 0) {
					mEpisodeItemsYesterDay.addAll(pragramToEplisode(data.getPrograms(), liveUrl));
					mListAdapterYesterDay.notifyDataSetChanged();
				} 
			} else if (day == -1) {
				mEpisodeItemsToday.clear();
				mEpisodeItemsToday.addAll(pragramToEplisode(data.getPrograms(), liveUrl));
				mListAdapterToday.notifyDataSetChanged();
			} else if (day == 0) {
				mEpisodeItemsTomorrow.clear();
				mEpisodeItemsTomorrow.addAll(pragramToEplisode(data.getPrograms(), liveUrl));
				mListAdapterTomorrow.notifyDataSetChanged();
				// Landscape full screen is turned on only once the guide for offset 0 has arrived.
				mVideoView.setFullScreenOnLandscape(true);
			}
		}
	}

	
	

	/**
	 * Each program keeps its name and playable flag; its URL is the live URL with ".m3u8" replaced
	 * by the program's ppt value, so "live/ch.m3u8" with ppt "_a.m3u8" becomes "live/ch_a.m3u8".
	 */
	private List<EpisodeItem> pragramToEplisode(Program[] programs,String liveUrl) {

		List<EpisodeItem> items = new ArrayList<EpisodeItem>();
		for (Program p : programs) {
			EpisodeItem item = new EpisodeItem();
			item.setSubtitle(p.getName());
			String pString = p.getPpt();
			if(liveUrl != null &&  pString != null){
				pString = liveUrl.replace(".m3u8", pString);
				
				item.setVideoUrl(pString);
			}
			// For app type 3 the program's own video URL replaces the one built from the live URL.
			if (Constants.APP_TYPE == 3) {
				item.setVideoUrl(p.getVideoUrl());
			}
			
			// Keeps the part after the first space of the start value, so a start of "D 08:30"
			// becomes "08:30"; the value must contain a space.
			item.setTime(p.getStart().split(" ")[1]);
			item.setPlay(p.isPlay());
			items.add(item);
		}
		return items;
	}

	private void play() {

		onStreamSelected(path);
	}
	
	/**
	 * URL precedence is a non-empty mSpecilUrl first, then TEST_URL when non-null, then the given
	 * url; the title shown on the player is the current title field.
	 */
	public void onStreamSelected(String url) {
		
		final CommonVideoController c = mController;
		if (c != null) {
			c.setKeepControlBar(false);
			String requestUrl = url;
			if (TEST_URL != null) {
				requestUrl = TEST_URL;
			}
			CommonVideoController.CommonTextsEditor ed = c.editTexts();
			ed.setTitleText(title);
			ed.setDescriptionText(null);
			ed.commit();

			MyLog.d("play url=" + requestUrl);
			if(mSpecilUrl != null && mSpecilUrl.length() > 0) {
				requestUrl = mSpecilUrl;
			}
			MediaRequest request = new MediaRequest(requestUrl);
			c.openMedia(request);
		}
	}
	private String mSpecilUrl;

	/**
	 * Holds the four layout parameter sets for player and content in each orientation;
	 * setOrientation builds it once on first use and reuses it.
	 */
	private static class LayoutHelper {

		final RelativeLayout.LayoutParams landPlayer;
		final RelativeLayout.LayoutParams landContent;
		final RelativeLayout.LayoutParams portPlayer;
		final RelativeLayout.LayoutParams portContent;

		LayoutHelper(Resources res) {

			landPlayer = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			// In landscape the content column sits on the left at a fixed width and the player
			// fills the rest to its right.
			landPlayer.addRule(RelativeLayout.RIGHT_OF, R.id.d_content);

			landContent = new RelativeLayout.LayoutParams(res.getDimensionPixelSize(R.dimen.d_land_content_width),
					RelativeLayout.LayoutParams.MATCH_PARENT);
			landContent.rightMargin = 1;

			portPlayer = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					res.getDimensionPixelSize(R.dimen.d_port_player_height));
			portPlayer.bottomMargin = 1;

			portContent = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			// In portrait the player has a fixed height and the content fills the space below it.
			portContent.addRule(RelativeLayout.BELOW, R.id.d_player);
		}
	}
	
	class MyEpiosdeListAdapter extends MyListAdapter<EpisodeItem> {

		public MyEpiosdeListAdapter(Context context,
				Class<? extends BaseViewGroup<EpisodeItem>> type,
				List<EpisodeItem> list) {
			super(context, type, list);
		}
		
		/**
		 * Rows whose program is not playable are disabled, and onItemClick also rejects them with
		 * a toast.
		 */
		@Override
		public boolean isEnabled(int position) {
			EpisodeItem item = mList.get(position);
			return item.isPlay();
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		EpisodeItem item = null;
		
		int headCount = 0; //有头部，需要修改position
		
		if (type.equals("live")) {
			
			// In live mode the pager's current page, not the parent list, decides which day's list
			// the position indexes.
			int index =  mPage.getCurrentItem();
			switch (index) {
			case 0:
				item = mEpisodeItems1.get(position);
				break;
			case 1:
				item = mEpisodeItems2.get(position);
				break;
			case 2:
				item = mEpisodeItems3.get(position);
				break;
			case 3:
				item = mEpisodeItems4.get(position);
				break;
			case 4:
				item = mEpisodeItemsYesterDay.get(position);
				break;
			case 5:
				item = mEpisodeItemsToday.get(position);
				break;
			case 6:
				item = mEpisodeItemsTomorrow.get(position);
				break;
			default:
				break;
			}
			if(item == null) {
				return;
			}
			
			if(!item.isPlay()) {
				Toast.makeText(this, "节目时间未到，请等候!", Toast.LENGTH_SHORT).show();
				return;
			}
			
			path = item.getVideoUrl();
		} else if (type.equals("tmc")) {
			item = mEpisodeItems.get(position);
			if(item == null) {
				return;
			}
			path = item.getVideoUrl();
		}else{
			// The pull-to-refresh list counts header rows in position, so the header count is
			// subtracted to index the items.
			headCount = mEpisodeListView.getRefreshableView().getHeaderViewsCount();
			item = mEpisodeItems.get(position-headCount);
			if(item == null) {
				return;
			}
			ConfigManager.instance().getUrlById("th.jx.feed.video");
			path = item.getVideoUrl();
			mCurVideoUrl = item.getVideoUrl();
			mBtShare.setVisibility(View.VISIBLE);
		}
		title = item.getSubtitle();

		mContentView.postDelayed(new Runnable() {

			@Override
			public void run() {

				play();
			}
		}, 50);
	
	}

	/**
	 * Reapplies the layout for the current configuration only when setOrientation was skipped
	 * earlier because the player was full screen.
	 */
	private final MediaControl.OnFullScreenChangedListener mOnFullScreenChangedListener = new MediaControl.OnFullScreenChangedListener() {

		@Override
		public void onFullScreenChanged(boolean isFullScreen) {

			MyLog.d("play OnFullScreenChangedListener fullScreen=" + isFullScreen + " mRequestedChangeOrientation="
					+ mRequestedChangeOrientation);
			if (mRequestedChangeOrientation) {
				setOrientation(getResources().getConfiguration());
			}
		}
	};

	private boolean mRequestedChangeOrientation;

	/**
	 * While full screen the layout is left as it is and a flag is set, so the change is applied
	 * later from mOnFullScreenChangedListener.
	 */
	private void setOrientation(Configuration configuration) {

		if (mController != null && mController.isFullScreen()) {
			mRequestedChangeOrientation = true;
			return;
		}
		mRequestedChangeOrientation = false;

		final View player = this.findViewById(R.id.d_player);
		final View content = findViewById(R.id.d_content);
		// The player and content views may be absent from the layout, in which case nothing is
		// changed.
		if (player == null || content == null) {
			return;
		}
		LayoutHelper helper = mHelper;
		if (helper == null) {
			helper = new LayoutHelper(this.getResources());
			mHelper = helper;
		}

		if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			player.setLayoutParams(helper.landPlayer);
			content.setLayoutParams(helper.landContent);
		} else {
			player.setLayoutParams(helper.portPlayer);
			content.setLayoutParams(helper.portContent);
		}
	}

	/**
	 * Sends every media library message to the platform log under the "NeuPlayer" tag, ignoring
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

	/**
	 * Volume keys step the player volume by 0.1 and show it as a percentage, so 0.5 becomes 0.6
	 * and shows 60; other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean handled = true;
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
	
	


	/**
	 * Serves the pager's pages from views created in initLivePageView or initVideoPageView; the
	 * type field picks which set, and the page count comes from mPageCount.
	 */
	class MyViewPageAdapter extends PagerAdapter {

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			
			// Live mode maps positions 0 to 6 to the six-days-ago through today lists; any other
			// position, or any position but 0 outside live mode, returns null.
			if(type.equals("live")) {
				if (position == 0) {
					container.addView(mEpisodeDay1View);
					return mEpisodeDay1View;
				} else if (position == 1) {
					container.addView(mEpisodeDay2View);
					return mEpisodeDay2View;
				} else if (position == 2) {
					container.addView(mEpisodeDay3View);
					return mEpisodeDay3View;
				} else if (position == 3) {
					container.addView(mEpisodeDay4View);
					return mEpisodeDay4View;
				} else if (position == 4) {
					container.addView(mEpisodeYesterDayView);
					return mEpisodeYesterDayView;
				} else if (position == 5) {
					container.addView(mEpisodeTodayView);
					return mEpisodeTodayView;
				} else if (position == 6) {
					container.addView(mEpisodeTomorrowView);
					return mEpisodeTomorrowView;
				}
			}else{
				if (position == 0) {
					container.addView(mEpisodeView);
					return mEpisodeView;
				}
			}
			return null;
		}

		@Override
		public int getCount() {
			return mPageCount;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {

			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			container.removeView((View) object);
		}

		@Override
		public CharSequence getPageTitle(int position) {

			// Titles come from mPageTitle, so it must have at least getCount entries.
			return mPageTitle.get(position);
		}
	}
	
	/**
	 * Requests one page of episodes; only page 0 drives the full-screen loading view, while later
	 * pages only update the load-more flags.
	 */
	private void getVideoEplisodeContent(String id, final int page) {
		Provider<VideoEpisode> pd = new Provider<VideoEpisode>();
		pd.setOnProvderListener(new ProviderListener<VideoEpisode>() {

			@Override
			public void onGetStarted() {
				if (page == 0) {
					mLoadingView.setStatus(1);
					mContentView.setVisibility(View.GONE);
				}
			}

			@Override
			public void onGetCompleted(ProviderResult result) {

				if (page == 0) {
					if (result.getMessage().equals("no_data")) {
						// 无数据 no data...
						mLoadingView.setStatus(2);
					} else if (result.getMessage().equals("net_error")) {
						// 网络错误!!!
						mLoadingView.setStatus(3);
					} else {
						// 成功
						mLoadingView.setStatus(0);
						mContentView.setVisibility(View.VISIBLE);
					}
				} else {
					// Releases the load-more guard whatever the result, so the next scroll to the
					// end can request again unless hasMoreFlag was cleared.
					mLoadingMore = false;
					// 加载下一页 失败，没有更多数据了
					if (result.getStatus().equals("failure")) {
						hasMoreFlag = false;
					}
				}
			}

			@Override
			public void onDataChanged(VideoEpisode data) {
				if (data.getStatus().equals("success")) {
					dealVideoEplisode(data);
				}
			}
		});
		String url = ConfigManager.instance().getUrlById("th.jx.feed.content");
		String jsonValue = FeedApi.getVideoContentJsonValue(id, page);
		pd.get(mQueue, url, jsonValue, VideoEpisode.class);
	}
	
	/**
	 * Page 0 rebuilds the episode tab, fills it and starts the first episode; any later page is
	 * appended, and an empty later page marks the end.
	 */
	private void dealVideoEplisode(VideoEpisode data) {
		if (data.getContent() != null) {
			mVideoView.setFullScreenOnLandscape(true);
			// curPage comes from the response, so the scroll listener always asks for the page
			// after the last one received.
			curPage = data.getCurrentPage();
			totalPage = data.getTotalPage();
			if (curPage == 0) {
				// 第一页进来刷新界面
				initVideoPageView();
				mViewPageAdapter.notifyDataSetChanged();
				mSlideIndicator.notifyDataSetChanged();

				mEpisodeItems.clear();
				mEpisodeItems.addAll(covertToEpisode(data.getContent().getItems()));
				if (mEpisodeItems != null && mEpisodeItems.size() > 0) {
					mListAdapter.notifyDataSetChanged();
					mSlideIndicator.setCurrentTab(0);
					//默认播放第一集
					int headCount = mEpisodeListView.getRefreshableView().getHeaderViewsCount();
					// Plays the first episode through the click handler, passing the header count
					// so that after subtracting headers it indexes item 0.
					onItemClick((AdapterView<?>) mEpisodeListView.getRefreshableView(), null, headCount, 3);
					mEpisodeListView.getRefreshableView().setItemChecked(headCount, true);
					mBtTrunLive.setVisibility(View.GONE);
					// 发送积分
					if (Constants.APP_TYPE != 4 && Constants.APP_TYPE != 6) {
						CreditManager.getInstance().sendAction("playVideo", this);
					}
				}
			} else {
				ContentItem[] rawItems = data.getContent().getItems();
				List<EpisodeItem> items = rawItems == null ? null : covertToEpisode(rawItems);
				if (items != null && items.size() > 0) {
					mEpisodeItems.addAll(items);
					mListAdapter.notifyDataSetChanged();
				} else {
					hasMoreFlag = false;
				}
			}
		}
	}
	
	/**
	 * Copies id, title and video URL from each content item into a new episode item, keeping the
	 * response order.
	 */
	private List<EpisodeItem> covertToEpisode(ContentItem[] items) {

		List<EpisodeItem> eis = new ArrayList<EpisodeItem>();
		for (ContentItem item : items) {
			EpisodeItem ei = new EpisodeItem();
			ei.setId(item.getId());
			ei.setSubtitle(item.getTitle());
			ei.setVideoUrl(item.getVideoUrl());
			eis.add(ei);
		}
		return eis;
	}
	
	/**
	 * Shares the current title, menu id and video URL, with mSpecilUrl taking the URL's place when
	 * it is set.
	 */
	public void onShare(View view) {
		
		if(mSpecilUrl != null && mSpecilUrl.length() > 0) {
			mCurVideoUrl = mSpecilUrl;
		}
		MyLog.d("title:" +title+" menuid:"+mMenuId+ " videoUrl:"+mCurVideoUrl);
		ShareCommon.getInstance().showVideoShare(this,title, mMenuId, mCurVideoUrl, null);
	}

}

/*
 * Hosts a video player above a ViewPager of program lists and runs one of two flows, chosen by the
 * menu id passed in the intent. For "live", a summary request returns the channel's stream url,
 * which starts playing. Three program-guide requests for days -2, -1 and 0 then fill one list page
 * each; tapping a playable program plays its url, and the turn-live button goes back to the
 * stream. For "vod", paged episode requests fill a single list that fetches its next page when the
 * last row shows, and the first episode plays on arrival. Both flows play through path, title and
 * onStreamSelected, and setOrientation swaps the player and list layout on rotation unless the
 * player is fullscreen.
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
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放 点播/直播 视频的Activity
 */
public class SummaryVideoActivity2 extends BaseConfigActivity implements AdapterView.OnItemClickListener
{
	private static final String DEFAULT_PLAYER_STRATEGY = null;

	// 不为空时，播放的url固定了
	private static final String TEST_URL = null;

	public static final String EXTRA_VIDEO_REQUEST = "com.neulion.media.control.activity.NLVideoPlayerActivity.extra.VIDEO_REQUEST";

	/**
	 * One shared strategy object; initComponent clears it before refilling it, and onDestroy
	 * clears it again.
	 */
	private final MediaStrategy mMediaStrategy = new MediaStrategy();

	private LayoutHelper mHelper;

	private CommonVideoController mController;
	private LoadingView mLoadingView;

	private View mContentView;
	private View mIntroductionView;
	private TextView mIntroductionTv;
	private TextView mBtTrunLive;
	private ImageView mBtShare;

	/** URL Path */
	private String path = "";
	/**
	 * Content type from the summary response. It stays "" in the vod flow, which sends episode
	 * taps to the header-offset branch of onItemClick and gives the pager the single-page branch
	 * of MyViewPageAdapter.
	 */
	private String type = "";
	/**
	 * Url of the last tapped vod episode, which onShare passes to the share dialog.
	 */
	private String mCurVideoUrl;
	private String summaryId = "";
	/**
	 * Intent value that picks the flow in onCreate, "live" or "vod" compared ignoring case; it is
	 * also sent with the summary request and to the share dialog.
	 */
	private String mMenuId;
	
	/*视频标题*/
	private String title;
	/*特定视频的url*/
	private String mSpecilUrl;
	/* 配置获取 */
	private ConfigHelp mConfigHelp;

	/**
	 * Set when a rotation arrives while the player is fullscreen; the fullscreen listener then
	 * reruns setOrientation, so the skipped layout is applied once fullscreen ends.
	 */
	private boolean mRequestedChangeOrientation;
	
	private View mDescView;
	private TextView mDescTextView;
	private View mEpisodeView;
	private MyViewPageAdapter mViewPageAdapter;
	
	private PullToRefreshListView mEpisodeListView;
	private List<EpisodeItem> mEpisodeItems;
	private MyListAdapter<EpisodeItem> mListAdapter;
	/*是否有更多路径标识*/
	private boolean hasMoreFlag = true;
	/**
	 * Blocks a second next-page request while one is in flight; onGetCompleted clears it for every
	 * page above 0.
	 */
	private boolean mLoadingMore = false;
	
	private TabPageIndicator mSlideIndicator;
	private ViewPager mPage;
	
	//live status View
	private View mEpisodeYesterDayView;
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
	/**
	 * Tab titles indexed by pager position; the list length matches mPageCount in both flows, 1
	 * for vod and 3 for live.
	 */
	private List<String> mPageTitle;
	// 提供节目单需要用到queue;
	private RequestQueue mQueue;
	
	//音量控制
	private VolumnController mVolumnController;
	
	/*直播地址*/
	private String mLiveUrl;
	
	/*页数,直播三页，点播1页*/
	private int mPageCount = 1;
	
	/*全屏切换监听*/
	 private final MediaControl.OnFullScreenChangedListener mOnFullScreenChangedListener = new MediaControl.OnFullScreenChangedListener()
	 {

		 @Override
		 public void onFullScreenChanged(final boolean fullScreen)
		 {
			 MyLog.d("play OnFullScreenChangedListener fullScreen=" + fullScreen + " mRequestedChangeOrientation="
					 + mRequestedChangeOrientation);
			 // The layout change was skipped during fullscreen, so it is applied now; if the
			 // player is still fullscreen, setOrientation just keeps the flag set.
			 if (mRequestedChangeOrientation) {
				 setOrientation(getResources().getConfiguration());
			 }
		 }
	 };
	 
	 /*节目单总页数*/
	private int totalPage = 0;
	/*节目单当前页*/
	private int curPage = 0;
	private CommonVideoView mVideoView;
	
	

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Routes the player library's logs through DemoMediaLogger with debug output on.
		MediaLog.setLogger(new DemoMediaLogger());
		MediaLog.setDebugging(true);

		DeviceManager.createInstance(this);
		DeviceManager.getInstance().setScreenOrientation(this);

		setContentView(R.layout.summary_video_activity_2);

		// Lays out the player and list for the starting orientation; mController is still null
		// here, so the non-fullscreen branch runs.
		setOrientation(getResources().getConfiguration());

		mConfigHelp = new ConfigHelp(this);
		mConfigHelp.onCreate(savedInstanceState);
		mQueue = Volley.newRequestQueue(this);

		summaryId = getIntent().getStringExtra("INTENT_KEY_PARAM");
		mMenuId = getIntent().getStringExtra("INTENT_KEY_MENU_ID");
		mSpecilUrl = getIntent().getStringExtra("videoUrl");
		// initComponent must run before any request, because the listeners and play() use
		// mController, mLoadingView and the other views it looks up.
		initComponent();
		initPageView();
		mVolumnController = new VolumnController(SummaryVideoActivity2.this);
		/* 获取内容 */
		runOnUiThread(new Runnable(){

			@Override
			public void run()
			{
				// onCreate runs on the UI thread, so runOnUiThread executes this at once. A menu
				// id other than live or vod loads nothing.
				if (mMenuId.equalsIgnoreCase("live"))
				{
					getSummary();
				}
				else if (mMenuId.equalsIgnoreCase("vod"))
				{
					getVideoEplisodeContent(summaryId, curPage);
				}
			}
		});
	}

	@Override
	protected void onStart()
	{
		// All app types except 4 dismiss the notification here. The background audio service is
		// stopped for every type, and onStop starts it again when the activity leaves the screen.
		if (Constants.APP_TYPE != 4) {
			// Dismiss notification 
			 NotificationInstance.getInstance(getApplicationContext()).cancelNotification();
		}
		// Stop audio service
		AudioService.stopService(getApplicationContext());
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The controller's advertisement resumes and pauses in step with the activity.
		if(mController != null)
			mController.resumeAdvertisement();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(mController != null)
			mController.pauseAdvertisement();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		mConfigHelp.onStop();
		AudioService.startService(getApplicationContext(), true);
	}

	@Override
	protected void onDestroy()
	{
		if (mController != null){
			mController.releaseMedia();
		}
		// Volley does not deliver responses of cancelled requests, so no listener runs against the
		// fields nulled below; the queue is stopped and dropped afterwards.
		mQueue.cancelAll();
		mQueue.stop();
		mQueue = null;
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
		mCurVideoUrl = null;
		mVideoView = null;
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState)
	{
		mConfigHelp.onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}

	private void initComponent()
	{
		final View videoView = findViewById(R.id.d_video_view);
		final RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)videoView.getLayoutParams();
		// Keeps the player at 16:9 of the screen width; with integer math a 1080-pixel width gives
		// 1080*9/16 = 607 pixels.
		param.height = DeviceUtil.getSreenWidth(this) * 9 / 16;
		videoView.setLayoutParams(param);
		final CommonVideoController c = (CommonVideoController)findViewById(R.id.d_video_controller);
		// When playback ends, the player leaves fullscreen and keeps its control bar shown;
		// onPrepared drops the keep flag and hides the bar once the next stream is ready.
		c.setOnCompletionListener(new MediaControl.OnCompletionListener()
		{
			@Override
			public void onCompletion()
			{
				if (mController != null) {
					mController.setFullScreen(false);
					mController.setKeepControlBar(true);
				}
			}
        });
		c.setOnPreparedListener(new MediaControl.OnPreparedListener() {
			@Override
			public void onPrepared() {
				mController.setKeepControlBar(false);
				mController.hideControlBar();
			}
           
       });
		// When a strategy string is set, the shared mMediaStrategy is cleared, parsed from it and
		// handed to the controller; otherwise setMediaStrategy is not called.
		if (DEFAULT_PLAYER_STRATEGY != null)
		{
			final MediaStrategy strategy = mMediaStrategy;
			strategy.clean();
			strategy.fromString(DEFAULT_PLAYER_STRATEGY);
			c.setMediaStrategy(strategy);
		}
		c.setOnFullScreenChangedListener(mOnFullScreenChangedListener);
		mController = c;

		mController.setOnControllerTouchLinstener(new CommonVideoController.OnControllerTouchLinstener() {
			
			@Override
			public void onScrollVertically(float percent, int value) {
				MyLog.d("yanjun", "percent=" + percent + " value=" + value);
				if (mVolumnController != null) {
					// The drag percent is multiplied by 100 for the volume overlay, the same
					// scaling onKeyDown uses.
					mVolumnController.show(percent*100);
					
				}
			}
		});
		mVideoView = (CommonVideoView) findViewById(R.id.d_video_view);
		mBtShare = (ImageView)findViewById(R.id.id_summary_video_share);
		mLoadingView = (LoadingView)findViewById(R.id.id_content_loading_view);
		mContentView = findViewById(R.id.id_summary_video_content_view);
		mBtTrunLive = (TextView)findViewById(R.id.id_summary_video_trunlive_bt);
		mIntroductionView = findViewById(R.id.id_content_introduction_view);
		mIntroductionTv = (TextView)findViewById(R.id.id_content_introduction_tv);
	}
	
	/*初始化控件*/
	private void initPageView()
	{
		mPage = (ViewPager) findViewById(R.id.pager);  
		mSlideIndicator = (TabPageIndicator) findViewById(R.id.indicator);
        
	}
	
	/**
	 * Builds the single vod page: one titled list with pull-to-refresh off, so paging happens only
	 * through the last-visible-row callback. dealVideoEplisode calls it when page 0 arrives, and
	 * it replaces mEpisodeItems and mListAdapter with new ones.
	 */
	private void initVideoPageView()
	{
		mPageTitle = new ArrayList<String>();
        mPageTitle.add(getResources().getString(R.string.episode));
        
        mDescView = LayoutInflater.from(this).inflate(R.layout.episode_desc_view, null);
        mDescTextView = (TextView) mDescView.findViewById(R.id.textView1);
        
        mEpisodeView = LayoutInflater.from(this).inflate(R.layout.episode_list_view_2, null);
        mEpisodeListView = (PullToRefreshListView) mEpisodeView.findViewById(R.id.listView1);
        mEpisodeItems = new ArrayList<EpisodeItem>();
    	mListAdapter = new MyListAdapter<EpisodeItem> (this, EpisodeItemView2.class, mEpisodeItems);
    	mEpisodeListView.setAdapter(mListAdapter);
    	mEpisodeListView.setOnItemClickListener(this);
        
        mViewPageAdapter = new MyViewPageAdapter();
        mPage.setAdapter(mViewPageAdapter);
		mSlideIndicator.setViewPager(mPage);

		mSlideIndicator.setCurrentItem(0);
		mSlideIndicator.notifyDataSetChanged();
		
		mEpisodeListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mEpisodeListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener()
		{

			@Override
			public void onLastItemVisible()
			{
				// Requests curPage + 1, where curPage is the page number from the last response:
				// after page 0 arrives this asks for 1, and after page 1 arrives it asks for 2.
				if (hasMoreFlag && !mLoadingMore)
				{
					mLoadingMore = true;
					getVideoEplisodeContent(summaryId, curPage + 1);
				}
			}

		});
	}
	
	/**
	 * Builds the three live guide pages. The lists held in the YesterDay, Today and Tomorrow
	 * fields sit at pages 0, 1 and 2, and dealEpg fills them with days -2, -1 and 0. Each list
	 * uses MyEpiosdeListAdapter, so rows not yet playable are disabled. This must run after
	 * mPageCount is set to 3, because the new pager adapter reads it.
	 */
	private void initLivePageView()
	{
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
		
		// dealSummary moves the indicator to page 2 right after this returns.
		mSlideIndicator.setCurrentItem(1);
		mSlideIndicator.notifyDataSetChanged();
	}

	@Override
	public void onConfigurationChanged(final Configuration configuration)
	{
		super.onConfigurationChanged(configuration);
		MyLog.d("play onConfigurationChanged...");
		// Reapplies the player and list layout for the new orientation; the change is deferred
		// while the player is fullscreen.
		setOrientation(configuration);
		
	    
	}

	@Override
	public void onBackPressed()
	{
		// The first back press during fullscreen only leaves fullscreen; the next one closes the
		// activity.
		if (mController != null && mController.isFullScreen())
		{
			mController.setFullScreen(false);
		}
		else
		{
			super.onBackPressed();
		}
	}

	public void onBackClicked(final View v)
	{
		finish();
	}

	/**
	 * Acts only when a live url is known and path holds a different non-empty url, as after a
	 * guide program was tapped; path then goes back to the live url and playback restarts.
	 */
	public void onTrunLiveClicked(View v) 
	{
		if ( !TextUtils.isEmpty(mLiveUrl) && !TextUtils.isEmpty(path) && !mLiveUrl.equals(path)) 
		{
			mEpisodeTodayListView.setItemChecked(-1, true);
			mEpisodeTomorrowListView.setItemChecked(-1, true);
			mEpisodeYesterDayListView.setItemChecked(-1, true);
			path = mLiveUrl;
			play();
		}
	}

	/**
	 * (直播)
	 */
	private void getSummary()
	{
		Provider<Summary> pd = new Provider<Summary>();
		pd.setOnProvderListener(new ProviderListener<Summary>()
		{

			@Override
			public void onGetStarted()
			{
				// Status 1 is set while the summary loads, with the content hidden; on completion
				// the status is 2 for no_data, 3 for net_error, and otherwise 0 with the content
				// and turn-live button shown.
				mLoadingView.setStatus(1);
				mContentView.setVisibility(View.GONE);
			}

			@Override
			public void onGetCompleted(final ProviderResult result)
			{
				// 接口错误判断
				if (result.getMessage().equals("no_data")) 
				{
					mLoadingView.setStatus(2);
				}
				else if (result.getMessage().equals("net_error")) 
				{
					mLoadingView.setStatus(3);
				}
				else
				{
					mLoadingView.setStatus(0);
					mContentView.setVisibility(View.VISIBLE);
					mBtTrunLive.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onDataChanged(Summary data)
			{
				// Only a success status reaches dealSummary; any other payload leaves the screen
				// as onGetCompleted set it.
				if (data.getStatus().equals("success")) 
				{
					dealSummary(data);
				}
			}

		});


		// FeedApi builds the summary url from the th.jx.feed.summary config entry and the summary
		// id; the JSON body carries the menu and summary ids.
		String baseUrl = ConfigManager.instance().getUrlById("th.jx.feed.summary");
		pd.get(mQueue, FeedApi.getSummaryUrl(baseUrl, summaryId), FeedApi.getSummaryJsonValue(mMenuId, summaryId, null), Summary.class);
	}
	
	private void dealSummary(Summary data) 
	{
			if (data.getContent() != null)
			{
				/*保存当前播放的视频名称*/
				title = data.getContent().getTitle();
				/*判断节目类型,本期直播，表功能*/
				type = data.getContent().getType();
				
				if (type != null)
				{
					// Any non-null type sets the pager to three pages, but only "live" builds them
					// and starts playback.
					mPageCount = 3;
					if (type.equals("live"))
					{
						initLivePageView();
						mSlideIndicator.setCurrentItem(2);
						path = data.getContent().getVideoUrl();
						// mLiveUrl keeps the stream url so onTrunLiveClicked can return to it
						// after a guide program.
						mLiveUrl = path;
						play();
						
						String channel = data.getContent().getChannel();
						// The guide requests use the same stream url as the base of each program
						// url.
						getAllEPG(channel, data.getContent().getVideoUrl());
						mBtTrunLive.setVisibility(View.VISIBLE);
						
						
						// 直播简介
						mIntroductionTv.setText(data.getContent().getSummary());
					}//if
				}//if
				
			}//if
	}

	/**获取前天、昨天、今天的EPG节目单*/
	private void getAllEPG(String channel, final String liveUrl)
	{
		// Three separate requests; they may complete in any order, and each response fills only
		// the list for its day.
		getEPG(channel, -2, liveUrl);
		getEPG(channel, -1, liveUrl);
		getEPG(channel, 0, liveUrl);
	}

	private void getEPG(String channel, final int day, final String liveUrl)
	{
		Provider<Epg> pd = new Provider<Epg>();
		pd.setOnProvderListener(new ProviderListener<Epg>()
		{

			@Override
			public void onGetStarted()
			{
				// Each guide request shows loading while it runs. On no_data or net_error it hides
				// loading and shows the introduction text; otherwise it shows the content.
				mLoadingView.setStatus(1);
			}

			@Override
			public void onGetCompleted(final ProviderResult result)
			{
				// 接口错误判断
				if (result.getMessage().equals("no_data")) 
				{
					mLoadingView.setStatus(0);
					mIntroductionView.setVisibility(View.VISIBLE);
				}
				else if (result.getMessage().equals("net_error")) 
				{
					mLoadingView.setStatus(0);
					mIntroductionView.setVisibility(View.VISIBLE);
				}
				else
				{
					mLoadingView.setStatus(0);
					mContentView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onDataChanged(Epg data)
			{
				if (data != null)
				{
					dealEpg(data, day, liveUrl);
				}
				else
				{
					MyLog.d("Get EPG error = null");
				}
			}
			
		});


		String baseUrl = ConfigManager.instance().getUrlById("th.jx.feed.content");
		// Unlike the summary request, this one posts to the plain content base url and puts the
		// channel and day in the JSON body.
		pd.get(mQueue, baseUrl, FeedApi.getEpgJsonValue(channel, day), Epg.class);
	}
	
	private void dealEpg(Epg data, int day, String liveUrl)
	{
		
		/*无节目数据时显示简介*/
		if ( data.getPrograms() == null)
		{
			// A response with no program array shows the introduction view and leaves every list
			// unchanged.
			mIntroductionView.setVisibility(View.VISIBLE);
		}
		else if (day == -2) 
		{
			// Day -2 fills the page-0 list, day -1 page 1 and day 0 page 2; each list is cleared
			// first, so a repeated response replaces rows rather than adding to them.
			mEpisodeItemsYesterDay.clear();
			if (data.getPrograms() == null || data.getPrograms().length > 0)
			{
				mEpisodeItemsYesterDay.addAll(pragramToEplisode(data.getPrograms(), liveUrl));
				mListAdapterYesterDay.notifyDataSetChanged();
			}
		}
		else if (day == -1)
		{
			mEpisodeItemsToday.clear();
			mEpisodeItemsToday.addAll(pragramToEplisode(data.getPrograms(), liveUrl));
			mListAdapterToday.notifyDataSetChanged();
		}
		else if (day == 0)
		{
			mEpisodeItemsTomorrow.clear();
			mEpisodeItemsTomorrow.addAll(pragramToEplisode(data.getPrograms(), liveUrl));
			mListAdapterTomorrow.notifyDataSetChanged();
			//开始调整布局
			mVideoView.setFullScreenOnLandscape(true);
		}
		
	}
	
	/**
	 * Turns guide programs into list rows, keeping their order.
	 */
	private List<EpisodeItem> pragramToEplisode(Program[] programs, String liveUrl)
	{
		List<EpisodeItem>  items = new ArrayList<EpisodeItem>();
		for (Program p : programs)
		{
			EpisodeItem item = new EpisodeItem();
			item.setSubtitle(p.getName());
			String pString = p.getPpt();
			// The program url is the live url with each ".m3u8" replaced by the program's ppt
			// string, so "ch.m3u8" with ppt "X" gives "chX". With no ppt, the row gets no url from
			// this step.
			if (liveUrl != null && pString != null) 
			{
				item.setVideoUrl(liveUrl.replace(".m3u8", pString));
			}
			/*APP_TYPE 为 3 时直接使用节目自带的视频地址*/ 
			if (Constants.APP_TYPE == 3) 
			{
				// For app type 3, the program's own url replaces the one built above.
				item.setVideoUrl(p.getVideoUrl());
			}
			//格式：start":"2014-8-6 16:48:16
			item.setTime(p.getStart().split(" ")[1]);
			MyLog.d("时间:" + item.getTime());
			// isPlay sets both whether the row is enabled in MyEpiosdeListAdapter and whether
			// onItemClick shows its not-yet toast.
			item.setPlay(p.isPlay());
			items.add(item);
		}
		return items;
	}
	
	private void play()
	{
		onStreamSelected(path);
	}

	/**
	 * Opens a new media request on the controller with the current title and no description. A
	 * non-null TEST_URL replaces the given url, and a non-empty mSpecilUrl from the intent
	 * overrides both, so every tap then plays that url.
	 */
	public void onStreamSelected(final String url)
	{
		final CommonVideoController c = mController;
		if (c != null)
		{
			mController.setKeepControlBar(false);
			String s = TEST_URL != null ? TEST_URL : url;
			final CommonVideoController.CommonTextsEditor e = c.editTexts();
			e.setTitleText(title);
			e.setDescriptionText(null);
			e.commit();

			MyLog.d("play url=" + s);
			// The log line above records the url before this override, so it can differ from the
			// url that opens.
			if (mSpecilUrl != null && mSpecilUrl.length() >0 ) 
			{
				s = mSpecilUrl; 
			}
			MediaRequest request = new MediaRequest(s);
			c.openMedia(request);
		}
	}

	/**
	 * Applies the landscape or portrait params from LayoutHelper to the player and content views;
	 * when the player is fullscreen it only sets mRequestedChangeOrientation. If either view is
	 * missing, nothing changes.
	 */
	private void setOrientation(Configuration configuration)
	{
		if (mController != null && mController.isFullScreen())
		{
			mRequestedChangeOrientation = true;
		}
		else
		{
			mRequestedChangeOrientation = false;
			final View player = findViewById(R.id.d_player);
			final View content = findViewById(R.id.d_content);
			if (player != null && content != null)
			{
				LayoutHelper helper = mHelper;
				if (null == helper)
				{
					// Created once and reused, so the same param objects are reassigned on every
					// rotation.
					helper = mHelper = new LayoutHelper(getResources());
				}
				if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
				{
					player.setLayoutParams(helper.landPlayer);
					content.setLayoutParams(helper.landContent);
				}
				else
				{
					player.setLayoutParams(helper.portPlayer);
					content.setLayoutParams(helper.portContent);
				}
			}
		}
	}

	private static class LayoutHelper
	{
		/**
		 * In landscape the content column has a fixed width and the player
		 * fills the space to its right. In portrait the player has a fixed height and the content
		 * fills the space below it.
		 */
		final RelativeLayout.LayoutParams landPlayer = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		final RelativeLayout.LayoutParams landContent;
		final RelativeLayout.LayoutParams portPlayer;
		final RelativeLayout.LayoutParams portContent;

		LayoutHelper(final Resources res)
		{
			landPlayer.addRule(RelativeLayout.RIGHT_OF, R.id.d_content);
			landContent = new RelativeLayout.LayoutParams(res.getDimensionPixelSize(R.dimen.d_land_content_width), RelativeLayout.LayoutParams.MATCH_PARENT);			
			// Leaves a 1-pixel gap between the content column and the player; portPlayer leaves
			// the same gap below the player.
			landContent.rightMargin = 1;
			portPlayer = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, res.getDimensionPixelSize(R.dimen.d_port_player_height));
			portPlayer.bottomMargin = 1;
			portContent = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			portContent.addRule(RelativeLayout.BELOW, R.id.d_player);
		}
	}

	/**
	 * Sends every player log line to Logcat under the single NeuPlayer tag and ignores the tag it
	 * is given; isEnabled always returns true.
	 */
	private static class DemoMediaLogger implements MediaLog.MediaLogger
	{
		private static final String TAG = "NeuPlayer";

		@Override
		public boolean isEnabled()
		{
			return true;
		}

		@Override
		public void i(final String tag, final CharSequence message)
		{
			Log.i(TAG, message.toString());
		}

		@Override
		public void d(final String tag, final CharSequence message)
		{
			Log.d(TAG, message.toString());
		}

		@Override
		public void e(final String tag, final CharSequence message)
		{
			Log.e(TAG, message.toString());
		}
	}

	/**
	 * Finds the episode for the tapped row by flow, sets path and title from it, then plays 50 ms
	 * later through postDelayed. dealVideoEplisode also calls this directly with a null view; view
	 * and id are not read.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		EpisodeItem item = null;
		if (type.equals("live"))
		{
			// In the live flow, the list is picked by the pager's current page rather than by
			// parent, so the position is read against the visible page's list.
			int index = mPage.getCurrentItem();
         switch (index) {
		case 0:
			 item = mEpisodeItemsYesterDay.get(position);
			break;
		case 1:
			 item = mEpisodeItemsToday.get(position);
			break;
		case 2:
			item = mEpisodeItemsTomorrow.get(position);
			break;
		default:
			break;
		}
         // 容错
         if (item == null) {
				return;
			}
         // MyEpiosdeListAdapter normally disables rows that are not yet playable; this toast still
         // covers that case.
         if (!item.isPlay())
 		{
 			Toast.makeText(this, "节目时间未到，请等候!", Toast.LENGTH_SHORT).show();
 			return;
 		}
         path = item.getVideoUrl();
		}
		else if (type.equals("tmc"))
		{
			item = mEpisodeItems.get(position);
			// 容错
	         if (item == null) {
					return;
				}
	         path = item.getVideoUrl();
		}
		else 
		{
			/*计算headview的个数*/
			int headCount = mEpisodeListView.getRefreshableView().getHeaderViewsCount();
			// PullToRefreshListView counts its header rows in the position, so the header count is
			// subtracted; with one header, position 1 is item 0.
			item = mEpisodeItems.get(position - headCount);
			// 容错
	         if (item == null) {
					return;
				}
			ConfigManager.instance().getUrlById("th.jx.feed.video");
			path = item.getVideoUrl();
			// Only vod episodes record a share url and show the share button.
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
	
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean b = false;
		switch (item.getItemId())
		{
			case android.R.id.home:
				finish();
				b = true;
				break;
			default:
				b = super.onOptionsItemSelected(item);
				break;
		}

		return b;
	}
	 // 通过硬件按键控制音量
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean b = true;
        // The hardware keys move the controller volume in steps of 0.1 and show the overlay at
        // percent*100, so 0.5 becomes 0.6 and shows 60. Returning true consumes the key, so the
        // system volume handling does not also run.
        float percent = mController.getVolumePercent();

        switch (keyCode)
        {
        case KeyEvent.KEYCODE_VOLUME_UP:
            percent += 0.1;
            mVolumnController.show(percent*100);
            mController.setVolumePercent(percent);
            break;
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            percent -= 0.1;
            mVolumnController.show(percent*100);
            mController.setVolumePercent(percent);
            break;
        default:
            b = super.onKeyDown(keyCode, event);
            break;
        }
        return b;
    }
    
    private void getVideoEplisodeContent (String id, final int page)
	{
		Provider<VideoEpisode> pd = new Provider<VideoEpisode>();
		pd.setOnProvderListener(new ProviderListener<VideoEpisode>()
		{
			@Override
			public void onGetStarted()
			{
				// Only the first page shows the loading view and hides the content; later pages
				// load behind the visible list.
				if (page == 0)
				{
					mLoadingView.setStatus(1);
					mContentView.setVisibility(View.GONE);
				}
			}

			@Override
			public void onGetCompleted(final ProviderResult result)
			{
				if (page == 0)
				{
					// 接口错误判断
					if (result.getMessage().equals("no_data")) 
					{
						mLoadingView.setStatus(2);
					}
					else if (result.getMessage().equals("net_error")) 
					{
						mLoadingView.setStatus(3);
					}
					else
					{
						mLoadingView.setStatus(0);
						mContentView.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					// Clearing the guard lets the next last-row trigger fire; a failure status
					// turns paging off for good.
					mLoadingMore = false;
					if (result.getStatus().equals("failure"))
					{
						hasMoreFlag = false;
					}
				}
				
			}

			@Override
			public void onDataChanged(VideoEpisode data)
			{
				if (data.getStatus().equals("success")) 
				{
					dealVideoEplisode (data);
				}
			}
			
		});


		// Episode pages use the same content base url as the guide requests; the episode id and
		// page number go in the JSON body.
		String url = ConfigManager.instance().getUrlById("th.jx.feed.content");
		String jsonValue = FeedApi.getVideoContentJsonValue(id, page);
		pd.get(mQueue, url, jsonValue, VideoEpisode.class);
	}
	
	private void dealVideoEplisode (VideoEpisode data)
	{
		if (data.getContent() != null)
			 {
				// In the vod flow, landscape fullscreen is enabled each time a page with content
				// arrives.
				mVideoView.setFullScreenOnLandscape(true);
				curPage = data.getCurrentPage();
				totalPage = data.getTotalPage();
				// Page 0 builds the pager and list, then plays the first episode by calling
				// onItemClick with the header count as position, which is index 0 after the
				// offset.
				if (curPage == 0)
				{
					//初始化节目单页面
					initVideoPageView();
					mViewPageAdapter.notifyDataSetChanged();
					mSlideIndicator.notifyDataSetChanged();
					mEpisodeItems.clear();
					mEpisodeItems.addAll(covertToEpisode(data.getContent().getItems()));
					//加载第一个内容并播放
					 if (mEpisodeItems != null && mEpisodeItems.size() > 0) {
						mListAdapter.notifyDataSetChanged();
						mSlideIndicator.setCurrentItem(0);
						/*计算headview的个数*/
						int headCount = mEpisodeListView.getRefreshableView().getHeaderViewsCount();
						onItemClick((AdapterView<?>) mEpisodeListView.getRefreshableView(), null, headCount, 3);
						mEpisodeListView.getRefreshableView().setItemChecked(headCount, true);
						mBtTrunLive.setVisibility(View.GONE);
						
						//增加信用体系统计
						if (Constants.APP_TYPE != 4)
						{
							CreditManager.getInstance().sendAction("playVideo", SummaryVideoActivity2.this);
						}
					}
				}
				else
				{
					ContentItem[] rawItems = data.getContent().getItems();
					// A later page with no items ends paging; a non-empty page is appended to the
					// same list.
					List<EpisodeItem> items = rawItems == null ? null : covertToEpisode(rawItems);
					if (items !=null && items.size() > 0)
					{
						mEpisodeItems.addAll(items);
						mListAdapter.notifyDataSetChanged();
					}
					else
					{
						hasMoreFlag = false;
					}
				}
			}
	}
	
	/**
	 * Copies the id, title and video url of each content item, keeping their order.
	 */
	private List<EpisodeItem> covertToEpisode(ContentItem [] items)
	{
		List<EpisodeItem> eis = new ArrayList<EpisodeItem>();
		for (ContentItem item : items)
		{
			EpisodeItem ei = new EpisodeItem();
			ei.setId(item.getId());
			ei.setSubtitle(item.getTitle());
			ei.setVideoUrl(item.getVideoUrl());
			eis.add(ei);
		}
		return eis;
	}
    /**
     * Returns the flow's prebuilt views instead of inflating new ones. For live, positions 0 to 2
     * map to the three guide views; otherwise position 0 maps to the episode view. The page count
     * comes from mPageCount and the titles from mPageTitle.
     */
    class MyViewPageAdapter extends PagerAdapter
    {

		@Override  
        public Object instantiateItem(ViewGroup container, int position) {
			if (type.equals("live"))
			{
				if (position == 0)
				{
					container.addView(mEpisodeYesterDayView);
					return mEpisodeYesterDayView;
				}
				else if (position == 1)
				{
					container.addView(mEpisodeTodayView);
				    return mEpisodeTodayView;
				}
				else if (position == 2)
				{
					container.addView(mEpisodeTomorrowView);
				    return mEpisodeTomorrowView;
				}
			}
			else
			{
				if (position == 0)
				{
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
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is its own view, so an identity check is enough.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		
        
        @Override
        public CharSequence getPageTitle(int position)
        {
            return mPageTitle.get(position);
        }
       
    }
    /**
     * Used for the three live lists; isEnabled makes a row clickable only when its episode is
     * playable.
     */
    class MyEpiosdeListAdapter extends MyListAdapter<EpisodeItem>
	{
		
		public MyEpiosdeListAdapter(Context context,
			Class<? extends BaseViewGroup<EpisodeItem>> type,
			List<EpisodeItem> list)
		{
			super(context, type, list);
		}

		@Override
		public boolean isEnabled(int position)
		{
			EpisodeItem item = mList.get(position);
			return item.isPlay();
		}
		


	}

    /*视频分享*/
	
	public void onShare(View view)
	{
		/*传入含分享标识的URl*/
		if (mSpecilUrl != null && mSpecilUrl.length() >0 ) 
		{
			// A non-empty intent url replaces the last tapped episode url, as it does in
			// onStreamSelected.
			mCurVideoUrl = mSpecilUrl; 
		}
		// Shares the current title; in the live flow mCurVideoUrl stays null unless the intent url
		// is set.
		ShareCommon.getInstance().showVideoShare(this, title, mMenuId, mCurVideoUrl, null);

	}
	
}

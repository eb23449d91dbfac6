/*
 * Plays one summary video in a player strip sized to 16:9 and shows its introduction text below
 * it. onCreate builds a Summary from intent extras when a video URL is passed; otherwise
 * getSummary fetches one over the Volley queue. Both paths meet in dealSummary, which stores the
 * URL in path and calls play, and play hands it to onStreamSelected to open it on the controller.
 * Orientation and full-screen changes share the mRequestedChangeOrientation flag: a layout swap is
 * skipped while the controller is full screen and retried on the next full-screen change.
 * Lifecycle callbacks pause and resume advertisement playback and stop the background audio
 * service while the screen is visible.
 */
package com.welravio.app.digitalcity.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.welravio.app.digitalcity.api.ConfigHelp;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.DeviceManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.api.Provider;
import com.welravio.app.digitalcity.base.BaseConfigActivity;
import com.welravio.app.digitalcity.base.ProviderListener;
import com.welravio.app.digitalcity.bean.ProviderResult;
import com.welravio.app.digitalcity.bean.summary.EpisodeItem;
import com.welravio.app.digitalcity.bean.summary.Summary;
import com.welravio.app.digitalcity.bean.video.Program;
import com.welravio.app.digitalcity.common.DeviceUtil;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.common.ShareCommon;
import com.welravio.app.digitalcity.widget.LoadingView;
import com.welravio.app.digitalcity.widget.VolumnController;

import java.util.ArrayList;
import java.util.List;

public class SummaryVideoActivity_single extends BaseConfigActivity {

	/**
	 * Created lazily by setOrientation on first use and reused afterwards; holds the layout params
	 * for both orientations.
	 */
	private LayoutHelper mHelper;
	private CommonVideoController mController;
	/**
	 * Kept as a field so onDestroy can clean it; initComponent only loads it into the controller
	 * when DEFAULT_PLAYER_STRATEGY is non-null.
	 */
	private final MediaStrategy mMediaStrategy = new MediaStrategy();
	private ConfigHelp mConfigHelp;
	private static final String DEFAULT_PLAYER_STRATEGY = null;
	/**
	 * Current stream URL; dealSummary and onTrunLiveClicked set it, and play passes it to
	 * onStreamSelected.
	 */
	private String path = "";
	private String type = "";
	private String summaryId = "";
	private RequestQueue mQueue;
	/**
	 * Set when an orientation change arrives while the controller is full screen, so the
	 * full-screen listener knows to reapply the layout.
	 */
	private boolean mRequestedChangeOrientation;
	private String mMenuId;
	private ImageView mBtShare;
	private LoadingView mLoadingView;
	private View mContentView, mIntroductionView, mDescView;
	private TextView mBtTrunLive, mIntroductionTv, mDescTextView;
	private String mTitle;
	private VolumnController mVolumnController;
	/**
	 * When non-null, onStreamSelected plays this URL in place of the requested one.
	 */
	private static final String TEST_URL = null;
	private CommonVideoView mVideoView;
	/** 直播地址，mBtTrunLive使用 */
	private String mLiveUrl;
	private String mVideoUrlString;
	private String mDescription;
	private String mCurVideoUrl;
	private ImageView mAdvertImage;
	/**
	 * onStreamSelected resets this to 0 for the main stream; playAd stores its type argument here
	 * instead.
	 */
	private int mCurrentPlay;
	private int mPageCount = 2;
	private String mAdUrl = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Installed before the layout inflates the player views, so player log output goes through
		// DemoMediaLogger.
		MediaLog.setLogger(new DemoMediaLogger());
		DeviceManager.createInstance(this);
		DeviceManager.getInstance().setScreenOrientation(this);
		setContentView(R.layout.summary_video_activity_single, true);
		// mController is still null here, so this call always takes the non-full-screen branch and
		// applies the layout for the starting orientation.
		setOrientation(getResources().getConfiguration());
		mConfigHelp = new ConfigHelp(this);
		mConfigHelp.onCreate(savedInstanceState);
		// The queue belongs to this activity; onDestroy cancels it, stops it and drops it.
		mQueue = Volley.newRequestQueue(SummaryVideoActivity_single.this);
		Intent intent = getIntent();
		summaryId = intent.getStringExtra("INTENT_KEY_PARAM");
		mMenuId = intent.getStringExtra("INTENT_KEY_MENU_ID");
		mVideoUrlString = intent.getStringExtra(Constants.INTENT_KEY_VIDEO_URL);
		mDescription = intent.getStringExtra(Constants.INTENT_KEY_DESCRIPTION);
		type = intent.getStringExtra(Constants.INTENT_TYPE);
		mTitle = intent.getStringExtra("INTENT_KEY_TITLE");
		initComponent();
		mVolumnController = new VolumnController(this);
		// With a URL extra the summary is assembled locally and no request is made; without one,
		// getSummary fetches it using summaryId and mMenuId.
		if (mVideoUrlString != null) {
			Summary sumary = new Summary();
			// ContentData is an inner class, so it needs an enclosing Summary instance; a separate
			// Summary provides it, and the data is then attached to sumary.
			Summary.ContentData data = (new Summary()).new ContentData();
			data.setType(type);
			data.setVideoUrl(mVideoUrlString);
			data.setSummary(mDescription);
			data.setTitle(mTitle);
			sumary.setContent(data);
			// dealSummary acts only when the content type is non-null, so a URL extra without
			// INTENT_TYPE plays nothing.
			dealSummary(sumary);
		} else {
			// onCreate already runs on the UI thread, so runOnUiThread runs getSummary immediately
			// instead of posting it.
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
		if (Constants.APP_TYPE != 4) {
			NotificationInstance.getInstance(getApplicationContext()).cancelNotification();
		}
		// The background audio service is stopped while this screen is visible; onStop starts it
		// again.
		AudioService.stopService(getApplicationContext());
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mController != null) {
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
		// The player media is released before the superclass teardown and before the fields below
		// are cleared.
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
		mVolumnController = null;
		mBtTrunLive = null;
		mBtShare = null;
		mVideoUrlString = null;
		mDescription = null;
		mCurVideoUrl = null;
		mVideoView = null;
		// Pending requests are cancelled before the queue is stopped and dropped.
		mQueue.cancelAll();
		mQueue.stop();
		mQueue = null;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		mConfigHelp.onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}

	private void initComponent() {
		View videoView = findViewById(R.id.d_video_view);
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
		// Height is the screen width times 9/16 with integer division; for example, a width of
		// 1080 px gives 9720 / 16 = 607 px.
		param.height = DeviceUtil.getSreenWidth(SummaryVideoActivity_single.this) * 9 / 16;
		videoView.setLayoutParams(param);
		final CommonVideoController c = (CommonVideoController) findViewById(R.id.d_video_controller);
		// When playback completes, full screen ends and the control bar is pinned so the controls
		// stay visible.
		c.setOnCompletionListener(new MediaControl.OnCompletionListener() {
			@Override
			public void onCompletion() {
				if (mController != null) {
					mController.setFullScreen(false);
					mController.setKeepControlBar(true);
				}
			}
		});
		// Reads mController, which is assigned below before any media is opened, then unpins and
		// hides the control bar once playback is ready.
		c.setOnPreparedListener(new MediaControl.OnPreparedListener() {
			@Override
			public void onPrepared() {
				mController.setKeepControlBar(false);
				mController.hideControlBar();
			}
		});
		if (DEFAULT_PLAYER_STRATEGY != null) {
			final MediaStrategy strategy = mMediaStrategy;
			// The strategy is reset before it is parsed from the string, so no earlier settings
			// carry over.
			strategy.clean();
			strategy.fromString(DEFAULT_PLAYER_STRATEGY);
			c.setMediaStrategy(strategy);
		}
		c.setOnFullScreenChangedListener(mOnFullScreenChangedListener);
		mController = c;

		// A vertical drag only shows the percent scaled by 100 in the volume overlay; this
		// listener does not change the volume.
		mController.setOnControllerTouchLinstener(new CommonVideoController.OnControllerTouchLinstener() {

			@Override
			public void onScrollVertically(float percent, int scrolly) {
				MyLog.d("dev", "percent=" + percent + " value=" + scrolly);
				if (mVolumnController != null) {
					mVolumnController.show(percent * 100);
				}
			}

		});
		// This is the same view sized above, cast so the full-screen flags can be set on it.
		mVideoView = (CommonVideoView) findViewById(R.id.d_video_view);
		mLoadingView = (LoadingView) findViewById(R.id.id_content_loading_view);
		mContentView = findViewById(R.id.id_summary_video_content_view);
		mBtTrunLive = (TextView) findViewById(R.id.id_summary_video_trunlive_bt);
		mBtShare = (ImageView) findViewById(R.id.id_summary_video_share);
		mIntroductionView = findViewById(R.id.id_content_introduction_view);
		mIntroductionTv = (TextView) findViewById(R.id.id_content_introduction_tv);
		mAdvertImage = (ImageView) findViewById(R.id.video_advertment);
		mController.setOnClickPlayButtonListener(new CommonVideoController.OnClickPlayButtonListener() {

			@Override
			public void onClickToResum() {
			}

			@Override
			public void onClickToPause() {
			}
		});
	}

	private final MediaControl.OnFullScreenChangedListener mOnFullScreenChangedListener = new MediaControl.OnFullScreenChangedListener() {
		@Override
		public void onFullScreenChanged(boolean isFullScreen) {
			MyLog.d("play OnFullScreenChangedListener fullScreen=" + isFullScreen + " mRequestedChangeOrientation=" + mRequestedChangeOrientation);
			// Re-enables landscape full screen, which dealSummary turns off, on every full-screen
			// change.
			mVideoView.setFullScreenOnLandscape(true);
			// setOrientation runs again only if a layout swap was skipped during full screen; it
			// checks isFullScreen again itself.
			if (mRequestedChangeOrientation) {
				setOrientation(getResources().getConfiguration());
			}
		}
	};

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		MyLog.d("play onConfigurationChanged...");
		setOrientation(newConfig);
	}

	@Override
	public void onBackPressed() {
		// The first Back press leaves full screen, and a later press closes the screen.
		if (mController != null && mController.isFullScreen()) {
			mController.setFullScreen(false);
		} else {
			super.onBackPressed();
		}
	}

	public void onBackClicked(View v) {
		finish();
	}

	public void onShare(View view) {
		MyLog.d("title:" + mTitle + " menuid:" + mMenuId + " videoUrl:" + mVideoUrlString);
		// The menu id is overwritten with "vod" before sharing, so every share from here uses that
		// id.
		mMenuId = "vod";
		ShareCommon.getInstance().showVideoShare(SummaryVideoActivity_single.this, mTitle, mMenuId, mVideoUrlString, null);
	}

	public void onTrunLiveClicked(View v) {
		// 直播
		if (!TextUtils.isEmpty(mLiveUrl)) {
			if (!TextUtils.isEmpty(path)) {
				if (!mLiveUrl.equals(path)) {
					path = mLiveUrl;
					play();
				}
			}
		}
	}

	private void getSummary() {
		Provider<Summary> pd = new Provider<Summary>();
		pd.setOnProvderListener(new ProviderListener<Summary>() {
			@Override
			public void onGetStarted() {
				// The loading view shows status 1 and the content is hidden until the request
				// completes.
				mLoadingView.setStatus(1);
				mContentView.setVisibility(View.GONE);
			}

			@Override
			public void onGetCompleted(ProviderResult result) {
				// A null message leaves the loading view unchanged; "no_data" maps to status 2,
				// "net_error" to status 3, and any other message shows the content with status 0.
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
			public void onDataChanged(Summary summary) {
				// Only a summary whose status is "success" is played; any other status is ignored.
				if (summary.getStatus() != null && summary.getStatus().equals("success")) {
					dealSummary(summary);
				}
			}
		});

		// The base URL comes from the config entry for the summary feed; FeedApi builds the
		// request URL from it and summaryId, and the JSON value from mMenuId and summaryId.
		final String baseUrl = ConfigManager.instance().getUrlById("th.jx.feed.summary");
		final String summaryUrl = FeedApi.getSummaryUrl(baseUrl, summaryId);
		final String summaryJsonValue = FeedApi.getSummaryJsonValue(mMenuId, summaryId, null);
		pd.get(mQueue, summaryUrl, summaryJsonValue, Summary.class);
	}

	private void dealSummary(Summary summary) {
		// Nothing is updated when the content or its type is missing.
		if (summary.getContent() != null && summary.getContent().getType() != null) {
			mTitle = summary.getContent().getTitle();
			type = summary.getContent().getType();
			if (type != null) {
				MyLog.d("Type:" + type);
				path = summary.getContent().getVideoUrl();
				// The live URL is recorded as the same address that starts playing here.
				mLiveUrl = path;
				play();
				mBtShare.setVisibility(View.VISIBLE);
				mIntroductionView.setVisibility(View.VISIBLE);
				mIntroductionTv.setText(summary.getContent().getSummary());
				// Full screen is set on the video view with landscape full screen turned off; the
				// full-screen listener turns it back on.
				mVideoView.setFullScreen(true);
				mVideoView.setFullScreenOnLandscape(false);
				mBtTrunLive.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Builds one episode per program. Each URL is liveUrl with ".m3u8" replaced by the program's
	 * ppt value; for example, "live.m3u8" with ppt "_1.m3u8" becomes "live_1.m3u8". The time is
	 * the part of the start value after its first space, so "A 08:30" gives "08:30", and a value
	 * with no space throws an index exception.
	 */
	private List<EpisodeItem> pragramToEplisode(Program[] pragram, String liveUrl) {
		List<EpisodeItem> episodes = new ArrayList<EpisodeItem>();
		for (Program p : pragram) {
			EpisodeItem e = new EpisodeItem();
			e.setSubtitle(p.getName());
			// 这里得到的Ppt 应该是子相对路径
			e.setVideoUrl(liveUrl.replace(".m3u8", p.getPpt()));
			e.setTime(p.getStart().split(" ")[1]);
			e.setPlay(p.isPlay());
			episodes.add(e);
		}
		return episodes;
	}

	private void play() {
		onStreamSelected(path);
	}

	private void getAdvert() {
		mAdUrl = "http://203.0.113.10/app/data/video/video/fist.mp4";
		// Plays the ad URL with the type value -1, which playAd stores in mCurrentPlay.
		playAd(mAdUrl, -1);
	}

	private void playAd(String url, int type) {
		CommonVideoController c = mController;
		// Marks the controller as playing an advertisement before opening the URL; mController
		// must already be set.
		c.setmIsPlayAdvertment(true);
		mCurrentPlay = type;
		MediaRequest request = new MediaRequest(url);
		c.openMedia(request);
	}

	public void onStreamSelected(final String path) {
		CommonVideoController c = mController;
		// With no controller the call returns without playing anything.
		if (c != null) {
			mCurrentPlay = 0;
			mController.setKeepControlBar(false);
			String url = path;
			if (TEST_URL != null) {
				url = TEST_URL;
			}
			final CommonVideoController.CommonTextsEditor e = c.editTexts();
			// The title is set and the description cleared, and both are committed before the
			// media opens.
			e.setTitleText(mTitle);
			e.setDescriptionText(null);
			e.commit();
			MyLog.d("play url=" + url);
			MediaRequest request = new MediaRequest(url);
			c.openMedia(request);
		}
	}

	private void setOrientation(Configuration newConfig) {
		// 将“方向锁定”当做一种优先级最高的方案
		if (mController != null && mController.isFullScreen()) {
			mRequestedChangeOrientation = true;
		} else {
			mRequestedChangeOrientation = false;
			View player = findViewById(R.id.d_player);
			View content = findViewById(R.id.d_content);
			// If either view is missing from the layout, nothing changes.
			if (player != null && content != null) {
				LayoutHelper helper = mHelper;
				if (helper == null) {
					helper = new LayoutHelper(getResources());
					mHelper = helper;
				}
				// In landscape the content panel has a fixed width and the player fills the space
				// to its right; in portrait the player has a fixed height and the content fills
				// the space below it.
				if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
					player.setLayoutParams(helper.landPlayer);
					content.setLayoutParams(helper.landContent);
				} else {
					player.setLayoutParams(helper.portPlayer);
					content.setLayoutParams(helper.portContent);
				}
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final boolean handled;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every branch reads the volume first, including keys that are not handled here, so
		// mController must be set.
		float percent = mController.getVolumePercent();
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP: {
			// Each press moves the volume by 0.1 with no clamping here; for example, 0.5 becomes
			// 0.6 and the overlay shows 60.
			percent = (float) (percent + 0.1);
			mVolumnController.show(percent * 100);
			mController.setVolumePercent(percent);
		}
			return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			percent = (float) (percent - 0.1);
			mVolumnController.show(percent * 100);
			mController.setVolumePercent(percent);
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Layout params for both orientations, built once from dimension resources; the 1 px margins
	 * separate the player from the content.
	 */
	private static class LayoutHelper {

		final RelativeLayout.LayoutParams landPlayer;
		final RelativeLayout.LayoutParams landContent;
		final RelativeLayout.LayoutParams portPlayer;
		final RelativeLayout.LayoutParams portContent;

		LayoutHelper(final Resources res) {
			landPlayer = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			landPlayer.addRule(RelativeLayout.RIGHT_OF, R.id.d_content);
			landContent = new RelativeLayout.LayoutParams(res.getDimensionPixelSize(R.dimen.d_land_content_width), ViewGroup.LayoutParams.MATCH_PARENT);
			landContent.rightMargin = 1;
			portPlayer = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, res.getDimensionPixelSize(R.dimen.d_port_player_height));
			portPlayer.bottomMargin = 1;
			portContent = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			portContent.addRule(RelativeLayout.BELOW, R.id.d_player);
		}
	}

	/**
	 * Logs every message under the fixed tag and ignores the tag argument; isEnabled always
	 * returns true.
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

}

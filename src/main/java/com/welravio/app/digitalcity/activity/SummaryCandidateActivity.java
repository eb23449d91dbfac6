/*
 * Shows one voting candidate's detail page. On creation it reads a ContentTargetView from the
 * intent and fetches a Summary through DataProviderCandidateSummary. It then fills in the name,
 * vote counts, HTML summary text and a content image or inline video. Tapping the image or play
 * icon either plays the video through the CommonVideoController, which is set up only when the
 * content has a video URL, or opens an image browser. The vote button needs the stored login flag;
 * it sends a poll through DataProviderPolling and on success broadcasts and redraws the counts.
 * Async callbacks check that the activity still exists before they touch views.
 */
package com.welravio.app.digitalcity.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.neulion.media.control.MediaControl;
import com.neulion.media.control.MediaRequest;
import com.neulion.media.control.MediaStrategy;
import com.neulion.media.control.impl.CommonVideoController;
import com.neulion.media.control.impl.CommonVideoController.CommonTextsEditor;
import com.neulion.media.control.impl.CommonVideoController.OnControllerTouchLinstener;
import com.neulion.media.control.impl.CommonVideoView;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.MyApplication;
import com.welravio.app.digitalcity.NotificationInstance;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.api.Base64Coder;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.DeviceManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.base.BaseConfigActivity;
import com.welravio.app.digitalcity.bean.ResultBean;
import com.welravio.app.digitalcity.bean.content.ContentTargetView;
import com.welravio.app.digitalcity.bean.summary.Summary;
import com.welravio.app.digitalcity.bean.summary.Summary.ContentData;
import com.welravio.app.digitalcity.common.DeviceUtil;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.common.UiUtil;
import com.welravio.app.digitalcity.common.Util;
import com.welravio.app.digitalcity.model.DataProviderCandidateSummary;
import com.welravio.app.digitalcity.model.DataProviderListener;
import com.welravio.app.digitalcity.model.DataProviderPolling;
import com.welravio.app.digitalcity.net.GetDataListener;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.widget.LoadingView;
import com.welravio.app.digitalcity.widget.VolumnController;

import java.nio.charset.Charset;

public class SummaryCandidateActivity extends BaseConfigActivity implements
		OnClickListener {
	/**
	 * Set in onDestroy; the callbacks read it instead of isDestroyed() when running below KITKAT.
	 */
	protected boolean mIsDestroy = false;
	private CommonVideoView mVideoView;
	private VolumnController mVolumnController;
	/**
	 * Image URLs of the content last shown with images; passed to ImageBrowerActivity when the
	 * content has no video, and null until then.
	 */
	private String[] mImageUrls = null;
	protected RelativeLayout mRlContent;
	protected LoadingView mLoadingView;
	private NetworkImageView mIvContent;
	private ImageView mIvDigramIcon;
	private ImageView mIvPlayIcon;
	private TextView mTvName;
	private RequestQueue mQueue;
	private WebView mWbSummary;
	private PullToRefreshScrollView mPullToRefreshScrollView;
	/**
	 * Last summary that loaded successfully. It stays null until the first fetch succeeds, which
	 * keeps the loading status from being shown again on later fetches, and it supplies the ids
	 * for voting.
	 */
	protected Summary mSummary;
	private TextView mTvCurNum, mTvRank, mTvDropNum;
	private ContentTargetView targetView;
	private String imei;
	private Dialog mSendingDialog;
	private static final String DEFAULT_PLAYER_STRATEGY = null;
	private final MediaStrategy mMediaStrategy = new MediaStrategy();
	private CommonVideoController mController;
	/**
	 * Full video URL built by playVideo and opened by play.
	 */
	private String path = "";
	private String mVideoUrl = null;
	/**
	 * Becomes true in showSummary when the content carries a non-empty video URL; setContentImage
	 * and onClick branch on it, and nothing here sets it back to false.
	 */
	private boolean hasVideo = false;
	/**
	 * Copy of whether the controller was full screen the last time setOrientation ran; while true,
	 * every full-screen change reruns setOrientation.
	 */
	private boolean mRequestedChangeOrientation;
	/**
	 * Inline video height saved when entering full screen so it can be restored on leaving; null
	 * while not full screen.
	 */
	private Integer mInlineVideoHeight = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_summary_candidate);
		targetView = (ContentTargetView) this.getIntent().getSerializableExtra(
				"INTENT_KEY_CONTENT_TARGETVIEW");
		// A queue owned by this activity, used for both the summary fetch and voting, and stopped
		// in onDestroy.
		mQueue = Volley.newRequestQueue(SummaryCandidateActivity.this);
		// Sent along with every vote request.
		imei = DeviceUtil.getDeviceImei(SummaryCandidateActivity.this);
		// Must run before getSummary, because the fetch callbacks write to the views that initView
		// looks up.
		initView();
		getSummary();
	}

	private void initView() {
		mPullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.activity_summary_candidate_PTRScrollView);
		// Pull-to-refresh is switched off, so the view only scrolls.
		mPullToRefreshScrollView.setMode(Mode.DISABLED);
		mSendingDialog = UiUtil.getProgressDialog(SummaryCandidateActivity.this);
		mLoadingView = (LoadingView) findViewById(R.id.loading_view);
		mTvName = (TextView) findViewById(R.id.fragment_summary_news_title);
		mTvName = (TextView) findViewById(R.id.activity_summary_candidate_name);
		mTvCurNum = (TextView) findViewById(R.id.activity_summary_candidate_curNum);
		mTvRank = (TextView) findViewById(R.id.activity_summary_candidate_rank);
		mTvDropNum = (TextView) findViewById(R.id.activity_summary_candidate_dropNumber);

		mWbSummary = (WebView) findViewById(R.id.summary_news_web);
		// Transparent background so the layout behind shows through the HTML summary.
		mWbSummary.setBackgroundColor(Color.TRANSPARENT);
		mWbSummary.setClickable(false);
		mWbSummary.setDrawingCacheBackgroundColor(0x00000000);
		mWbSummary.setDrawingCacheEnabled(false);
		mIvContent = (NetworkImageView) findViewById(R.id.fragment_summary_news_content_image);
		// The content image and the play icon share one onClick case, so tapping either starts
		// video or opens the gallery.
		mIvContent.setOnClickListener(this);
		mIvDigramIcon = (ImageView) findViewById(R.id.fragment_summary_news_image_diagram_icon);
		mIvPlayIcon = (ImageView) findViewById(R.id.fragment_summary_news_image_play_icon);
		mIvPlayIcon.setOnClickListener(this);
		mVideoView = (CommonVideoView) findViewById(R.id.fragment_summary_news_video_view);
		mRlContent = (RelativeLayout) findViewById(R.id.fragment_summary_news_content_layout);

		// 投票按钮
		Button btPoll = (Button) findViewById(R.id.polling_button);
		btPoll.setOnClickListener(this);
		// more

		Button btLookMore = (Button) findViewById(R.id.more_button);
		btLookMore.setOnClickListener(this);

	}

	private void getSummary() {
		// Without a target view nothing is fetched and the loading view keeps its initial state.
		if (targetView != null) {
			DataProviderCandidateSummary.getInstance().getSummary(mQueue,
					new DataProviderListener<Summary>() {

						@Override
						public void onGetStarted() {
							// Status 1 is set only while nothing has loaded yet; status 0 follows
							// a success, 3 a failure and 2 empty content.
							if (mSummary == null) {
								mLoadingView.setStatus(1);
							}
						}

						@Override
						public void onGetCompleted(GetDataResult result,
								Summary data) {
							// Skips all view work if the activity was destroyed while the request
							// ran.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? !SummaryCandidateActivity.this
									.isDestroyed() : !mIsDestroy) {
								if (result.isSuccess()) {
									mLoadingView
											.setStatus(0);
									// showSummary runs before mSummary is assigned, so within it
									// mSummary still holds the previous result.
									showSummary(data);
									mSummary = data;
								} else {
									mLoadingView
											.setStatus(3);
								}
							}
						}
					}, targetView);
		}

	}

	private void showSummary(Summary data) {
		ContentData content = data.getContent();
		// A summary without content hides all images and shows the empty status.
		if (content == null) {
			setAllImageGone();
			mLoadingView.setStatus(2);
		} else {
			String name = content.getName();
			if (!TextUtils.isEmpty(name)) {
				mTvName.setText(name);
			}else{
				mTvName.setVisibility(View.GONE);
			}
			initData(data.getContent());

			/* video url */
			mVideoUrl = content.getVideoUrl();
			// The video check comes before the type switch below, because setContentImage needs
			// hasVideo to pick the play icon.
			if (mVideoUrl != null && !mVideoUrl.equals("")) {
				// For every APP_TYPE except 4, a pending notification from NotificationInstance is
				// cancelled when the content has a video.
				if (Constants.APP_TYPE != 4) {
					NotificationInstance.getInstance(getApplicationContext())
							.cancelNotification();
				}
				hasVideo = true;
				initComponent();
			}
			/* text */
			String summary = content.getSummary();
			if (summary != null) {
				// For APP_TYPE other than 3 the summary arrives Base64-encoded; decoded text that
				// does not start with "<p" is wrapped by Util.getHtmlContent.
				if (Constants.APP_TYPE != 3) {
					summary = Base64Coder.decodeString(summary);
					if (!summary.startsWith("<p")) {
						summary = Util.getHtmlContent(summary);
					}
				}
				int len = summary.length();

				ViewGroup.LayoutParams lp = mWbSummary.getLayoutParams();
				// Below KITKAT the WebView height is fixed from the character count. For example,
				// a 120-character summary falls in the under-200 band and gets 400; 500 or more
				// characters use WRAP_CONTENT.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {

					mWbSummary.getSettings()
							.getDefaultFontSize();
					if (len < 50) {
						lp.height = 100;
					} else if (len < 100) {
						lp.height = 150;
					} else if (len < 200) {
						lp.height = 400;
					} else if (len < 300) {
						lp.height = 600;
					} else if (len < 400) {
						lp.height = 700;
					} else if (len < 500) {
						lp.height = 1000;
					} else {
						lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
					}

					mWbSummary.setLayoutParams(lp);
				}
				// APP_TYPE 3 loads the HTML as-is with no base URL, as a single column fitted to
				// the view width.
				if (Constants.APP_TYPE == 3) {
					WebSettings ws = mWbSummary.getSettings();
					ws.setDefaultTextEncodingName("UTF-8");
					ws.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
					ws.setUseWideViewPort(true);
					ws.setLoadWithOverviewMode(true);
					mWbSummary
							.loadDataWithBaseURL(null, summary, "text/html", "utf-8", null);
				} else {
					// Re-encoding the UTF-8 bytes as Base64 keeps '#', '%' and non-ASCII text from
					// being misread by loadData.
					mWbSummary
							.loadData(Base64.encodeToString(summary.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP), "text/html; charset=UTF-8", "base64");
				}

			}
			// A null type or "text" hides the images; "image", "ad" and "video" go through
			// setContentImage; any other type leaves image visibility as it was.
			String type = content.getType();
			if (type != null) {
				if (type.equalsIgnoreCase("text")) {
					setAllImageGone();
				} else if (type.equalsIgnoreCase("image")
						|| type.equalsIgnoreCase("ad")) {
					// 有图且是图集类型，则显示有图集图标
					setContentImage(content);
				} else if (type.equalsIgnoreCase("video")) {
					setContentImage(content);
				}
			} else {
				setAllImageGone();
			}
			mLoadingView.setStatus(0);
		}
	}

	private void initData(final ContentData content) {
		// Each count is shown as a label resource followed by the value, with the leading
		// characters colored black1. An empty value hides the view, and nothing here shows it
		// again, so a later call without that field keeps it hidden.
		String curNum = content.getCurVoteNumber();
		if (!TextUtils.isEmpty(curNum)) {
			String text = getResources().getString(R.string.cur_pollingNum)
					+ curNum;
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			// Colors characters 0 to 5 black1; the appended number after them keeps the view's
			// default color.
			style.setSpan(new ForegroundColorSpan(getResources().getColor(
					R.color.black1)), 0, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			mTvCurNum.setText(style);
		} else {
			mTvCurNum.setVisibility(View.GONE);
		}
		String rank = content.getRank();
		if (!TextUtils.isEmpty(rank)) {
			String text = getResources().getString(R.string.rank1) + rank;
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			// Colors characters 0 to 3 of the rank line black1.
			style.setSpan(new ForegroundColorSpan(getResources().getColor(
					R.color.black1)), 0, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			mTvRank.setText(style);
		} else {
			mTvRank.setVisibility(View.GONE);
		}
		String dropNum = content.getDropNumber();
		if (!TextUtils.isEmpty(dropNum)) {
			// 已空降xx票
			String text = String.format(
					getResources().getString(R.string.drop_polingNum), dropNum);
			// The position of "票" after the formatted number marks a second one-character span, so
			// both the leading label and the unit are colored.
			int piao = text.indexOf("票");
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			style.setSpan(new ForegroundColorSpan(getResources().getColor(
					R.color.black1)), 0, 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			style.setSpan(new ForegroundColorSpan(getResources().getColor(
					R.color.black1)), piao, piao + 1,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			mTvDropNum.setText(style);
		} else {
			mTvDropNum.setVisibility(View.GONE);
		}
	}

	private void setAllImageGone() {
		mIvContent.setVisibility(View.GONE);
		mIvDigramIcon.setVisibility(View.GONE);
		mIvPlayIcon.setVisibility(View.GONE);
	}

	/**
	 * Picks image and icon visibility. Null URLs hide everything. No URLs with a video hides only
	 * the gallery icon. No URLs without a video hides everything. For example, three URLs without
	 * a video show the gallery icon and load the first image.
	 */
	private void setContentImage(ContentData content) {
		if (content.getImageUrls() == null) {
			setAllImageGone();
		} else if (content.getImageUrls().length == 0 && hasVideo) {
			mIvDigramIcon.setVisibility(View.GONE);
		} else {
			int mImageUrlsSize = content.getImageUrls().length;
			if (mImageUrlsSize == 0 && !hasVideo) {
				setAllImageGone();
			} else {
				mImageUrls = content.getImageUrls();
				if (mImageUrlsSize > 1 && !hasVideo) {
					mIvPlayIcon.setVisibility(View.GONE);
					mIvDigramIcon.setVisibility(View.VISIBLE);
				} else if (hasVideo) {
					mIvPlayIcon.setVisibility(View.VISIBLE);
					mIvDigramIcon.setVisibility(View.GONE);
				} else {
					mIvDigramIcon.setVisibility(View.GONE);
					mIvPlayIcon.setVisibility(View.GONE);
				}
				// Only the first URL is displayed inline; the whole array goes to the image
				// browser.
				String imageName = content.getImageUrls()[0];
				if (imageName != null && !"".equals(imageName)) {
					// 显示图片
					mIvContent.setVisibility(View.VISIBLE);
					// Bare image names are joined to the base URL configured under
					// "th.jx.feed.content.images".
					String baseUrl = ConfigManager.instance().getUrlById(
							"th.jx.feed.content.images");
					mIvContent.setImageUrl(FeedApi.getImageUrl(baseUrl,
							imageName), ((MyApplication) getApplication())
							.getImageLoader());
				} else {
					mIvContent.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume keys are handled only once initComponent has created mController and
		// mVolumnController, which happens only for content with a video. Each press moves the
		// volume by 0.1; for example, 0.5 goes to 0.4 and the overlay shows 40. The value is not
		// clamped here. Any other key, or any key when there is no video, goes to the superclass.
		boolean rtn = false;
		if (mController != null) {
			float volume = mController.getVolumePercent();
			switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				volume -= 0.1;
				mVolumnController.show(100f * volume);
				mController.setVolumePercent(volume);
				rtn = true;
				break;
			case KeyEvent.KEYCODE_VOLUME_UP:
				volume += 0.1;
				mVolumnController.show(100f * volume);
				mController.setVolumePercent(volume);
				rtn = true;
				break;
			default:
				break;
			}
		}
		if (!rtn) {
			rtn = super.onKeyDown(keyCode, event);
		}
		return rtn;
	}

	@Override
	public void onBackPressed() {
		// Back goes through finishThis, so the caller receives RESULT_CEDE_OK just as it does from
		// the more and back buttons.
		finishThis();
	}

	/**
	 * Runs from showSummary only when the content has a video, and wires the layout's controller
	 * into mController.
	 */
	private void initComponent() {
		DeviceManager.createInstance(this);
		DeviceManager.getInstance().setScreenOrientation(this);
		// Records the controller's full-screen state; mController is still null at this point, so
		// this stores false.
		setOrientation(getResources().getConfiguration());

		CommonVideoController c = (CommonVideoController) findViewById(R.id.summary_news_video_controller);
		if (DEFAULT_PLAYER_STRATEGY != null) {
			MediaStrategy strategy = mMediaStrategy;
			strategy.clean();
			strategy.fromString(DEFAULT_PLAYER_STRATEGY);
			c.setMediaStrategy(strategy);
		}

		c.setOnFullScreenChangedListener(mOnFullScreenChangedListener);
		mController = c;
		// 竖向滑动时显示音量
		c.setOnControllerTouchLinstener(new OnControllerTouchLinstener() {

			@Override
			public void onScrollVertically(float posPercentX, int deltaY) {
				if (mVolumnController != null) {
					mVolumnController.show(100f * posPercentX);
				}
			}
		});

		// Created after the touch listener is set; the listener null-checks it.
		mVolumnController = new VolumnController(this);
	}

	private final MediaControl.OnFullScreenChangedListener mOnFullScreenChangedListener = new MediaControl.OnFullScreenChangedListener() {

		@Override
		public void onFullScreenChanged(boolean isFullScreen) {
			MyLog.d("充满全屏：" + isFullScreen);

			// On entering full screen the video view is stretched to the display height, and on
			// leaving it gets back its inline height. For example, 600 goes to 1920 and later back
			// to 600.
			if (isFullScreen) {
				// 全屏时视频高度设为屏幕高度
				ViewGroup.LayoutParams param = mVideoView.getLayoutParams();
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				int height = dm.heightPixels;
				// The height is saved only when unset, so a repeated full-screen callback does not
				// overwrite the inline height with the screen height.
				if (mInlineVideoHeight == null) {
					mInlineVideoHeight = param.height;
				}
				param.height = height;
				mVideoView.setLayoutParams(param);
			} else if (mInlineVideoHeight != null) {
				ViewGroup.LayoutParams param = mVideoView.getLayoutParams();
				param.height = mInlineVideoHeight;
				mVideoView.setLayoutParams(param);
				mInlineVideoHeight = null;
			}
			if (mRequestedChangeOrientation) {
				setOrientation(getResources().getConfiguration());
			}
		}
	};

	private void setOrientation(Configuration configuration) {
		// A missing controller counts as not full screen.
		boolean isFullScreen = mController != null && mController.isFullScreen();
		mRequestedChangeOrientation = isFullScreen;
	}

	private void play() {
		onStreamSelected(path);
	}

	private void onStreamSelected(String url) {
		// Does nothing until initComponent has set mController. Otherwise it clears the
		// description text and opens the URL as a new MediaRequest.
		CommonVideoController c = mController;
		if (c != null) {
			CommonTextsEditor e = c.editTexts();
			e.setDescriptionText(null);
			e.commit();
			MediaRequest request = new MediaRequest(url);
			c.openMedia(request);
		}
	}

	private void playVideo() {
		String base = ConfigManager.instance().getUrlById("th.jx.feed.video");
		// Relative video paths are joined to the "th.jx.feed.video" base; absolute http or https
		// URLs are used unchanged. Callers reach this only when hasVideo is set, so mVideoUrl is
		// non-empty.
		if (!mVideoUrl.startsWith("http://") && !mVideoUrl.startsWith("https://")) {
			path = FeedApi.getVideoUrl(base, mVideoUrl);
		}else{
			path = mVideoUrl;
		}
		play();
	}

	@Override
	public void onClick(View v) {
		// The superclass sees every click first, before the ids below are matched.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.polling_button:
			onPollClick();
			break;
		case R.id.more_button:
			finishThis();
			break;
		case R.id.actionbar_back_iv:
			finishThis();
			break;
		case R.id.fragment_summary_news_content_image:
		case R.id.fragment_summary_news_image_play_icon:
			// For video, the image is made INVISIBLE rather than GONE, so it keeps its layout
			// space while the video view shows.
			if (hasVideo) {
				mVideoView.setVisibility(View.VISIBLE);
				mIvContent.setVisibility(View.INVISIBLE);
				playVideo();
			} else {
				mVideoView.setVisibility(View.GONE);
				Intent intentImage = new Intent(this, ImageBrowerActivity.class);
				intentImage.putExtra("INTENT_KEY_PARAM", mImageUrls);
				startActivity(intentImage);
			}
			break;
		}
	}

	public void finishThis() {
		setResult(Constants.RESULT_CEDE_OK);
		finish();
	}

	private boolean checkIsLogin() {
		// Reads the stored login flag; when it is false, shows a please-login toast and returns
		// false.
		boolean rtResult = false;
		boolean isLogin = PreferenceUtil.getInstance(SummaryCandidateActivity.this)
				.getBoolean("preference_key_is_login");
		if (!isLogin) {
			Toast.makeText(SummaryCandidateActivity.this, R.string.please_login,
					Toast.LENGTH_SHORT).show();
		} else {
			rtResult = true;
		}
		return rtResult;
	}

	private void onPollClick() {
		// A vote is sent only when the user is logged in and the loaded summary has both a content
		// id and a candidate id; otherwise the click does nothing.
		if (checkIsLogin()) {
			String uid = PreferenceUtil.getInstance(SummaryCandidateActivity.this)
					.getString("preference_user_id");

			if (mSummary != null && mSummary.getContent() != null && mSummary.getContent().getId() != null
					&& mSummary.getContent().getCandidateId() != null) {
				String candidateId = mSummary.getContent().getCandidateId();
				DataProviderPolling.getInstance().sendPolling(mQueue,
						new GetDataListener<ResultBean>() {

							@Override
							public void onGetStarted() {
								// Shown while the vote is in flight and dismissed in
								// onGetCompleted, but only if the activity is still alive.
								mSendingDialog.show();
							}

							@Override
							public void onGetCompleted(GetDataResult result,
									ResultBean data) {
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? !SummaryCandidateActivity.this
										.isDestroyed() : !mIsDestroy) {
									mSendingDialog.dismiss();
									if (result.isSuccess()) {
										// A vote counts as successful only when the request
										// succeeded and the status is "success"; any other status
										// shows the server's message.
										if (data.getStatus().equals("success")) {
											dealPollingSuccess(data.getContent());
											Toast.makeText(
													SummaryCandidateActivity.this,
													R.string.polling_success,
													Toast.LENGTH_SHORT).show();
										} else {
											Toast.makeText(
													SummaryCandidateActivity.this,
													data.getMessage(),
													Toast.LENGTH_SHORT).show();
										}
									} else {
										Toast.makeText(
												SummaryCandidateActivity.this,
												R.string.net_error,
												Toast.LENGTH_SHORT).show();
									}
								}
							}
						}, mSummary.getContent().getId(), candidateId, uid, imei);

			}
		}
	}

	/**
	 * Tells other components about the vote through a broadcast, then redraws the counts from a
	 * new ContentData that holds only the values the server returned. Any count the server left
	 * null hides its view.
	 */
	private void dealPollingSuccess(final com.welravio.app.digitalcity.bean.ResultBean.ContentData data) {
		// 投票成功，修改票数
		if (data != null) {
			Intent intent = new Intent();
			intent.setAction("com.welravio.app.digitalcity.fn.summary_pollingBroadcast");
			sendBroadcast(intent);

			Summary s = new Summary();
			ContentData ct = s.new ContentData();
			if (data.getCurVoteNumber() != null) {
				ct.setCurVoteNumber(data.getCurVoteNumber());
			}
			if (data.getRank() != null) {
				ct.setRank(data.getRank());
			}
			if (data.getDropNumber() != null) {
				ct.setDropNumber(data.getDropNumber());
			}
			initData(ct);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The flag covers callbacks that arrive later below KITKAT; stopping the queue ends any
		// outstanding requests.
		mIsDestroy = true;
		mSendingDialog.dismiss();
		mQueue.stop();
	}
}

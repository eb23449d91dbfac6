/*
 * Loads one summary record, identified by the id and menu id in the fragment arguments, through
 * DataProviderSummary and renders it into title, date and poll text views, an HTML WebView, a
 * preview image and an optional video player. On each onActivityCreated, initView finds the views,
 * then getSummary fetches when mFirstAttachFlag is set; otherwise the cached mSummary is redrawn
 * through showSummary. Pull-to-refresh calls getSummary again, and the response callback calls
 * showSummary before caching the result. Clicking the image or play icon either plays the video
 * through the CommonVideoController set up by initComponent or opens the image browser. The
 * full-screen listener resizes the video view and toggles pull-to-refresh.
 */
package com.welravio.app.digitalcity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.neulion.media.control.MediaControl;
import com.neulion.media.control.MediaRequest;
import com.neulion.media.control.MediaStrategy;
import com.neulion.media.control.impl.CommonVideoController;
import com.neulion.media.control.impl.CommonVideoView;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.MyApplication;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.activity.ImageBrowerActivity;
import com.welravio.app.digitalcity.api.Base64Coder;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.DeviceManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.base.BaseFragment;
import com.welravio.app.digitalcity.bean.content.ContentTargetView;
import com.welravio.app.digitalcity.bean.summary.Summary;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.common.Util;
import com.welravio.app.digitalcity.model.DataProviderListener;
import com.welravio.app.digitalcity.model.DataProviderSummary;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.widget.LoadingView;
import com.welravio.app.digitalcity.widget.VolumnController;

import java.nio.charset.Charset;

public class SummaryNewsFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Being null, the strategy branch in initComponent is skipped; a non-null string would be
	 * parsed into mMediaStrategy and set on the controller.
	 */
	private static final String DEFAULT_PLAYER_STRATEGY = null;

	/**
	 * True after onAttach and onDetach, false once showSummary renders non-null content;
	 * onActivityCreated uses it to choose between fetching and redrawing the cache.
	 */
	private boolean mFirstAttachFlag = false;

	protected RequestQueue mQueue;
	/**
	 * Last successfully fetched summary, assigned only in onGetCompleted; onGetStarted also reads
	 * it to decide whether to show loading status.
	 */
	protected Summary mSummary;

	protected PullToRefreshScrollView mPullToRefreshScrollView;
	protected LoadingView mLoadingView;

	protected TextView mTvStartTime;

	protected TextView mTvEndTime;

	protected String mId;

	private TextView mTvTitle;
	private String mMenuId;
	protected NetworkImageView mIvContent;
	private ImageView mIvPlayIcon;
	private ImageView mIvDigramIcon;
	private TextView mTvDate;
	private TextView mTvPollingType;
	private TextView mTvPollingStatus;
	private WebView mWbSummary;
	/**
	 * Set by showSummary from the content; hasVideo is true only for a non-null, non-empty URL and
	 * steers both setContentImage and onClick.
	 */
	private String mVideoUrl = null;
	private boolean hasVideo = false;
	/**
	 * Image list handed to the image browser, assigned only when content has at least one image
	 * URL or a video.
	 */
	private String[] mImageUrls = null;

	private CommonVideoController mController;
	private final MediaStrategy mMediaStrategy = new MediaStrategy();

	private VolumnController mVolumnController;
	// 是否修改方向
	private boolean mRequestedChangeOrientation;

	/**
	 * Height of the video view before full screen; null means no saved height, so the first
	 * full-screen event captures it and leaving full screen restores and clears it.
	 */
	private Integer mVideoViewHeight = null;

	/**
	 * Playable URL built by playVideo and read by play.
	 */
	private String path = "";

	protected LinearLayout mLinearView;
	protected CommonVideoView mVideoView;

	protected RelativeLayout mRlContent;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Marks a fresh attach so the next onActivityCreated fetches instead of redrawing.
		mFirstAttachFlag = true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		// Both ids are copied into the ContentTargetView that getSummary sends.
		mId = bundle.getString("INTENT_KEY_PARAM");
		mMenuId = bundle.getString("INTENT_KEY_MENU_ID");

		// One queue per fragment, stopped in onDestroy.
		mQueue = Volley.newRequestQueue(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's XML layout params are not resolved against
		// the container.
		View view = inflater.inflate(R.layout.fragment_summary_news, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Views must be found before either branch, because showSummary writes into them.
		initView();

		if (mFirstAttachFlag) {
			getSummary();
		} else {
			showSummary(mSummary);
		}
	}

	private void forceUpdate() {
		getSummary();
	}

	protected void initView() {
		View view = getView();

		mPullToRefreshScrollView = (PullToRefreshScrollView) view
				.findViewById(R.id.fragment_summary_news_PTRScrollView);
		// A pull re-runs the fetch; the refresh spinner is stopped in onGetCompleted whether the
		// fetch succeeds or not.
		mPullToRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						forceUpdate();
					}
				});

		mLoadingView = (LoadingView) view
				.findViewById(R.id.fragment_summary_news_loading_view);

		mTvTitle = (TextView) view
				.findViewById(R.id.fragment_summary_news_title);

		mTvDate = (TextView) view.findViewById(R.id.fragment_summary_news_date);

		mTvStartTime = (TextView) view
				.findViewById(R.id.fragment_summary_news_polling_start_date);

		mTvEndTime = (TextView) view
				.findViewById(R.id.fragment_summary_news_polling_end_time);

		mTvPollingType = (TextView) view
				.findViewById(R.id.fragment_summary_news_polling_type);

		mTvPollingStatus = (TextView) view
				.findViewById(R.id.fragment_summary_news_polling_status);

		mWbSummary = (WebView)view.findViewById(R.id.fragment_summary_news_content_web);
		// Transparent background and no drawing cache let the layout behind the WebView show
		// through.
		mWbSummary.setBackgroundColor(Color.TRANSPARENT);
		mWbSummary.setClickable(false);
		mWbSummary.setDrawingCacheBackgroundColor(0);
		mWbSummary.setDrawingCacheEnabled(false);

		mIvContent = (NetworkImageView) view
				.findViewById(R.id.fragment_summary_news_content_image);
		// The image and the play icon share onClick, which treats both ids alike.
		mIvContent.setOnClickListener(this);

		mIvDigramIcon = (ImageView) view
				.findViewById(R.id.fragment_summary_news_image_diagram_icon);
		mIvPlayIcon = (ImageView) view
				.findViewById(R.id.fragment_summary_news_image_play_icon);
		mIvPlayIcon.setOnClickListener(this);

		mVideoView = (CommonVideoView) view
				.findViewById(R.id.fragment_summary_news_video_view);

		mLinearView = (LinearLayout) view
				.findViewById(R.id.fragment_summary_news_extra_view);

		mRlContent = (RelativeLayout) view.findViewById(R.id.fragment_summary_news_content_layout);

	}

	protected void getSummary() {
		ContentTargetView item = new ContentTargetView();
		item.setId(mId);
		item.setMenuId(mMenuId);
		DataProviderSummary.getInstance().getSummary(mQueue,
				new DataProviderListener<Summary>() {
					@Override
					public void onGetStarted() {
						// Status 1 is set only when nothing is cached, so a pull-to-refresh over
						// shown content leaves that content visible.
						if (mSummary == null) {
							mLoadingView.setStatus(1);
						}
					}

					@Override
					public void onGetCompleted(GetDataResult result,
							Summary data) {
						// The response can arrive after the view is gone; returning here keeps the
						// callback from touching released views.
						if (isViewDestroyed()) {
							return;
						}

						if (mPullToRefreshScrollView != null) {
							mPullToRefreshScrollView.onRefreshComplete();
						}

						// showSummary runs before the field is assigned, so while rendering the
						// field still holds the previous result; a failed fetch keeps the old
						// cache and sets status 3.
						if (result.isSuccess()) {
							showSummary(data);

							mSummary = data;
						} else {
							mLoadingView
									.setStatus(3);
						}
					}
				}, item);
	}

	/**
	 * The parameter shadows the field of the same name. With null content the images are hidden,
	 * status 2 is set, and mFirstAttachFlag stays unchanged, so a recreated view fetches again.
	 */
	protected void showSummary(Summary mSummary) {
		Summary.ContentData content = mSummary.getContent();

		if (content == null) {
			setAllImageGone();
			mLoadingView.setStatus(2);
		}else{
			// Cleared so a recreated view redraws the cached summary instead of fetching.
			mFirstAttachFlag = false;
			String title = content.getTitle();
			if(!TextUtils.isEmpty(title)){
				mTvTitle.setVisibility(View.VISIBLE);
				mTvTitle.setText(content.getTitle());
			}else{
				mTvTitle.setVisibility(View.GONE);
			}

			String date = content.getDate();
			if(!TextUtils.isEmpty(date)){
				mTvDate.setVisibility(View.VISIBLE);
				mTvDate.setText(content.getDate());
			}else{				
				mTvDate.setVisibility(View.GONE);
			}

			String startTime = content.getVoteBeginTime();
			if(!TextUtils.isEmpty(startTime)){
				mTvStartTime.setVisibility(View.VISIBLE);
				// Each time string is shown after its localized label; an empty or null time hides
				// the view.
				mTvStartTime.setText(getResources().getString(R.string.polling_start_time) +startTime);
			}else{
				mTvStartTime.setVisibility(View.GONE);
			}

			String endTime = content.getVoteEndTime();
			if(!TextUtils.isEmpty(endTime)){
				mTvEndTime.setVisibility(View.VISIBLE);
				mTvEndTime.setText(getResources().getString(R.string.polling_end_time) +endTime);
			}else{
				mTvEndTime.setVisibility(View.GONE);
			}

			String pollingType = content.getVoteType();
			if(!TextUtils.isEmpty(pollingType)){
				mTvPollingType.setVisibility(View.VISIBLE);
				// Vote type "1" maps to single selection and "2" to multi selection; any other
				// non-empty value shows the unknown-type text.
				if(pollingType.equals("1")){
					mTvPollingType.setText(getResources().getString(R.string.single_selection));
				}else if(pollingType.equals("2")){
					mTvPollingType.setText(getResources().getString(R.string.multi_selection));
				}else{
					mTvPollingType.setText(getResources().getString(R.string.unknown_polling_type));
				}
			}else{
				mTvPollingType.setVisibility(View.GONE);
			}

			String pollingStatus = content.getVoteStatus();
			if(!TextUtils.isEmpty(pollingStatus)){
				mTvPollingStatus.setVisibility(View.VISIBLE);
				// Vote status "0", "1" and "2" map to not started, ongoing and ended; any other
				// non-empty value shows the unknown-status text.
				if(pollingStatus.equals("0")){
					mTvPollingStatus.setText(getResources().getString(R.string.polling_be_not_start));
				}else if(pollingStatus.equals("1")){
					mTvPollingStatus.setText(getResources().getString(R.string.be_polling));
				}else if(pollingStatus.equals("2")){
					mTvPollingStatus.setText(getResources().getString(R.string.polling_be_end));
				}else{
					mTvPollingStatus.setText(getResources().getString(R.string.unknown_polling_status));
				}
			}else{
				mTvPollingStatus.setVisibility(View.GONE);
			}


			mVideoUrl = content.getVideoUrl();
			// initComponent runs on every render that has a video, including each refresh.
			if((mVideoUrl != null) && !mVideoUrl.equals("")){
				hasVideo = true;
				initComponent();
			}else{
				hasVideo = false;
			}
			String summary = content.getSummary();
			if (summary != null) {
				String htmlContent;
				// When APP_TYPE is 3 the summary is used as is; when it is 6 it is Base64-decoded
				// and wrapped by Util.getHtmlContent unless it already starts with "<p"; for every
				// other type it is always wrapped.
				if (Constants.APP_TYPE == 3) {
					htmlContent = summary;
				} else {
					if (Constants.APP_TYPE == 6) {
						htmlContent = summary;
						htmlContent = Base64Coder.decodeString(htmlContent);
						if(!htmlContent.startsWith("<p")){
							htmlContent = Util.getHtmlContent(htmlContent);
						}
					} else {
						htmlContent = Util.getHtmlContent(summary);
					}
				}

				//根据文本内容调整webView的高度
				int len = htmlContent.length();
				ViewGroup.LayoutParams lp = mWbSummary.getLayoutParams();
				// Before KitKat the height comes from the HTML length; for example, length 120
				// falls in the under-200 band and gets 400, and length 500 or more gets
				// WRAP_CONTENT. From KitKat on, the layout's own height is kept.
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
					mWbSummary.getSettings().getDefaultFontSize();
					if(len <50){
						lp.height = 100;
					}else if(len < 100){
						lp.height   = 150;
					}else if(len <  200){
						lp.height = 400;
					}else if(len < 300){
						lp.height = 600;
					}else if( len < 400){
						lp.height = 700;
					}else if(len < 500){
						lp.height = 1000;
					}else{
						lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					}
					mWbSummary.setLayoutParams(lp);
				}

				// Type 3 uses loadDataWithBaseURL with single-column, overview-mode settings.
				// Other types send UTF-8 bytes Base64-encoded to loadData, so characters such as
				// '%' or '#' and non-ASCII text are not read as URL syntax.
				if (Constants.APP_TYPE == 3) {
					WebSettings settings = mWbSummary.getSettings();
					settings.setDefaultTextEncodingName("UTF-8");
					settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
					settings.setUseWideViewPort(true);
					settings.setLoadWithOverviewMode(true);
					mWbSummary.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
				} else {
					mWbSummary.loadData(Base64.encodeToString(htmlContent.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP), "text/html; charset=UTF-8", "base64");
				}
			}

			String type = content.getType();

			if (type != null) {
				// Text hides the images, while image, ad and video all go through setContentImage;
				// any other non-null type leaves the image views as the previous render set them.
				if (type.equalsIgnoreCase("text")) {
					setAllImageGone();
				} else if (type.equalsIgnoreCase("image")
						|| type.equalsIgnoreCase("ad")) {
					setContentImage(content);
				} else if (type.equalsIgnoreCase("video")) {
					setContentImage(content);
				}
			} else {
				setAllImageGone();
			}

			// Set only after every field has been rendered.
			mLoadingView.setStatus(0);

		}
	}

	/**
	 * A null image array hides everything. An empty array with a video hides only the diagram
	 * icon, so the play icon and image keep their earlier state. An empty array without a video
	 * hides everything. Otherwise more than one image without a video shows the diagram icon, a
	 * video shows the play icon, and a single image shows neither. For example, three images and
	 * no video give the diagram icon over the first image. Only the first URL is shown, built from
	 * the configured base with FeedApi.getImageUrl and loaded with the application's image loader.
	 */
	private void setContentImage(Summary.ContentData content) {
		// the play icon is shown on the image view only when there is a video
		if (content.getImageUrls() == null) {
			setAllImageGone();
		} else if (content.getImageUrls().length == 0 && hasVideo) { // no image but have video
			mIvDigramIcon.setVisibility(View.GONE);
		} else {
			int mImageUrlsSize = content.getImageUrls().length;
			if (mImageUrlsSize == 0 && !hasVideo) {
				setAllImageGone();
			} else {

				this.mImageUrls = content.getImageUrls();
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

				// one image show only
				String imageName = content.getImageUrls()[0];
				if (imageName != null && !"".equals(imageName)) {
					mIvContent.setVisibility(View.VISIBLE);
					String baseUrl = ConfigManager.instance().getUrlById(
							"th.jx.feed.content.images");
					mIvContent
							.setImageUrl(
									FeedApi.getImageUrl(baseUrl, imageName),
									((MyApplication) getActivity()
											.getApplication()).getImageLoader());
				} else {
					mIvContent.setVisibility(View.GONE);
				}
			}
		}

	}

	/**
	 * Hides the preview image and both overlay icons.
	 */
	private void setAllImageGone() {
		mIvContent.setVisibility(View.GONE);
		mIvDigramIcon.setVisibility(View.GONE);
		mIvPlayIcon.setVisibility(View.GONE);
	}

	/**
	 * Wires the controller found in the layout to the full-screen listener and to a touch listener
	 * that shows volume on vertical scrolls. The VolumnController is created after that listener,
	 * which is why the listener checks for null.
	 */
	private void initComponent() {
		DeviceManager.createInstance(getActivity());
		DeviceManager.getInstance().setScreenOrientation(getActivity());
		// The passed configuration is ignored; setOrientation only records whether the controller
		// is already full screen.
		setOrientation(getResources().getConfiguration());

		// 初始化控制器
		CommonVideoController c = (CommonVideoController) getView()
				.findViewById(R.id.summary_news_video_controller);

		if (DEFAULT_PLAYER_STRATEGY != null) {
			MediaStrategy strategy = mMediaStrategy;
			strategy.clean();
			strategy.fromString(DEFAULT_PLAYER_STRATEGY);
			c.setMediaStrategy(strategy);
		}
		c.setOnFullScreenChangedListener(mOnFullScreenChangedListener);
		mController = c;

		c.setOnControllerTouchLinstener(new CommonVideoController.OnControllerTouchLinstener() {
			@Override
			public void onScrollVertically(float percent, int screenOffset) {
				if (mVolumnController != null) {
					// Scales the scroll fraction to a percentage; for example, 0.25 shows 25.
					float value = 100f * percent;
					mVolumnController.show(value);
				}
			}
		});

		// 音量控制器
		mVolumnController = new VolumnController(getActivity());
	}

	private final MediaControl.OnFullScreenChangedListener mOnFullScreenChangedListener = new MediaControl.OnFullScreenChangedListener() {
		@Override
		public void onFullScreenChanged(boolean fullScreen) {

			MyLog.d("充满全屏：" + fullScreen);

			if (fullScreen) {
				// Pull-to-refresh is disabled so a pull cannot start a refetch while in full
				// screen.
				mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);

				//若是全屏播放，则设置视频的高度为屏幕的高度
				ViewGroup.LayoutParams param = mVideoView.getLayoutParams();
				// Captured only once, so repeated full-screen events don't overwrite the original
				// height with the screen height.
				if (mVideoViewHeight == null) {
					mVideoViewHeight = param.height;
				}
				DisplayMetrics dm = new DisplayMetrics();
				getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
				int height  = dm.heightPixels;
				// For example, on a display 1920 pixels high the view becomes 1920 high, and
				// leaving full screen puts back the saved height, such as 300.
				param.height =height;
				mVideoView.setLayoutParams(param);
			}else{
				mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				if (mVideoViewHeight != null) {
					ViewGroup.LayoutParams param = mVideoView.getLayoutParams();
					param.height = mVideoViewHeight;
					mVideoView.setLayoutParams(param);
					mVideoViewHeight = null;
				}
			}				

			// The flag is recomputed from the controller's current full-screen state.
			if (mRequestedChangeOrientation) {
				setOrientation(getResources().getConfiguration());
			}
		}
	};

	/**
	 * The configuration argument is not read; the flag is true only when a controller exists and
	 * reports full screen.
	 */
	private void setOrientation(Configuration configuration) {
		if (mController != null && mController.isFullScreen()) {
			mRequestedChangeOrientation = true;
		} else {
			mRequestedChangeOrientation = false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_summary_news_image_play_icon:
		case R.id.fragment_summary_news_content_image:
			// With a video, the image turns INVISIBLE rather than GONE, so it keeps its space
			// while the video view appears; without one, the image URLs are passed under
			// "INTENT_KEY_PARAM".
			if (hasVideo) {
				//若是视频，则显示视频
				mVideoView.setVisibility(View.VISIBLE);
				mIvContent.setVisibility(View.INVISIBLE);
				playVideo();
			} else {
				//若是图片，则打开图片浏览器来展示图片
				mVideoView.setVisibility(View.GONE);
				Intent intentImage = new Intent(getActivity(),ImageBrowerActivity.class);
				intentImage.putExtra("INTENT_KEY_PARAM", mImageUrls);
				startActivity(intentImage);
			}
			break;
		default:
			break;
		}
	}

	private void play() {
		onStreamSelected(path);
	}

	/**
	 * Does nothing when no controller exists, which holds until a summary with a video has been
	 * rendered; otherwise it clears the description text, commits it, then opens the URL.
	 */
	private void onStreamSelected(String url) {
		CommonVideoController c = mController;
		if (c != null) {
			final CommonVideoController.CommonTextsEditor e = c.editTexts();
			e.setDescriptionText(null);
			e.commit();

			MediaRequest request = new MediaRequest(url);
			c.openMedia(request);
		}
	}

	private void playVideo() {
		String baseUrl =ConfigManager.instance().getUrlById("th.jx.feed.video");
		// Relative video paths are resolved against the configured base with FeedApi.getVideoUrl;
		// for example, "clip.mp4" becomes that base plus the path, while an http or https URL is
		// used unchanged.
		if(!mVideoUrl.startsWith("http://") && !mVideoUrl.startsWith("https://")){		
			path = FeedApi.getVideoUrl(baseUrl,mVideoUrl);
		}else{
			path = mVideoUrl;
		}
		play();
	}


	@Override
	public void onResume() {
		super.onResume();

		// Advertisement playback resumes and pauses with the fragment, only once a controller was
		// set up.
		if(mController != null){
			mController.resumeAdvertisement();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if(mController != null){
			mController.pauseAdvertisement();
		}
	}


	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the player and stops the request queue before dropping the view references.
		if(mController != null){
			mController.releaseMedia();
		}
		mQueue.stop();

		mIvPlayIcon = null;
		mTvTitle = null;
		mTvDate = null;
		mTvStartTime = null;
		mTvEndTime = null;
		mWbSummary = null;
		mIvContent = null;
		mMenuId = null;
		mImageUrls = null;
		mIvDigramIcon = null;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Resetting the flag makes a later attach fetch fresh data instead of redrawing the cache.
		mFirstAttachFlag = true;
	}

}

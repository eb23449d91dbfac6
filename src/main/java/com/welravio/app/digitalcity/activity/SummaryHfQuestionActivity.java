/*
 * Shows one question's detail page. It fetches a summary for the question id taken from the
 * intent, then fills in the author, date, text, images or a video cover, the liked-by line and the
 * reply list. One picture goes into a single large view and several pictures go into a nine-cell
 * grid. A video question plays inline through the media controller, and each fullscreen change
 * resizes the video view and can re-apply the portrait or landscape layout. Likes and replies post
 * to the app endpoint and, on success, update the shown lists and counters locally without
 * refetching.
 */
package com.welravio.app.digitalcity.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.neulion.media.control.MediaControl;
import com.neulion.media.control.MediaLog;
import com.neulion.media.control.MediaRequest;
import com.neulion.media.control.MediaStrategy;
import com.neulion.media.control.impl.CommonVideoController;
import com.neulion.media.control.impl.CommonVideoView;
import com.welravio.app.digitalcity.MyApplication;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.adapter.MyListAdapter;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.DeviceManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.api.Provider;
import com.welravio.app.digitalcity.base.BaseConfigActivity;
import com.welravio.app.digitalcity.base.ProviderListener;
import com.welravio.app.digitalcity.bean.ProviderResult;
import com.welravio.app.digitalcity.bean.follow.FollowItem;
import com.welravio.app.digitalcity.bean.follow.User;
import com.welravio.app.digitalcity.bean.hangfeng.Question;
import com.welravio.app.digitalcity.bean.summary.Summary;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.common.TimeUtil;
import com.welravio.app.digitalcity.common.UiUtil;
import com.welravio.app.digitalcity.model.DataProviderListener;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.net.GetJsonData;
import com.welravio.app.digitalcity.ui.FollowItemView4;
import com.welravio.app.digitalcity.ui.dialog.CommentDialog;
import com.welravio.app.digitalcity.widget.LoadingView;
import com.welravio.app.digitalcity.widget.MyFixedListView;
import com.welravio.app.digitalcity.widget.VolumnController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Handles taps on the all-replies link, the reply bar and the like bar through onClick, which
 * dispatches on the tapped view's id.
 */
public class SummaryHfQuestionActivity extends BaseConfigActivity implements
		View.OnClickListener {

	/**
	 * Set to status 1 when the summary request starts, then to 0 on success or 3 on failure, by
	 * the listener from getAllListener.
	 */
	protected LoadingView mLoadingView;

	/**
	 * One queue, created in onCreate, serves the summary, like and reply requests; onDestroy
	 * cancels and stops it.
	 */
	protected RequestQueue mQueue;
	private String mQuestionId;
	private ActionBar mActionBar;
	private String mImageBaseUrl;
	private ScrollView mScrollView;
	
	private TextView mTitle;
	private TextView mContent;
	private TextView mUserName;
	private NetworkImageView mUserHead;
	private TextView mDate;
	private RelativeLayout mImagesRelative;
	private GridLayout mGridLayout;
	/**
	 * Grid cell size and gap in pixels, read from dimension resources in onCreate; both stay -1
	 * until then, so the grid cells must be built after onCreate.
	 */
	private int moreImageW = -1;
    private int imageMargin = -1;
    
	private NetworkImageView mSingleImage;
	private ImageView mPlayIcon;
	
	private LinearLayout mLikeLayout;
	private TextView mLikeTv;
	private LinearLayout  mPostReplyLinear;
	private LinearLayout  mPostLikeLinear;
	private TextView mPostReplyTv;
	private TextView mPostLikeTv;
	private View mAllReplyview;


	private MyFixedListView mFollowListView;

	private List<FollowItem> mFollowItems;

	private MyListAdapter<FollowItem> mFollowAdapter;

	/**
	 * Users shown in the liked-by line; showSummary replaces the list with the server's users, and
	 * each successful like adds one at the front.
	 */
	private List<User> mUsersList = new ArrayList<User>();
	
	/**
	 * Set from the question only when its type is video; playVideo reads it.
	 */
	String mVideoUrl;
	/**
	 * Inline height of the video view, saved on entering fullscreen; null means nothing is saved,
	 * so leaving fullscreen then changes no height.
	 */
	private Integer mInlineVideoHeight = null;
	
	//播放信息
	private boolean mIsDestroy = false;
	private VolumnController mVolumnController;
	private final MediaStrategy mMediaStrategy = new MediaStrategy();
	private CommonVideoController mController;
	/**
	 * Resolved stream URL that playVideo builds and play hands to the controller.
	 */
	private String path = ""; 
	private CommonVideoView mVideoView;
	
	private static final String DEFAULT_PLAYER_STRATEGY = null;
	/**
	 * True when setOrientation ran while the player was fullscreen; the fullscreen listener then
	 * calls setOrientation again, which applies the layout once the controller is no longer
	 * fullscreen.
	 */
	private boolean mRequestedChangeOrientation;

	private ProgressDialog mSendingDialog;
	/**
	 * Created on the first tap of the reply bar and reused for every tap after that.
	 */
	private CommentDialog mCommentDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.summary_each_help_activity);
		mQueue = Volley.newRequestQueue(this);
		moreImageW = getResources().getDimensionPixelSize(
				R.dimen.content_post_image_more);
		imageMargin = getResources().getDimensionPixelSize(
				R.dimen.content_post_gridLayout_margin);
		mImageBaseUrl = ConfigManager.instance().getUrlById(
				"th.jx.feed.content.images");
		// Every request on this page uses this id; getStringExtra gives null when the intent lacks
		// the extra.
		mQuestionId = getIntent().getStringExtra("INTENT_KEY_CONTENT_ID");

		// Views must be bound before initComponent looks up the player views, and both must finish
		// before getSummary, because the response fills these views and can start video playback.
		initView();
		initComponent();
		getSummary(true);
	}

	/**
	 * The update flag is not read. Each call posts the question id as JSON under the form field
	 * json to the summary URL, and the result goes to the listener from getAllListener.
	 */
	private void getSummary(boolean update) {
		GetJsonData<Summary> getJsonData = new GetJsonData<Summary>();
		getJsonData.setOnGetDataListener(getAllListener());
		String baseUrl = ConfigManager.instance().getUrlById(
				"th.jx.feed.summary");

		String jsonValue = FeedApi.getHfQuestionSummary(mQuestionId);

		getJsonData.post(mQueue, baseUrl,
				GetJsonData.getPostParam("json", jsonValue), Summary.class);
	}

	private DataProviderListener<Summary> getAllListener() {
		DataProviderListener<Summary> listener = new DataProviderListener<Summary>() {

			@Override
			public void onGetStarted() {
				mLoadingView.setStatus(1);
			}

			@SuppressLint("NewApi")
			@Override
			public void onGetCompleted(GetDataResult result, Summary data) {
				// Drops the response once the activity is gone. From KitKat on it asks
				// isDestroyed(); on earlier versions it uses the mIsDestroy flag that onDestroy
				// sets.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? !isDestroyed() : !mIsDestroy) {
					if (result.isSuccess()) {
						mLoadingView.setStatus(0);
						showSummary(data);
					} else {
						mLoadingView.setStatus(3);
					}
				}
			}
		};
		return listener;
	}

	/**
	 * Binds views and click handlers. The single-image and grid-cell click handlers are attached
	 * later, in showSummary, because they need the loaded question.
	 */
	private void initView() {
		mSendingDialog = UiUtil.getProgressDialog(this);
		
		mVideoView = (CommonVideoView)findViewById(R.id.d_video_view);
		
		mLoadingView = (LoadingView) findViewById(R.id.id_summary_loading_view);
		mTitle = (TextView) findViewById(R.id.summary_each_help_title);
		mContent = (TextView) findViewById(R.id.summary_each_help_content);
		mUserName = (TextView) findViewById(R.id.summary_each_help_user_name);
		mUserHead = (NetworkImageView) findViewById(R.id.summary_each_help_user_head);
		mDate = (TextView) findViewById(R.id.summary_each_help_publish_date);
		mImagesRelative= (RelativeLayout) findViewById(R.id.summary_seekhelp_images);
		mGridLayout = (GridLayout) findViewById(R.id.summary_seekhelp_gridLayout);

		mPlayIcon = (ImageView)findViewById(R.id.id_download_item_play);
		mLikeLayout = (LinearLayout) findViewById(R.id.summary_each_help_like_linear);
		mLikeTv = (TextView) findViewById(R.id.summary_each_help_like_tv);
		mFollowListView = (MyFixedListView) findViewById(R.id.summary_each_help_follow_list);
		mSingleImage = (NetworkImageView) findViewById(R.id.summary_each_help_post_imageview);
		mSingleImage.setDefaultImageResId(R.drawable.content_image_test2);
		
		mPostReplyLinear = (LinearLayout) findViewById(R.id.summary_help_reply_linear);
		mPostReplyLinear.setOnClickListener(this);
		mPostLikeLinear = (LinearLayout) findViewById(R.id.summary_help_like_linear);
		mPostLikeLinear.setOnClickListener(this);
		mPostReplyTv = (TextView) findViewById(R.id.summary_each_help_reply_num);
		mPostLikeTv = (TextView) findViewById(R.id.summary_each_help_like_num);
		mScrollView = (ScrollView) findViewById(R.id.summary_each_help_scrollview);
		// The scroll view takes focus before its children and requests focus on each touch, so
		// focus lands on the scroll view rather than on a child inside it.
		mScrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
		mScrollView.setFocusable(true);
		mScrollView.setFocusableInTouchMode(true);
		mScrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.requestFocusFromTouch();
				// Returning false leaves the touch event to the scroll view's normal handling.
				return false;
			}
		});
		mAllReplyview = findViewById(R.id.summary_each_help_all_reply);
		mAllReplyview.setOnClickListener(this);
	}

	/**
	 * A missing summary, content or question ends the method without changing any view. Otherwise
	 * it builds the grid cells, then fills the user, date, text, counters, likes, replies and
	 * media area in that order.
	 */
	private void showSummary(Summary data) {
		ImageLoader imageLoader = ((MyApplication) getApplicationContext())
				.getImageLoader();
		if (data != null) {
			Summary.ContentData summary = data.getContent();
			if (summary != null) {
				final Question questionDetail = summary.getQuestion();
				if (questionDetail != null) {
					mSingleImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							// Text and image questions open the image browser with all the URLs at
							// its default position. A video question hides the cover and play
							// icon, shows the player and starts playback.
							if ("text".equals(questionDetail.getType()) || "image".equals(questionDetail.getType())) {

								Intent intentImage = new Intent(SummaryHfQuestionActivity.this,
										ImageBrowerActivity.class);
								intentImage.putExtra("INTENT_KEY_PARAM",
										questionDetail.getImageUrls());
								startActivity(intentImage);

							} else if ("video".equals(questionDetail.getType())) {
								mPlayIcon.setVisibility(View.GONE);
								mSingleImage.setVisibility(View.GONE);
								mVideoView.setVisibility(View.VISIBLE);
								playVideo();
							}
						}

					});
					// 设九张图的gridlayout 配置
					for (int i = 0; i < 9; i++) {
						// Builds nine hidden cells whose ids and tags are 0 to 8. The tag becomes
						// the gallery start position; for example, tapping the third cell opens
						// the browser at index 2.
						NetworkImageView item = new NetworkImageView(this);
						item.setScaleType(ImageView.ScaleType.CENTER_CROP);
						item.setVisibility(View.GONE);
						item.setId(i);
						item.setDefaultImageResId(R.drawable.content_image_test2);
						item.setTag(Integer.valueOf(i));
						item.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								int pos = (Integer) view.getTag();
								Intent intentImage = new Intent(
										SummaryHfQuestionActivity.this,
										ImageBrowerActivity.class);
								intentImage.putExtra("INTENT_KEY_PARAM",
										questionDetail.getImageUrls());
								intentImage.putExtra(
										"INTENT_KEY_GALLERY_POSITION",
										pos);
								startActivity(intentImage);
							}
						});

						// Each cell is a moreImageW square with right and bottom gaps of
						// imageMargin.
						ViewGroup.MarginLayoutParams p = new ViewGroup.MarginLayoutParams(
								moreImageW, moreImageW);
						p.bottomMargin = imageMargin;
						p.rightMargin = imageMargin;
						GridLayout.LayoutParams params = new GridLayout.LayoutParams(
								p);
						item.setLayoutParams(params);
						mGridLayout.addView(item, params);
					}
					
					if (summary.getUser() != null) {
						String imageHead = summary.getUser().getuHead();
						if (!TextUtils.isEmpty(imageHead)) {
							// Relative head paths are joined to the configured image base; an
							// empty path leaves the head view as laid out.
							String url = FeedApi.getImageUrl(mImageBaseUrl,
									imageHead);
							mUserHead.setImageUrl(url, imageLoader);
						}
						String userName = summary.getUser().getuName();
						// Null and empty names both hide the name view.
						if(userName != null && !"".equals(userName)){
							mUserName.setVisibility(View.VISIBLE);
							mUserName.setText(userName);
						}else{
							mUserName.setVisibility(View.GONE);
						}
					}
					
					String time = questionDetail.getDate();
					if (time != null && !"".equals(time)) {
						mDate.setVisibility(View.VISIBLE);
						// A date string that TimeUtil can parse is shown in its standard form;
						// otherwise the raw string is shown as received.
						Date date = TimeUtil.strToDate(time);
						if (date != null) {
							String str = TimeUtil.getStandardDate(date
									.getTime());
							mDate.setText(str);
						} else {
							mDate.setText(time);
						}
					} else {
						mDate.setVisibility(View.GONE);
					}

					
					String contentString = questionDetail.getContent();
					if (!TextUtils.isEmpty(contentString)) {
						mContent.setVisibility(View.VISIBLE);
						mContent.setText(contentString);
					}else{
						mContent.setVisibility(View.GONE);
					}
					
					// When the server sends a null or empty count, the counter keeps its layout
					// text. sendLike and sendReply later parse these texts as numbers.
					if (questionDetail.getResponseCount() != null
							&& questionDetail.getResponseCount().length() > 0) {
						mPostReplyTv.setText(questionDetail.getResponseCount());
					}
					if (questionDetail.getLikeCount() != null
							&& questionDetail.getLikeCount().length() > 0) {
						mPostLikeTv.setText(questionDetail.getLikeCount());
					}
					
					User[] likeUsers = summary.getLikeUser();
					// A fresh list is built each time, so later likes are inserted in front of the
					// server's users.
					mUsersList = new ArrayList<User>();
					if (likeUsers != null && likeUsers.length > 0) {
						mUsersList.addAll(Arrays.asList(likeUsers));
						initLikeView(likeUsers);
					} else {
						mLikeTv.setVisibility(View.GONE);
						mLikeLayout.setVisibility(View.GONE);
					}
					
					FollowItem[] followItem = summary.getItems();
					// With no items, the reply list gets no adapter and mFollowItems stays null;
					// sendReply checks for that case.
					if (followItem != null && followItem.length > 0) {
						initHotFollowData(followItem);
					}

					// The type picks the media area. Video shows the first image URL as a cover
					// with a play icon. Text, image and a null type go to the image branch. Any
					// other type leaves the area as laid out.
					if (questionDetail.getType() != null
							&& !questionDetail.getType().equals("text") && !questionDetail.getType().equals("image")) {
						if (questionDetail.getType().equals("video")) {
							mVideoUrl = questionDetail.getVideoUrl();
							mGridLayout.setVisibility(View.GONE);
							mSingleImage.setVisibility(View.VISIBLE);
							mPlayIcon.setVisibility(View.VISIBLE);
							if (questionDetail.getImageUrls() != null) {
								String url = FeedApi.getImageUrl(mImageBaseUrl,
										questionDetail.getImageUrls()[0]);
								mSingleImage.setImageUrl(url, imageLoader);
							} else {
								// With no image URLs, the video cover falls back to a drawable
								// resource.
								mSingleImage
										.setDefaultImageResId(R.drawable.content_image_test);
							}
						}
					} else {
						String[] urls = questionDetail.getImageUrls();
						if (urls != null && urls.length > 0) {
							// All nine cells are hidden first, so only the cells filled below
							// become visible.
							int childCount = mGridLayout.getChildCount();
							for (int i = 0; i < childCount; i++) {
								mGridLayout.getChildAt(i).setVisibility(View.GONE);
							}

							
							int imageCount = urls.length;
							// One URL uses the large single view; two or more fill the grid cells
							// in order. For example, four URLs show cells 0 to 3 and leave cells 4
							// to 8 hidden.
							if (imageCount == 1) {
								mGridLayout.setVisibility(View.GONE);
								mSingleImage.setVisibility(View.VISIBLE);
								String url = FeedApi.getImageUrl(mImageBaseUrl,
										urls[0]);
								mSingleImage.setImageUrl(url, imageLoader);
							} else {
								mGridLayout.setVisibility(View.VISIBLE);
								mSingleImage.setVisibility(View.GONE);
								for (int i = 0; i < imageCount; i++) {
									NetworkImageView view = (NetworkImageView) mGridLayout
											.getChildAt(i);
									String url = FeedApi.getImageUrl(
											mImageBaseUrl, urls[i]);
									view.setImageUrl(url, imageLoader);
									view.setVisibility(View.VISIBLE);
								}
							}
						} else {
							// With no URLs, both the grid and the single view are hidden.
							mGridLayout.setVisibility(View.GONE);
							mSingleImage.setVisibility(View.GONE);
						}
						
						// Non-video questions hide the player.
						mVideoView.setVisibility(View.GONE);
					}
				}
			}
		}

	}
	
    protected void playVideo() {
		String base = ConfigManager.instance().getUrlById("th.jx.feed.video");
		
		if(!mVideoUrl.startsWith("http://") && !mVideoUrl.startsWith("https://")){
			path = FeedApi.getVideoUrl(base, mVideoUrl);
		}else{
			path = mVideoUrl;
		}
		
		play();
	}
	
	/**
	 * Sends the media library's log calls to android Log under one fixed tag and ignores the tag
	 * passed in; it reports logging as enabled.
	 */
	private static class DemoMediaLogger implements MediaLog.MediaLogger {

		private static final String TAG = "NeuPlayer";

		public boolean isEnabled() {
			return true;
		}

		public void i(String tag, CharSequence message) {
			Log.i(TAG, message.toString());
		}

		public void d(String tag, CharSequence message) {
			Log.d(TAG, message.toString());
		}

		public void e(String tag, CharSequence message) {
			Log.e(TAG, message.toString());
		}
	}
	
    /**
     * The device manager must be created before it is given the activity. setOrientation runs
     * while mController is still null, so it applies the layout at once instead of deferring it.
     */
    private void initComponent() {

		final DemoMediaLogger logger = new DemoMediaLogger();
		MediaLog.setLogger(logger);
		// 1. create device manager for screen orientation defaultly
		DeviceManager.createInstance(SummaryHfQuestionActivity.this);

		// 2. set activity for screen orientation
		DeviceManager.getInstance().setScreenOrientation(SummaryHfQuestionActivity.this);

		// 3. set default screen orientation
		setOrientation(getResources().getConfiguration());

		// 4. init player strategy
		final CommonVideoController c = (CommonVideoController) findViewById(R.id.d_video_controller);
		if (DEFAULT_PLAYER_STRATEGY != null) {
			final MediaStrategy strategy = mMediaStrategy;
			strategy.clean();
			strategy.fromString(DEFAULT_PLAYER_STRATEGY);
			c.setMediaStrategy(strategy);
		}
		// 5. for fullscreen
		c.setOnFullScreenChangedListener(mOnFullScreenChangedListener);

		// Once mController is set, setOrientation and onStreamSelected use it, and
		// onStreamSelected does nothing before this point.
		mController = c;
		
		// A vertical scroll on the player shows the volume overlay scaled to percent; for example,
		// 0.4 shows as 40.
		c.setOnControllerTouchLinstener(new CommonVideoController.OnControllerTouchLinstener() {
			@Override
			public void onScrollVertically(float distancePercent, int half) {
				if (mVolumnController != null) {
					mVolumnController.show(distancePercent * 100.0f);
				}
			}
		});
		// On completion the player leaves fullscreen and keeps its control bar showing.
		c.setOnCompletionListener(new MediaControl.OnCompletionListener() {
			@Override
			public void onCompletion() {
				if (mController != null) {
					mController.setFullScreen(false);
					mController.setKeepControlBar(true);
				}
			}
		});
		
		// Once the media is prepared, the control bar may hide again and is hidden immediately.
		c.setOnPreparedListener(new MediaControl.OnPreparedListener() {
			
			@Override
			public void onPrepared() {
				mController.setKeepControlBar(false);
				mController.hideControlBar();
			}
		});
		
		// Created after the listeners that use it; each of them checks mController or this field
		// before use.
		mVolumnController = new VolumnController(this);
	}
	
	/**
	 * Fires on each fullscreen switch. It resizes the video view and then re-applies a deferred
	 * orientation change.
	 */
	private final MediaControl.OnFullScreenChangedListener mOnFullScreenChangedListener = new MediaControl.OnFullScreenChangedListener() {
		@Override
		public void onFullScreenChanged(final boolean isFullScreen) {
			MyLog.d("充满全屏：" + isFullScreen);
			// Entering fullscreen stretches the video view to the display height, for example 1920
			// px on a 1080x1920 screen. Leaving fullscreen restores the height saved on entering.
			if (isFullScreen) {
				ViewGroup.LayoutParams param = mVideoView.getLayoutParams();
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				
				int height = dm.heightPixels;
				// The height is saved only on the first entry, so a repeated fullscreen callback
				// does not overwrite it with the stretched value.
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
			// Re-applies the layout for the current configuration. If the controller is still
			// fullscreen, setOrientation defers it again.
			if (mRequestedChangeOrientation) {
				setOrientation(getResources().getConfiguration());
			}
		}
	};
	
	/**
	 * Defers the change while fullscreen by setting mRequestedChangeOrientation. Otherwise it
	 * gives the player and content views the landscape or portrait params for the given
	 * configuration.
	 */
	private void setOrientation(final Configuration configuration) {
		MyLog.d("设置方向");
		if (mController != null && mController.isFullScreen()) {
			mRequestedChangeOrientation = true;
		} else {
			mRequestedChangeOrientation = false;
			final View player = findViewById(R.id.d_player);
			final View content = findViewById(R.id.d_content);

			// Layouts without both views get no change.
			if (player == null || content == null) {
				return;
			}

			LayoutHelper helper = mHelper;
			if (helper == null) {
				MyLog.d("helper == null");
				helper = new LayoutHelper(getResources());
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
	}
	
	/**
	 * Built on the first setOrientation call that finds both views, then reused.
	 */
	private LayoutHelper mHelper;

	/**
	 * Holds four param sets built once from dimension resources. Landscape puts the content on the
	 * left at a fixed width, with the player filling the space to its right. Portrait gives the
	 * player a fixed height and places the content below it.
	 */
	private static class LayoutHelper {
		final RelativeLayout.LayoutParams landPlayer;
		final RelativeLayout.LayoutParams landContent;
		final RelativeLayout.LayoutParams portPlayer;
		final RelativeLayout.LayoutParams portContent;

		LayoutHelper(final Resources res) {
			landPlayer = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			landPlayer.addRule(RelativeLayout.RIGHT_OF, R.id.d_content);

			landContent = new RelativeLayout.LayoutParams(
					res.getDimensionPixelSize(R.dimen.d_land_content_width),
					ViewGroup.LayoutParams.MATCH_PARENT);
			landContent.rightMargin = 1;

			portPlayer = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					res.getDimensionPixelSize(R.dimen.d_port_player_height));
			portPlayer.bottomMargin = 1;

			portContent = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			MyLog.d("addRule：");
			portContent.addRule(RelativeLayout.BELOW, R.id.d_player);
		}
	}

	/**
	 * While a controller exists, the volume keys are consumed and change the player volume in
	 * steps of 0.1. For example, 0.5 becomes 0.6 and shows 60 on the overlay. Other keys, or any
	 * key before the controller exists, go to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (mController != null) {
			float volume = mController.getVolumePercent();
			switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP:
				volume += 0.1;
				mVolumnController.show(volume * 100.0f);
				mController.setVolumePercent(volume);
				return true;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				volume -= 0.1;
				mVolumnController.show(volume * 100.0f);
				mController.setVolumePercent(volume);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void play() {
		onStreamSelected(path);
	}
	
	/**
	 * Does nothing until initComponent sets mController. It clears the description text and
	 * commits that edit before opening the media request.
	 */
	private void onStreamSelected(String url) {
		
		final CommonVideoController c = mController;
		if (c != null) {
			final CommonVideoController.CommonTextsEditor e = c.editTexts();
			e.setDescriptionText(null);
			e.commit();

			MyLog.d("videoUrl:" + url);
			final MediaRequest request = new MediaRequest(url);
			c.openMedia(request);
		}
	}
	
	/**
	 * Copies the items into a list that the adapter displays, so sendReply can insert into it and
	 * notify the adapter. The all-replies link is made visible here only when exactly three items
	 * arrive; two items leave it as laid out.
	 */
	private void initHotFollowData(FollowItem[] followItem) {
		mFollowItems = new ArrayList<FollowItem>();
		mFollowItems.addAll(Arrays.asList(followItem));

		mFollowAdapter = new MyListAdapter<FollowItem>(this,
				FollowItemView4.class, mFollowItems);
		mFollowListView.setAdapter(mFollowAdapter);

		mFollowListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					// Long presses on replies are consumed and do nothing.
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						return true;
					}
				});
		
		if(mFollowItems.size() == 3){
			mAllReplyview.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * The placeholder #_like_# at the start is covered by the like icon through an ImageSpan over
	 * its characters. The number in brackets is the array length while mUsersList holds fewer than
	 * eight users, otherwise 8. For example, 5 users give (5) and 12 give (8). The names follow.
	 */
	private void initLikeView(User[] likeUsers) {
		// 赞视图设置
				StringBuilder builder = new StringBuilder();
				builder.append("#_like_#");
				
				if(mUsersList.size() < 8){
					builder.append(" (" + String.valueOf(likeUsers.length) + ") " + " ");
				}else{
					builder.append(" (8) " + " ");
				}
				
				builder.append(getFavoriteUserStr(likeUsers));
				SpannableStringBuilder likeBuilderImage = new SpannableStringBuilder(
						builder.toString());
				Bitmap bmp = BitmapFactory.decodeResource(getApplicationContext()
						.getResources(), R.drawable.ic_hangfeng_like);

				likeBuilderImage.setSpan(
						new ImageSpan(getApplicationContext(), bmp), 0,
						"#_like_#".length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				mLikeTv.setText(likeBuilderImage);
				
				mLikeLayout.setVisibility(View.VISIBLE);
				mLikeTv.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Joins at most the first eight names with 、 and drops the final separator; for example, A, B
	 * and C become A、B、C.
	 */
	private String getFavoriteUserStr(User[] users) {
		StringBuilder builder = new StringBuilder();
		int i = 0;
		for (User u : users) {
			if (i >= 8) {
				break;
			}
			i++;
			builder.append(u.getuName() + "、");
		}
		return builder.substring(0, builder.length() - 1);
	}
	
	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	/**
	 * Releases the player and strategy, marks the activity destroyed and stops the request queue,
	 * then drops view and data references and dismisses the sending dialog.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mController != null) {
			mController.releaseMedia();
		}

		mMediaStrategy.clean();
		// Lets the summary listener ignore late responses on platforms before KitKat.
		mIsDestroy = true;

		mLoadingView = null;

		// Cancelling the pending requests before stopping the queue keeps queued responses from
		// reaching their listeners.
		mQueue.cancelAll();
		mQueue.stop();
		mQuestionId = null;
		mActionBar = null;
		mImageBaseUrl = null;
		mScrollView = null;

		mTitle = null;
		mContent = null;
		mUserName = null;
		mUserHead = null;
		mDate = null;
		mImagesRelative = null;
		mGridLayout = null;
		mSingleImage = null;
		mPlayIcon = null;

		mLikeLayout = null;
		mLikeTv = null;
		mPostReplyLinear = null;
		mPostLikeLinear = null;
		mPostReplyTv = null;
		mPostLikeTv = null;
		mAllReplyview = null;

		mFollowListView = null;
		mFollowItems = null;
		mFollowAdapter = null;

		mUsersList = null;
		
		mVideoView = null;
		
		mSendingDialog.dismiss();
		mSendingDialog = null;
		mCommentDialog = null;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch(id){
		// Opens the full reply list for this question in the all-responses mode.
		case R.id.summary_each_help_all_reply:
			Intent intent = new Intent(SummaryHfQuestionActivity.this,SummaryFollowActivity.class);
			intent.putExtra("INTENT_KEY_PARAM", mQuestionId);
			intent.putExtra("intent_key_param_mode",
					"allresponselist");
			startActivity(intent);
			break;
		case R.id.summary_help_reply_linear:
			showCommentDialog();
			break;
		case R.id.summary_help_like_linear:
			sendLike();
			break;
		}
	}

	/**
	 * Sent text goes to sendReply, which checks login and empty input.
	 */
	private void showCommentDialog() {
		if (mCommentDialog == null) {
			mCommentDialog = new CommentDialog(SummaryHfQuestionActivity.this);
			mCommentDialog
					.setOnSendClickListener(new CommentDialog.OnSendClickListener() {
						@Override
						public void onSendClick(String string) {
							sendReply(string);
						}
					});
		}
		mCommentDialog.show();
	}
	
	/**
	 * Requires the login flag in preferences; without it a toast asks the user to log in. The
	 * request body carries the question id and the stored user id and goes to the app URL.
	 */
	private void sendLike() {
		final PreferenceUtil util = PreferenceUtil.getInstance(this);
		boolean isLogin = util
				.getBoolean("preference_key_is_login");
		if (!isLogin) {
			Toast.makeText(SummaryHfQuestionActivity.this, "请先登录",
					Toast.LENGTH_SHORT).show();
		} else {
			String uid = util.getString("preference_user_id");
			String baseUrl = ConfigManager.instance().getUrlById(
					"th.jx.app");

			String jsonValue = FeedApi.getSeedLikeJsonValue(mQuestionId, uid);

			Provider<Summary> provider = new Provider<Summary>();
			provider.setOnProvderListener(new ProviderListener<Summary>() {

				@Override
				public void onGetStarted() {
					mSendingDialog.show();
				}

				@Override
				public void onGetCompleted(ProviderResult result) {
					// Every completion dismisses the sending dialog; only a failure status shows
					// the network error toast.
					mSendingDialog.dismiss();

					if (result.getStatus().equals(
							"failure")) {
						Toast.makeText(SummaryHfQuestionActivity.this,
								R.string.operater_error_check_net,
								Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onDataChanged(Summary data) {
					if ("success".equals(data.getStatus())) {
						Toast.makeText(SummaryHfQuestionActivity.this, "点赞成功",
								Toast.LENGTH_SHORT).show();

						// Shows the new like locally. The stored user name goes to the front of
						// mUsersList, the list is copied to an array and the liked-by line is
						// rebuilt. The like counter's text is then parsed and increased by one;
						// for example, 12 becomes 13.
						User user = new User();
						user.setuName(util
								.getString("preference_user_name"));
						mUsersList.add(0, user);
						
						int len = mUsersList.size();
						User[] users = new User[len];
						for (int i = 0; i < len; i++) {
							users[i] = mUsersList.get(i);
						}
						initLikeView(users);
						
						String likeString = mPostLikeTv.getText().toString();
						int num = Integer.valueOf(likeString);
						likeString = String.valueOf(num + 1);
						mPostLikeTv.setText(likeString);

					} else {

						// A non-success status shows the server's message.
						Toast.makeText(SummaryHfQuestionActivity.this,
								data.getMessage(), Toast.LENGTH_SHORT).show();
					}

				}
			});
			provider.get(mQueue, baseUrl, jsonValue, Summary.class);
		}
	}
	
	
	/**
	 * Requires login and non-empty text. The reply body carries no images and no video URL.
	 */
	private void sendReply(final String content) {

		PreferenceUtil util = PreferenceUtil.getInstance(this);

		boolean isLogin = util
				.getBoolean("preference_key_is_login");

		if (!isLogin) {
			Toast.makeText(SummaryHfQuestionActivity.this, "请先登录",
					Toast.LENGTH_SHORT).show();
		} else {

			if (TextUtils.isEmpty(content)) {
				Toast.makeText(SummaryHfQuestionActivity.this, "评论内容为空!",
						Toast.LENGTH_SHORT).show();
				return;
			}

			String id = util.getString("preference_user_id");
			String baseUrl = ConfigManager.instance().getUrlById(
					"th.jx.app");
			String[] images = null;
			String videoUrl = null;
			String jsonValue = FeedApi.getSendReplyJsonValue(id, mQuestionId,
					content, images, videoUrl);

			Provider<Summary> provider = new Provider<Summary>();
			provider.setOnProvderListener(new ProviderListener<Summary>() {

				@Override
				public void onGetStarted() {
					mSendingDialog.show();
				}

				@Override
				public void onGetCompleted(ProviderResult result) {
					mSendingDialog.dismiss();

					if (result.getStatus().equals(
							"failure")) {
						Toast.makeText(SummaryHfQuestionActivity.this,
								R.string.operater_error_check_net,
								Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onDataChanged(Summary data) {
					if ("success".equals(data.getStatus())) {
						Toast.makeText(SummaryHfQuestionActivity.this, "评论成功",
								Toast.LENGTH_SHORT).show();

						PreferenceUtil util = PreferenceUtil
								.getInstance(SummaryHfQuestionActivity.this);

						// 初始化插队的评论
						FollowItem replyItem = new FollowItem();
						// Builds a local text reply from the stored name and face URL, dated with
						// the just-now label, so it appears without refetching.
						replyItem.setType("text");
						User user = new User();
						user.setuName(util
								.getString("preference_user_name"));
						user.setuHead(util
								.getString("preference_users_face_url"));
						replyItem.setUser(user);
						replyItem.setContent(content);
						replyItem.setDate("刚刚");

						// With no list yet, the reply becomes the only item through
						// initHotFollowData. Otherwise it goes to the front and the list is
						// trimmed back to three. For example, three items plus the reply drop the
						// old third item and show the all-replies link.
						if (mFollowItems == null) {
							FollowItem[] contentItems = new FollowItem[1];
							contentItems[0] = replyItem;
							initHotFollowData(contentItems);
						} else {
							mFollowItems.add(0, replyItem);
							if(mFollowItems.size() > 3){
								mFollowItems.remove(3);
								mAllReplyview.setVisibility(View.VISIBLE);
							}
						}
						mFollowAdapter.notifyDataSetChanged();

						// The reply counter's text is parsed and increased by one, like the like
						// counter.
						String replyString = mPostReplyTv.getText().toString();
						int num = Integer.valueOf(replyString);
						replyString = String.valueOf(num + 1);
						mPostReplyTv.setText(replyString);

					} else {
						Toast.makeText(SummaryHfQuestionActivity.this,
								data.getMessage(), Toast.LENGTH_SHORT).show();
					}

				}

			});

			provider.get(mQueue, baseUrl, jsonValue, Summary.class);
		}
		
	}


	/**
	 * The home button closes the activity; other items go to the base class.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}

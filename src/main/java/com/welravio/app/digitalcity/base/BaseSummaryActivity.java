/*
 * Loads one summary record by the id passed in the launching Intent and shows it in a shared
 * detail layout. The subclass supplies the body through addContentView; this class adds the
 * hot-follow list, a follow-count view in the action bar, and buttons for comment, favorite and
 * share. Server calls go through one Volley queue owned by the activity. Each call's callbacks
 * write the shared fields mSummary, mHotFollowListItems with its adapter, and mLikeStatus.
 * mLikeStatus is also persisted in preferences. onCreate must run initActionBar, then initView,
 * then getSummary. onShareClicked needs mSummary, so it only works after showSummary has run.
 */
package com.welravio.app.digitalcity.base;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.activity.SummaryFollowActivity;
import com.welravio.app.digitalcity.adapter.MyListAdapter;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.CreditManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.api.Provider;
import com.welravio.app.digitalcity.bean.ProviderResult;
import com.welravio.app.digitalcity.bean.content.ContentTargetView;
import com.welravio.app.digitalcity.bean.follow.FollowItem;
import com.welravio.app.digitalcity.bean.follow.User;
import com.welravio.app.digitalcity.bean.summary.Summary;
import com.welravio.app.digitalcity.common.DeviceUtil;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.common.ShareCommon;
import com.welravio.app.digitalcity.common.UiUtil;
import com.welravio.app.digitalcity.model.DataProviderListener;
import com.welravio.app.digitalcity.model.DataProviderSummary;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.ui.FollowItemView2;
import com.welravio.app.digitalcity.widget.LoadingView;
import com.welravio.app.digitalcity.widget.MyFixedListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * addContentView is called from initView inside this class's onCreate, so a subclass's view is
 * built before that subclass's own onCreate continues past its super call.
 */
public abstract class BaseSummaryActivity extends BaseConfigActivity implements View.OnClickListener,
		CreditManager.CreditAnimListener, Animation.AnimationListener {
	/**
	 * Menu item id handled in onOptionsItemSelected; unlike toFollowActivity, that branch puts
	 * only INTENT_KEY_PARAM on the Intent.
	 */
	private static final int MENU_ACTION_FOLLOW_ID = 1;
	private ActionBar mActionBar;
	private ViewGroup mContentView;
	private ScrollView mScrollView;
	/**
	 * Custom action-bar view that shows the follow count and opens the follow list when tapped.
	 * onDestroy sets it to null, which is why several callers check it for null first.
	 */
	private TextView mTvFollows;
	protected RequestQueue mQueue;
	protected LoadingView mLoadingView;
	/**
	 * Read from the INTENT_KEY_PARAM extra; it is the default target id for the follow, favorite
	 * and delete requests and part of the like preference key.
	 */
	protected  String summaryId;
	/**
	 * 菜单ID
	 */
	protected  String mMenuId;

	/**
	 * Set only by showSummary; onShareClicked dereferences it, so sharing needs a loaded summary.
	 */
	private Summary mSummary;

	/**
	 * Null until initHotFollowData builds it. sendComment checks for null to decide whether to
	 * build the list or prepend to it. The adapter shows this same list, so positions from list
	 * clicks index straight into it.
	 */
	private List<FollowItem> mHotFollowListItems;
	private MyListAdapter<FollowItem> mHotFollowAdapter;
	private MyFixedListView mHotFollowListView;
	private LinearLayout mHotFollowLayout;
	private TextView mMoreCommentTv;
	private ImageButton mSendComment, mLikeButton, mShareButton;
	private EditText mSendEdit;
	private LinearLayout mEditLayout;
    private String mTitle;
    
    private RelativeLayout mCreditRelativeLayout;
    private TextView mCreditTextView;
    
	/**
	 * Loaded in onCreate from preferences and changed only when a favorite request succeeds.
	 */
	private boolean mLikeStatus = false;
	/**
	 *  应用增改删数据通用提示框
	 */
	protected Dialog mSendingDialog;
	/**
	 * Not assigned in this class. When APP_TYPE is 3 and this is non-null, it replaces summaryId
	 * as the request target id.
	 */
	protected String mItemId;
	/**
	 *  字面意思  判断Activity是否已经被销毁了
	 */
	protected boolean mIsDestroy = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below.
		setContentView(R.layout.summary_base_activity);

		mCreditRelativeLayout = (RelativeLayout)findViewById(R.id.id_rela_credit);
		mCreditTextView = (TextView)findViewById(R.id.id_main_credit_num);
		
		summaryId = getIntent().getStringExtra("INTENT_KEY_PARAM");
		mMenuId = getIntent().getStringExtra("INTENT_KEY_MENU_ID");
		// Stores a true flag under the summaryId key itself.
		PreferenceUtil.getInstance(this).setBoolean(summaryId, true);
		String userId = PreferenceUtil.getInstance(this).getString(
				"preference_user_id");
		// The key is user id, summary id and "_like" joined; for example user "u1" and summary
		// "42" give "u142_like".
		mLikeStatus = PreferenceUtil.getInstance(this).getBoolean(
				userId + summaryId + "_like", false);

		// The queue belongs to this activity; onDestroy cancels its requests and stops it.
		mQueue = Volley.newRequestQueue(this);

		// getSummary must come after initView, because its callbacks use mLoadingView and the
		// views that showSummary fills.
		initActionBar();
		initView();
		getSummary();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * 初始化ActionBar
	 */
	protected void initActionBar() {
		// 获取到ActionBar
		mActionBar = getActionBar();

		// 显示向上返回箭头
		mActionBar.setDisplayHomeAsUpEnabled(true);

		// 设置ActionBar标题的显示
		mActionBar.setTitle(R.string.back);

		// Clears every display flag first. The second call sets only the flags that are in both
		// its options and its mask: HOME_AS_UP, SHOW_TITLE and SHOW_CUSTOM. DISPLAY_SHOW_HOME is
		// in the options but not in the mask, so it stays cleared.
		mActionBar.setDisplayOptions(0);

		// 可以设置多个flag
		// HOME_AS_UP : 使Logo有返回箭头
		// DISPLAY_SHOW_CUTOM : 显示CustomView
		// DISPLAY_SHOW_HOME : Logo显示出来
		// DISPLAY_SHOW_TITLE : 标题显示Title Text
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
				| ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME
				| ActionBar.DISPLAY_SHOW_TITLE, ActionBar.DISPLAY_HOME_AS_UP
				| ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);

		// Stays blank until showSummary sets its background, count text and color.
		mTvFollows = new TextView(this);
		mTvFollows.setClickable(true);
		mTvFollows.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toFollowActivity();
			}
		});
		mTvFollows.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mTvFollows.setGravity(Gravity.CENTER);
		ActionBar.LayoutParams localLayoutParams = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.WRAP_CONTENT,
				ActionBar.LayoutParams.WRAP_CONTENT);
		localLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		// A 6dp right margin scaled to pixels with the DeviceUtil factor.
		localLayoutParams.rightMargin = (int) (6 * DeviceUtil
				.getSreenPerDpi(this));
		mActionBar.setCustomView(mTvFollows, localLayoutParams);
	}

	private void initView() {
		mScrollView = (ScrollView) findViewById(R.id.id_summary_scrollView);
		mLoadingView = (LoadingView) findViewById(R.id.id_summary_loading_view);
		// Keeps the loading view drawn above the scroll content.
		mLoadingView.bringToFront();
		// One progress dialog shared by the favorite, comment and delete requests.
		mSendingDialog = UiUtil.getProgressDialog(this);
		mContentView = (ViewGroup) findViewById(R.id.id_summary_content_view);
		mHotFollowListView = (MyFixedListView) findViewById(R.id.id_summary_hotfollow_listview);
		mHotFollowLayout = (LinearLayout) findViewById(R.id.id_summary_hotfollow_layout);
		mMoreCommentTv = (TextView) findViewById(R.id.id_summary_more_comment_tv);
		mMoreCommentTv.setOnClickListener(this);
		mSendComment = (ImageButton) findViewById(R.id.id_summary_send_tv);
		mLikeButton = (ImageButton) findViewById(R.id.id_summary_like_tv);
		mShareButton = (ImageButton) findViewById(R.id.id_summary_share_tv);
		mSendEdit = (EditText) findViewById(R.id.id_summary_input_et);
		mSendComment.setOnClickListener(this);
		mLikeButton.setOnClickListener(this);
		mShareButton.setOnClickListener(this);
		mEditLayout = (LinearLayout) findViewById(R.id.id_summary_send_follow_include);
		// The subclass view is expected to attach itself to mContentView; the returned View is
		// ignored.
		addContentView(LayoutInflater.from(this), mContentView);
	}

	/**
	 * 评论框是否显示
	 */
	public void setSendViewEnable(boolean flag) {
		// Hiding the comment box also hides the follow-count view in the action bar.
		if (flag) {
			mEditLayout.setVisibility(View.VISIBLE);
			if(mTvFollows != null){
				mTvFollows.setVisibility(View.VISIBLE);
			}
		} else {
			mEditLayout.setVisibility(View.GONE);
			if(mTvFollows != null){
				mTvFollows.setVisibility(View.GONE);
			}
			
		}
	}

	/**
	 * 隐藏收藏和分享按钮。
	 */
	public void hideFavAndShareBt() {
		mLikeButton.setVisibility(View.GONE);
		mShareButton.setVisibility(View.GONE);
	}
	
	/**
	 * 热门跟贴是否显示
	 */
	public void setHotFollowViewEnable(boolean flag) {
		if (flag) {
			mHotFollowLayout.setVisibility(View.VISIBLE);
		} else {
			mHotFollowLayout.setVisibility(View.GONE);
		}
	}

	public void setLikeEnable(boolean flag) {
		if (flag) {
			mLikeButton.setVisibility(View.VISIBLE);
		} else {
			mLikeButton.setVisibility(View.GONE);
		}
	}

	public void scrollDown() {
		mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
	}

	/**
	 * 获取详细信息
	 */
	protected void getSummary() {
		ContentTargetView item = new ContentTargetView();
		item.setId(summaryId);
		item.setMenuId(mMenuId);
		// The loading view is set to status 1 when the request starts. On completion it is set to
		// 0 on success, followed by showSummary, or to 3 on failure.
		DataProviderSummary.getInstance().getSummary(mQueue,
				new DataProviderListener<Summary>() {

					@Override
					public void onGetStarted() {
						mLoadingView.setStatus(1);
					}

					@Override
					public void onGetCompleted(GetDataResult result,
							Summary data) {
						// On API 19 and above this uses isDestroyed; below that it uses
						// mIsDestroy, which onDestroy sets first. Either check stops the callback
						// from touching views after they are nulled.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
							if (isDestroyed()) {
								return;
							}
						} else {
							if (mIsDestroy) {
								return;
							}
						}
						if (result.isSuccess()) {
							mLoadingView.setStatus(0);
							showSummary(data);
						} else {
							mLoadingView.setStatus(3);
						}
					}
				}, item);
	}

	/**
	 * 显示Summary数据到视图。 子类使用。
	 */
	public void showSummary(Summary data) {
		this.mSummary = data;
		// For APP_TYPE 4 the like button is hidden for content of type "activity"
		// (case-insensitive) and for the "recruit" and "secondhand" menus. The menu check needs
		// mMenuId to be non-null.
		if (Constants.APP_TYPE == 4) {
			if (data.getContent().getType() != null
					&& data.getContent().getType().equalsIgnoreCase("activity")) {
				// 活动类详情页隐藏收藏按钮
				mLikeButton.setVisibility(View.GONE);
			}
			if (mMenuId.equals("recruit") || mMenuId.equals("secondhand")) {
				mLikeButton.setVisibility(View.GONE);
			}
		}
		// The liked icon is shown only when a stored like exists and the user is logged in;
		// otherwise the layout's default icon stays.
		if (mLikeStatus) {
		    if(PreferenceUtil.getInstance(this).getBoolean("preference_key_is_login"))
			mLikeButton.setImageResource(R.drawable.chat_like_sel);
		}
		Summary.ContentData content = data.getContent();
		if (content != null) {
            mTitle = content.getTitle();
			// The hot-follow section is filled only when the array is non-empty; otherwise it
			// keeps the visibility the layout gives it.
			if (content.getHotFollows() != null
					&& content.getHotFollows().length > 0) {
				initHotFollowData(content.getHotFollows());
			}
			if (mTvFollows != null) {
				mTvFollows.setBackgroundResource(R.drawable.summary_news_follow);
				mTvFollows.setText(content.getFollowCount() + " 跟贴");
				mTvFollows.setTextColor(getResources().getColor(
						R.color.theme_color));
			}
			// 跟帖不多于5条时不显示“更多评论”
			if (content.getFollowCount() <= 5) {
				mMoreCommentTv.setClickable(false);
				mMoreCommentTv.setText("");
			}
		}
	}

	/**
	 * Each call copies the array into a new list and sets a new adapter, replacing any earlier
	 * one.
	 */
	private void initHotFollowData(FollowItem[] args) {
		mHotFollowLayout.setVisibility(View.VISIBLE);
		mHotFollowListItems = new ArrayList<FollowItem>();
		mHotFollowListItems.addAll(Arrays.asList(args));
		mHotFollowAdapter = new MyListAdapter<FollowItem>(this,
				FollowItemView2.class, mHotFollowListItems);
		mHotFollowListView.setAdapter(mHotFollowAdapter);
		mHotFollowListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						final String uid = PreferenceUtil.getInstance(
								BaseSummaryActivity.this).getString(
								"preference_user_id");
						// A long press does nothing unless a user id is stored.
						if (TextUtils.isEmpty(uid))
							return false;
						
						User user = mHotFollowListItems.get(position).getUser();
						// If the item has no user, the long press is not consumed. If it has one,
						// the press is consumed even when the follow belongs to someone else; the
						// delete dialog opens only when the ids match.
						if(user == null) return false;
						String userId = user.getuid();
						// 只能删除自己的跟帖
						if (!TextUtils.isEmpty(userId) && userId.equals(uid)) {
							deleteFollow(position);
						}
						return true;
					}
				});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handles the follow menu item and the home arrow, which closes the activity; other items
		// go to the superclass.
		switch (item.getItemId()) {
		case MENU_ACTION_FOLLOW_ID:
			Intent intent = new Intent(this, SummaryFollowActivity.class);
			if (Constants.APP_TYPE == 3 && (mItemId != null)) {
				intent.putExtra("INTENT_KEY_PARAM", mItemId);
			} else {
				intent.putExtra("INTENT_KEY_PARAM", summaryId);
			}
			
			startActivity(intent);
			break;
		case android.R.id.home:
			finish();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * 添加自己的View。
	 */
	public abstract View addContentView(LayoutInflater inflater, ViewGroup parent);

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_summary_more_comment_tv:
			toFollowActivity();
			break;
		case R.id.id_summary_send_tv:
			sendComment();
			break;
		case R.id.id_summary_like_tv:
			// The favorite request is sent only when the item is not yet liked, and then always
			// with state true; once liked, tapping does nothing.
			if (!mLikeStatus) {
				sendFavorite(mLikeStatus ? false : true);
			}
			
			break;
		case R.id.id_summary_share_tv:
			onShareClicked();
			break;
		default:
			break;
		}
	}
	
    public void onShareClicked() {
       	// Prefix for image paths that are not absolute http or https URLs.
       	String baseUrl = ConfigManager.instance().getUrlById("th.jx.feed.content.images");
    	String imageUrl = null;
    	
    	String[] images = mSummary.getContent().getImageUrls();
    	if (images == null || images.length <= 0) {
    		if(mSummary.getContent().getThumbUrl() != null && mSummary.getContent().getThumbUrl().length() > 0)
    			imageUrl = mSummary.getContent().getThumbUrl();
    	} else {
    		imageUrl = images[0];
    	    if (!imageUrl.startsWith("http://") && !imageUrl.startsWith("https://")) {
    	    	imageUrl = baseUrl + imageUrl;
    	    }
    	}
    	
    	MyLog.d("mTiltle:" + mTitle 
    			+ ",mMenuId:" + mMenuId 
    			+ ",summaryId:" + summaryId 
    			+ ",imageUrl:" +  imageUrl
    			+ ",content:" + mSummary.getContent().getDescription());
		ShareCommon.getInstance().showShare(this, mTitle, mMenuId, summaryId, imageUrl, mSummary.getContent().getDescription());
    }

	private void toFollowActivity() {
		Intent intent = new Intent(this, SummaryFollowActivity.class);
		// The same target-id rule as the requests: mItemId for APP_TYPE 3 when set, otherwise
		// summaryId.
		if (Constants.APP_TYPE == 3 && (mItemId != null)) {
			intent.putExtra("INTENT_KEY_PARAM", mItemId);
		} else {
			intent.putExtra("INTENT_KEY_PARAM", summaryId);
		}
		
		intent.putExtra("INTENT_KEY_MENU_ID", mMenuId);
		startActivity(intent);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Tells the share helper the screen has left the foreground.
		ShareCommon.getInstance().statusChange2Pause();
	}



	@Override
	protected void onDestroy() {
		// Set before super.onDestroy, so the version check in pending callbacks on older APIs
		// already sees it.
		mIsDestroy = true;
		super.onDestroy();
		mScrollView = null;
		mActionBar = null;
		mTvFollows = null;
		// Cancels pending requests before stopping the queue, so their callbacks do not run
		// against the nulled fields.
		mQueue.cancelAll();
		mQueue.stop();
		mQueue = null;
		mLoadingView = null;
		summaryId = null;
		mMenuId = null;
		mSummary = null;
		mHotFollowListItems = null;
		mHotFollowAdapter = null;
		mHotFollowListView = null;
		mHotFollowLayout = null;
		mMoreCommentTv = null;
		mSendComment = null;
		mLikeButton = null;
		mShareButton = null;
		mSendEdit = null;
		// Dismissed here in case a request left it showing.
		mSendingDialog.dismiss();
		mSendingDialog = null;
	}

	/**
	 * 发送收藏列表请求
	 * 
	 * @param state
	 *            true 收藏 false 取消收藏
	 */
	private void sendFavorite(final boolean state) {
		PreferenceUtil preferenceUtil = PreferenceUtil
				.getInstance(BaseSummaryActivity.this);
		boolean isLogin = preferenceUtil
				.getBoolean("preference_key_is_login");
		// Without a login it only shows a toast; no request is sent.
		if (isLogin) {
			final String id = preferenceUtil
					.getString("preference_user_id");
			String url = ConfigManager.instance().getUrlById("th.jx.app");
			String jsonValue;
			if (Constants.APP_TYPE == 3 && (mItemId != null)) {
				jsonValue = FeedApi.getSendFavoriteJsonValue(mMenuId, mItemId, id,
						state);
			} else {
				jsonValue = FeedApi.getSendFavoriteJsonValue(mMenuId, summaryId, id,
						state);
			}
			
			// onGetStarted shows the shared dialog. onGetCompleted dismisses it and shows a toast
			// when the status is "failure". onDataChanged applies the server's answer.
			Provider<Summary> pvd = new Provider<Summary>();
			pvd.setOnProvderListener(new ProviderListener<Summary>() {

				@Override
				public void onGetStarted() {
					mSendingDialog.show();
				}

				@Override
				public void onGetCompleted(ProviderResult result) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						if (isDestroyed()) {
							return;
						}
					} else {
						if (mIsDestroy) {
							return;
						}
					}
					mSendingDialog.dismiss();
					if (result.getStatus().equals("failure")) {
						//获取数据失败
						Toast.makeText(BaseSummaryActivity.this,
								R.string.operater_error_check_net, Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onDataChanged(Summary data) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						if (isDestroyed()) {
							return;
						}
					} else {
						if (mIsDestroy) {
							return;
						}
					}
					if (data == null)
						return;
					
					// On "success" the icon, mLikeStatus and the preference are updated together.
					// The preference key always uses summaryId, even when mItemId was the request
					// target.
					if ("success".equals(data.getStatus())) {
						if (state) {
							mLikeButton
									.setImageResource(R.drawable.chat_like_sel);
							mLikeStatus = true;
							PreferenceUtil.getInstance(
									BaseSummaryActivity.this).setBoolean(
									id + summaryId + "_like", true);
						} else {
							mLikeButton
									.setImageResource(R.drawable.chat_like_dark);
							mLikeStatus = false;
							PreferenceUtil.getInstance(
									BaseSummaryActivity.this).setBoolean(
									id + summaryId + "_like", false);
						}
					} else {
						Toast.makeText(BaseSummaryActivity.this,
								data.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
			});
			pvd.get(mQueue, url, jsonValue, Summary.class);
		} else {
			Toast.makeText(BaseSummaryActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	@Override
	public void loadCreditAnim(int num) {
		// The fade-in runs for 3000 ms after a 2000 ms offset, so from 2 s to 5 s. The fade-out
		// runs for 2000 ms from 5 s to 7 s. The set shares one interpolator.
		mCreditTextView.setText("+" + num);
    	Animation animation1 = new AlphaAnimation(0f, 1f);
    	animation1.setDuration(3000);  
    	
    	Animation animation2 = new AlphaAnimation(1f, 0f);
		animation2.setDuration(2000);  
	       
		animation1.setStartOffset(2000);  
		animation2.setStartOffset(5000);  
	       
		AnimationSet animationSet = new AnimationSet(true);  
		animationSet.addAnimation(animation1);   
        animationSet.addAnimation(animation2);  
        
        // The listener makes onAnimationStart show the credit layout and onAnimationEnd hide it
        // again.
        mCreditRelativeLayout.setAnimation(animationSet);  
        animationSet.setAnimationListener(this);
        animationSet.startNow();  
	}

	@Override
	public void onAnimationEnd(Animation arg0) {
		mCreditRelativeLayout.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
	}

	@Override
	public void onAnimationStart(Animation arg0) {
		mCreditRelativeLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 发送评论列表请求
	 */
	private void sendComment() {
		// Registers this activity as the credit listener, so loadCreditAnim can play the "+num"
		// badge.
		final CreditManager creditManager = CreditManager.getInstance();
		creditManager.setCreditAnimaListner(this);
		PreferenceUtil preferenceUtil = PreferenceUtil
				.getInstance(BaseSummaryActivity.this);
		boolean isLogin = preferenceUtil
				.getBoolean("preference_key_is_login");
		if (isLogin) {
			String content = mSendEdit.getText().toString();
			// Empty input gives a toast and sends nothing.
			if (TextUtils.isEmpty(content)) {
				Toast.makeText(BaseSummaryActivity.this, "评论内容为空!", Toast.LENGTH_SHORT).show();
			} else {
				final String id = preferenceUtil
						.getString("preference_user_id");
				String url = ConfigManager.instance().getUrlById("th.jx.app");
				String jsonValue;
				if (Constants.APP_TYPE == 3 && (mItemId != null)) {
					jsonValue = FeedApi.getSendFollowJsonValue(mMenuId,
							mItemId, id, content, null);
				} else {
					jsonValue = FeedApi.getSendFollowJsonValue(mMenuId,
							summaryId, id, content, null);
				}

				Provider<Summary> pvd = new Provider<Summary>();
				pvd.setOnProvderListener(new ProviderListener<Summary>() {

					@Override
					public void onGetStarted() {
						mSendingDialog.show();
					}

					@Override
					public void onGetCompleted(ProviderResult result) {
						mSendingDialog.dismiss();
						if (result.getStatus().equals("failure")) {
							Toast.makeText(BaseSummaryActivity.this,
									R.string.operater_error_check_net, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onDataChanged(Summary data) {
						// The first time, the list is built from the returned hot follows. After
						// that, only the first returned follow is prepended. The list is capped at
						// five by dropping the last item, which also turns on the "more comments"
						// link. For example, 5 items plus a new one gives 6, and the last is
						// removed to leave 5.
						if (data.getContent() != null) {
							final String followCountString = data.getContent()
									.getFollowCount() + " 跟贴";
							if (mHotFollowListItems == null) {
								initHotFollowData(data.getContent()
										.getHotFollows());
							} else {
								mHotFollowListItems.add(0, data.getContent()
										.getHotFollows()[0]);
								mHotFollowAdapter.notifyDataSetChanged();
								int size = mHotFollowListItems.size();
								if (size > 5) {
									mHotFollowListItems.remove(size - 1);
									mMoreCommentTv.setClickable(true);
									mMoreCommentTv.setText("更多评论  >>");
								}
							}
							// Posted so the scroll happens after the list has laid out its new
							// row.
							Handler handler = new Handler();
							handler.post(new Runnable() {
								public void run() {
									mScrollView
											.fullScroll(ScrollView.FOCUS_DOWN);
								}

							});
							// On success the input is cleared and the count label updated. For
							// APP_TYPE values other than 4 and 6, a "sendComment" action is also
							// reported to the credit manager.
							if ("success".equals(data.getStatus())) {
								mSendEdit.setText("");
								Toast.makeText(
										BaseSummaryActivity.this, "评论成功，详情请点击右上角跟帖",
										Toast.LENGTH_SHORT).show();
								mTvFollows.setText(followCountString);
								if (Constants.APP_TYPE != 4 && Constants.APP_TYPE != 6) {
									creditManager.sendAction("sendComment",BaseSummaryActivity.this);
								}
							} else {
								Toast.makeText(
										BaseSummaryActivity.this,
										data.getMessage(), Toast.LENGTH_SHORT).show();
							}
						}
					}

				});
				pvd.get(mQueue, url, jsonValue, Summary.class);
				// The keyboard is hidden as soon as the request is queued, not when it completes.
				UiUtil.hideSoftInput(this);
			}
		} else {
			Toast.makeText(BaseSummaryActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 删除我的评论
	 * @param pos 删除第pos条评论
	 */
	private void deleteFollow(final int pos) {
		// The positive button sends the delete request; the negative button only closes the
		// dialog.
		UiUtil.getDialog(this, R.string.notice,
				R.string.notice_config_delete,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						sendDeleteFollow(pos);
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
				}).show();
	}

	/**
	 * 发送请求
	 * @param pos 删除第pos条评论
	 */
	private void sendDeleteFollow(final int pos) {
		Provider<Summary> pd = new Provider<Summary>();
		// The callbacks follow the same destroy-check pattern as sendFavorite, and the dialog is
		// dismissed on completion whatever the status.
		pd.setOnProvderListener(new ProviderListener<Summary>() {

			@Override
			public void onGetStarted() {
				mSendingDialog.show();
			}

			@Override
			public void onGetCompleted(ProviderResult result) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					if (isDestroyed()) {
						return;
					}
				} else {
					if (mIsDestroy) {
						return;
					}
				}
				mSendingDialog.dismiss();

			}

			@Override
			public void onDataChanged(Summary data) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					if (isDestroyed()) {
						return;
					}
				} else {
					if (mIsDestroy) {
						return;
					}
				}
				if (data.getStatus().equals("success")) {
					Toast.makeText(BaseSummaryActivity.this,
							R.string.delete_success, Toast.LENGTH_SHORT).show();
					if(mTvFollows != null){
						mTvFollows.setText(data.getContent().getFollowCount() + " 跟贴");
					}
					// The list is replaced with the server's current hot follows. The section is
					// hidden when the list is empty, and the "more comments" link is blanked again
					// at five or fewer follows.
					mHotFollowListItems.clear();
					mHotFollowListItems.addAll(Arrays.asList(data.getContent().getHotFollows()));
					mHotFollowAdapter.notifyDataSetChanged();
					if (mHotFollowListItems.size() == 0) {
						mHotFollowLayout.setVisibility(View.GONE);
					}
					
					//刷新更多评论
					if (data.getContent().getFollowCount() <= 5) {
						mMoreCommentTv.setClickable(false);
						mMoreCommentTv.setText("");
					}
				} else {
					Toast.makeText(BaseSummaryActivity.this,
							R.string.delete_faliure, Toast.LENGTH_SHORT).show();
				}
			}
		});
		String url = ConfigManager.instance().getUrlById("th.jx.app");
		String jsonValue;
		// The follow id is read from the position given by the long-click.
		if (Constants.APP_TYPE == 3 && (mItemId != null)) {
			jsonValue = FeedApi.getdeleteFollowJsonValue(mMenuId, mHotFollowListItems
					.get(pos).getId(), mItemId);
		} else {
			jsonValue = FeedApi.getdeleteFollowJsonValue(mMenuId, mHotFollowListItems
					.get(pos).getId(), summaryId);
		}
		pd.get(mQueue, url, jsonValue, Summary.class);
	}
}

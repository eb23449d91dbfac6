/*
 * Shows the detail page for one feed item whose id and menu id arrive as intent extras. onCreate
 * binds the views, sets up two auto-scrolling image pagers and fetches a Summary through Provider
 * on a per-activity Volley queue. showSummary then fills the gallery, the activity pager, the hot
 * follow list, the address and distance, the phone, the prices and the deadline. A single onClick
 * routes taps to the route map, a call dialog, the full follow list, the comment dialog, a
 * favorite request and the share sheet. Comment, favorite and follow-deletion requests use the
 * same queue and update the hot follow list, the follow counter and a stored per-user like flag.
 * mActivityDestoryFlag lets the delete callbacks ignore results that arrive after onDestroy.
 */
package com.welravio.app.digitalcity.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.amap.api.services.core.LatLonPoint;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.MyApplication;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.adapter.MyListAdapter;
import com.welravio.app.digitalcity.adapter.MyPageAdapter;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.CreditManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.api.GetGPS;
import com.welravio.app.digitalcity.api.Provider;
import com.welravio.app.digitalcity.base.BaseConfigActivity;
import com.welravio.app.digitalcity.base.ProviderListener;
import com.welravio.app.digitalcity.bean.ProviderResult;
import com.welravio.app.digitalcity.bean.follow.FollowItem;
import com.welravio.app.digitalcity.bean.follow.User;
import com.welravio.app.digitalcity.bean.summary.GalleryItems;
import com.welravio.app.digitalcity.bean.summary.Summary;
import com.welravio.app.digitalcity.common.DeviceUtil;
import com.welravio.app.digitalcity.common.MapUtil;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.common.ShareCommon;
import com.welravio.app.digitalcity.common.UiUtil;
import com.welravio.app.digitalcity.route.RouteNewActivity;
import com.welravio.app.digitalcity.ui.ContentActivityView;
import com.welravio.app.digitalcity.ui.ContentItemFollowView;
import com.welravio.app.digitalcity.ui.ContentItemOnlyImageView;
import com.welravio.app.digitalcity.ui.dialog.CommentDialog;
import com.welravio.app.digitalcity.widget.LoadingView;
import com.welravio.app.digitalcity.widget.MyFixedListView;
import com.viewpagerindicator.CirclePageIndicator;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as the click listener for every view that init registers, and tells them apart by view id
 * in onClick.
 */
public class SummaryCommodityActivity extends BaseConfigActivity implements
		View.OnClickListener {
	private MyApplication mApplication;
	/**
	 * Item id from the intent. It is used as a URL parameter, in request bodies, as a preference
	 * key and as the suffix of the like key.
	 */
	private String summaryId;
	private View mGallayView;
	private AutoScrollViewPager mViewPage;
	private List<String> mViewPageItems;
	private MyPageAdapter<String> mViewPageAdapter;
	private CirclePageIndicator mIndicator;

	private View mGallayActivityView;
	private AutoScrollViewPager mActivityViewPage;
	private List<GalleryItems> mViewPageActivityItems;
	private MyPageAdapter<GalleryItems> mViewPageActivityAdapter;
	private CirclePageIndicator mActivityIndicator;

	/**
	 * Set in showSummary to whether the content has at least one image URL.
	 */
	private boolean hasGallery = false;

	/**
	 * Bound once in init and cleared in onDestroy, so each setText call assumes the activity is
	 * still alive.
	 */
	private TextView mBusinessTitleTv,mBusinessSummaryTitleTv, mBusinessSummaryTv,mCommodityInfoTv, mCommodityPriceTv,
			mCommodityAddressTv,mCommodityAddressDis, mCommodityPhoneTv,
			mCommodityFollowCountTv, mCommodityClickCountTv;
	private WebView mBusinessSummaryTvWebview;
	/**
	 * Bound to summary_send_commend, which onClick routes to showCommentDialog.
	 */
	private AutoLinearLayout mShareButton,// 评论按钮
			mLikeButton,// 收藏按钮
			mCommentButton;// 分享按钮
	private LinearLayout mMapAddressLayout;
	private RelativeLayout mPhoneLayout, mMoreCommentLayout, mActivityLayout,
			mDeadTimeLayout;

	private Dialog mSendingDialog;
	private CommentDialog mCommentDialog;
	/**
	 * Commodity coordinates kept as strings from the response. onClick parses them with
	 * Double.parseDouble to build the route end point.
	 */
	private String mLatitude, mLongitude;

	private RequestQueue mQueue;

	/**
	 * mScrollView and mScollView are found by the same id. One is used for the post-comment scroll
	 * and the other for visibility.
	 */
	private ScrollView mScrollView;

	private List<FollowItem> mHotFollowListItems;
	private MyListAdapter<FollowItem> mHotFollowAdapter;
	private MyFixedListView mHotFollowListView;

	private String mTitle;
	private String mPhoneNum;

	private ScrollView mScollView;
	private LoadingView mLoadingView;
	/**
	 * Read in onCreate from the key made of user id, summaryId and "_like". Only a successful
	 * favorite response sets it to true later.
	 */
	private boolean mLikeStatus = false; // 点赞状态，默认为未点状态
	private TextView mNormalPriceText;
	private TextView mDeadTimeText;
	private String mMenuId;
	private Summary mSummary;
	/**
	 * Starts true, is set to false in onCreate and set back to true in onDestroy. Only the
	 * delete-follow callbacks check it.
	 */
	private boolean mActivityDestoryFlag = true;
	private GetGPS mGetGPS;
	/**
	 * Follow total from the last summary load. It decides whether the "more" row is shown.
	 */
	private int mFollowCount;
	/**
	 * Set only by initByMenuType and applied to hot follows in showSummary by giving each one star
	 * -1.
	 */
	public boolean noStarMode = false;// 跟帖不显示评分
	private boolean isFirstSendFlag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.summary_commodity_activity);
		mApplication = (MyApplication) this.getApplicationContext();
		// Both extras are required: mMenuId is dereferenced with equals in initByMenuType, so a
		// missing menu id throws there.
		summaryId = getIntent().getStringExtra("INTENT_KEY_PARAM");
		mMenuId = getIntent().getStringExtra("INTENT_KEY_MENU_ID");
		// Every request on this page goes through this queue, which onDestroy shuts down and
		// drops.
		mQueue = Volley.newRequestQueue(this);
		// Stores true under the bare summaryId key as soon as the page opens, before any data
		// loads.
		PreferenceUtil.getInstance(this).setBoolean(summaryId, true);

		// The like key joins the user id, the item id and "_like". For example, uid "42" and id
		// "7" give "427_like", the same key that sendFavorite writes.
		String uid = PreferenceUtil.getInstance(mApplication).getString(
				"preference_user_id");
		mLikeStatus = PreferenceUtil.getInstance(mApplication).getBoolean(
				uid + summaryId + "_like", false);

		mScrollView = (ScrollView) findViewById(R.id.summary_commodity_scrollview);
		mLoadingView = (LoadingView) findViewById(R.id.id_summary_loading_view);
		// Keeps the loading view drawn above the scroll content while its status changes.
		mLoadingView.bringToFront();

		mSendingDialog = UiUtil.getProgressDialog(this);
		mActivityDestoryFlag = false;

		mGetGPS = GetGPS.getInstance(this);

		// initByMenuType must run before getSummary, so that noStarMode is already set when
		// showSummary handles the hot follows.
		init();
		initGallayView();
		initActivityView();
		initByMenuType();
		getSummary();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mActivityDestoryFlag = true;
		// Pending requests are dropped before the fields below are nulled, but the summary,
		// favorite and comment callbacks do not check the destroy flag themselves.
		mQueue.cancelAll();
		mQueue.stop();
		mQueue = null;

		mGallayView = null;
		mViewPage = null;
		mViewPageItems = null;
		mViewPageAdapter = null;
		mIndicator = null;

		mGallayActivityView = null;
		mActivityViewPage = null;
		mViewPageActivityItems = null;
		mViewPageActivityAdapter = null;
		mActivityIndicator = null;

		mHotFollowListItems = null;
		mHotFollowAdapter = null;
		mHotFollowListView = null;

		mApplication = null;
		summaryId = null;
		mLoadingView = null;
		mScollView = null;

		mBusinessTitleTv = null;
		mBusinessSummaryTitleTv = null;
		mBusinessSummaryTv = null;
		mBusinessSummaryTvWebview = null;
		mCommodityInfoTv = null;
		mCommodityPriceTv = null;
		mCommodityAddressTv = null;
		mCommodityAddressDis = null;
		mCommodityPhoneTv = null;

		mCommodityFollowCountTv = null;
		mCommodityClickCountTv = null;
		mLatitude = null;
		mLongitude = null;
		mPhoneLayout = null;
		mPhoneNum = null;
		mMoreCommentLayout = null;
		mMapAddressLayout = null;
		mActivityLayout = null;
		mDeadTimeText = null;
		mMenuId = null;
		mSummary = null;
		// The progress dialog is dismissed before its reference is released, so it does not
		// outlive the window.
		mSendingDialog.dismiss();
		mSendingDialog = null;
	}

	/**
	 * Looks up the views from the layout and registers this activity as the click listener for the
	 * phone row, the three bottom buttons, the "more" row and the address row. The activity,
	 * deadline and normal-price views are not clickable.
	 */
	private void init() {
		mScollView = (ScrollView) findViewById(R.id.summary_commodity_scrollview);
		mBusinessTitleTv = (TextView) findViewById(R.id.summary_commodity_name);
		mBusinessSummaryTitleTv = (TextView) findViewById(R.id.summary_commodity_business_summary_title);
		mBusinessSummaryTv = (TextView) findViewById(R.id.summary_commodity_business_summary_content);
		mBusinessSummaryTvWebview = (WebView) findViewById(R.id.summary_commodity_business_summary_webview);
		mCommodityInfoTv = (TextView) findViewById(R.id.summary_commodity_summary);
		mCommodityPriceTv = (TextView) findViewById(R.id.summary_commodity_price);
		mCommodityAddressTv = (TextView) findViewById(R.id.summary_commodity_contact_address);
		mCommodityAddressDis = (TextView) findViewById(R.id.summary_commodity_contact_address_distance);
		mCommodityPhoneTv = (TextView) findViewById(R.id.summary_commodity_contact_phone);
		mCommodityFollowCountTv = (TextView) findViewById(R.id.summary_commodity_followcount_tv);
		mCommodityClickCountTv = (TextView) findViewById(R.id.summary_commodity_clickcount);
		mHotFollowListView = (MyFixedListView) findViewById(R.id.summary_commodity_hotfollow_listview);

		mPhoneLayout = (RelativeLayout) findViewById(R.id.summary_commodity_contact_layout);
		mPhoneLayout.setOnClickListener(this);

		mShareButton = (AutoLinearLayout) findViewById(R.id.summary_send_commend);
		mLikeButton = (AutoLinearLayout) findViewById(R.id.summary_send_favorite);
		// Bound to summary_send_share, which onClick routes to the share sheet.
		mCommentButton = (AutoLinearLayout) findViewById(R.id.summary_send_share);

		mShareButton.setOnClickListener(this);
		mLikeButton.setOnClickListener(this);
		mCommentButton.setOnClickListener(this);

		mMoreCommentLayout = (RelativeLayout) findViewById(R.id.summary_commodity_followmore_layout);
		mMoreCommentLayout.setOnClickListener(this);

		mMapAddressLayout = (LinearLayout) findViewById(R.id.summary_commodity_address_layout);
		mMapAddressLayout.setOnClickListener(this);

		mActivityLayout = (RelativeLayout) findViewById(R.id.summary_commodity_activity_summary);

		mDeadTimeText = (TextView) findViewById(R.id.summary_commodity_date);
		mDeadTimeLayout = (RelativeLayout) findViewById(R.id.summary_commodity_date_layout);

		mNormalPriceText = (TextView) findViewById(R.id.summary_commodity_normal_price);

	}

	/**
	 * The menu ids "shopping", "house" and "travel" switch on noStarMode. Any other id leaves it
	 * false, and a null id throws.
	 */
	public void initByMenuType() {
		if (mMenuId.equals("shopping")
				|| mMenuId.equals("house")
				|| mMenuId.equals("travel")) {
			noStarMode = true;
		}
	}

	private void initGallayView() {
		mGallayView = findViewById(R.id.sumary_commodity_image_gallery);
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mGallayView.getLayoutParams();
		// Sets the gallery height to a 16:9 box of the screen width with integer division. For
		// example, a width of 1080 gives 1080*9/16 = 607 px.
		param.height = DeviceUtil.getSreenWidth(this) * 9 / 16;
		mGallayView.setLayoutParams(param);

		mViewPage = (AutoScrollViewPager) mGallayView
				.findViewById(R.id.id_content_viewpage);
		// Pages advance every 3000 ms, and the factor slows each page-change animation.
		mViewPage.setInterval(3000);
		mViewPage.setScrollDurationFactor(3);
		mIndicator = (CirclePageIndicator) mGallayView
				.findViewById(R.id.id_content_viewpage_indicator);
	}

	/**
	 * Configures the second pager the same way as the first but keeps its layout height. Both
	 * galleries use the same child ids, so each lookup is scoped to its own container.
	 */
	private void initActivityView() {
		mGallayActivityView = findViewById(R.id.sumary_commodity_activity_gallery);

		mActivityViewPage = (AutoScrollViewPager) mGallayActivityView
				.findViewById(R.id.id_content_viewpage);
		mActivityViewPage.setInterval(3000);
		mActivityViewPage.setScrollDurationFactor(3);
		mActivityIndicator = (CirclePageIndicator) mGallayActivityView
				.findViewById(R.id.id_content_viewpage_indicator);
	}

	/**
	 * Loads the summary and maps provider events to loading-view statuses: 1 on start, 2 for
	 * "no_data", 3 for "net_error" and 0 once data arrives, which also calls showSummary.
	 */
	private void getSummary() {
		Provider<Summary> pvd = new Provider<Summary>();
		pvd.setOnProvderListener(new ProviderListener<Summary>() {
			@Override
			public void onGetStarted() {
				mLoadingView.setStatus(1);
			}

			@Override
			public void onGetCompleted(ProviderResult result) {
				if (result.getStatus().equals("failure")) {
					// A failure with any other message leaves the loading status unchanged.
					if (result.getMessage().equals("no_data")) {
						mLoadingView.setStatus(2);
					} else if (result.getMessage().equals("net_error")) {
						mLoadingView.setStatus(3);
					}
				}
			}

			@Override
			public void onDataChanged(Summary data) {
				mLoadingView.setStatus(0);
				showSummary(data);
			}
		});
		// The URL comes from the configured feed-summary base plus the item id, and the JSON body
		// carries the menu id and item id with a null third argument.
		String baseUrl = ConfigManager.instance().getUrlById("th.jx.feed.summary");
		String url = FeedApi.getSummaryUrl(baseUrl, summaryId);
		String jsonValue = FeedApi
				.getSummaryJsonValue(mMenuId, summaryId, null);
		pvd.get(mQueue, url, jsonValue, Summary.class);
	}

	/**
	 * Fills the page from one response and keeps it in mSummary for sharing. The scroll view is
	 * shown first, so a response without content shows an empty page.
	 */
	private void showSummary(Summary data) {
		mSummary = data;
		mScollView.setVisibility(View.VISIBLE);
		// The like button is shown as selected only when the stored like flag is set and the user
		// is logged in.
		if (mLikeStatus
				&& PreferenceUtil.getInstance(this).getBoolean(
						"preference_key_is_login")) {
			mLikeButton.setSelected(true);
		}
		Summary.ContentData content = data.getContent();
		if (content != null) {
			hasGallery = content.getImageUrls() != null
					&& content.getImageUrls().length > 0 ? true : false;
			// The gallery is shown only when there is at least one image URL. Otherwise it is
			// removed from the layout.
			if (hasGallery) {
				initGalleryData(content.getImageUrls());
				mGallayView.setVisibility(View.VISIBLE);
			} else {
				mGallayView.setVisibility(View.GONE);
			}

			boolean hasActivity = false;
			hasActivity = content.getGalleryItems() != null
					&& content.getGalleryItems().length > 0 ? true : false;
			// The activity pager section follows the same rule, based on the gallery items.
			if (hasActivity) {
				initActivityData(content.getGalleryItems());
				mActivityLayout.setVisibility(View.VISIBLE);
			} else {
				mActivityLayout.setVisibility(View.GONE);
			}

			// The hot follow list is built only for a non-empty array. With noStarMode on, each
			// item gets star -1 before the adapter sees it.
			if (content.getHotFollows() != null
					&& content.getHotFollows().length > 0) {
				if(noStarMode){
					FollowItem[] items = content.getHotFollows();
					for (FollowItem item : items) {
						item.setStar(-1);
					}
				}
				initHotFollowData(content.getHotFollows());
			}
			mFollowCount = content.getFollowCount();
			// The "more" row appears only above five follows. For example, 6 shows it and 5 hides
			// it.
			if (mFollowCount > 5) {
				mMoreCommentLayout.setVisibility(View.VISIBLE);
			} else {
				mMoreCommentLayout.setVisibility(View.GONE);
			}

			// getCommodity() is dereferenced without a null check here and again below, so content
			// must always carry a commodity.
			mLatitude = content.getCommodity().getLatitude();
			mLongitude = content.getCommodity().getLongitude();

			mTitle = content.getTitle();
			mBusinessTitleTv.setText(content.getTitle());
			mBusinessSummaryTitleTv.setText(content.getTitle());
			//如果APP_TYPE是3，使用webview加载摘要信息
			if(Constants.APP_TYPE == 3){
				// The summary is loaded as HTML with UTF-8 and a null base URL, laid out as a
				// single column that fits the view width.
				WebSettings webSettings = mBusinessSummaryTvWebview.getSettings();
				webSettings.setDefaultTextEncodingName("UTF-8");
				webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
				webSettings.setUseWideViewPort(true);
				webSettings.setLoadWithOverviewMode(true);
				mBusinessSummaryTvWebview.setVisibility(View.VISIBLE);
				mBusinessSummaryTvWebview.loadDataWithBaseURL(null, content.getSummary(), "text/html", "utf-8", null);
			}else{
				// In the other app types the summary is shown as plain text in the TextView
				// instead.
				mBusinessSummaryTv.setText(content.getSummary());
				mBusinessSummaryTv.setVisibility(View.VISIBLE);
			}
			
			mCommodityInfoTv.setText(content.getCommodity().getInfo());
			mCommodityAddressTv.setText(content.getCommodity().getAddr());

			PreferenceUtil util = PreferenceUtil.getInstance(this);
			String lon = util.getString("preference_gps_lon");
			String lat = util.getString("preference_gps_lat");
			// Distance is shown only when both stored GPS values and both commodity coordinates
			// are non-empty. They must be numeric strings, because parseDouble throws otherwise.
			// Arguments go longitude first: user lon, user lat, then item lon, item lat.
			if (!TextUtils.isEmpty(lon) && !TextUtils.isEmpty(lat) && !TextUtils.isEmpty(content.getCommodity().getLongitude()) && !TextUtils.isEmpty(content.getCommodity().getLatitude())) {
				double distance = MapUtil.GetShortDistance(Double.parseDouble(util.getString("preference_gps_lon")), Double.parseDouble(util.getString("preference_gps_lat")), Double.parseDouble(content.getCommodity().getLongitude()), Double.parseDouble(content.getCommodity().getLatitude()));
				mCommodityAddressDis.setText(MapUtil.getDistanceString(distance));
			} else {
				mCommodityAddressDis.setText("");
			}

			mPhoneNum = content.getCommodity().getTel();
			mCommodityPhoneTv.setText(mPhoneNum);
			// The follow count label is set from the loaded count plus a fixed suffix.
			mCommodityFollowCountTv.setText(mFollowCount + " 跟帖");
			mCommodityClickCountTv.setText("" + content.getClickCount());

			float normalPrice = content.getCommodity().getNormalPrice();
			// -1 marks a missing normal price. Any other value is shown with a strikethrough
			// across the whole label. For example, 58 prints as "58.0" because a float is
			// concatenated.
			if(Float.compare(-1, normalPrice) != 0){
				mNormalPriceText.setVisibility(View.VISIBLE);
				String priceText = "人均 ：¥" + normalPrice + " 元";
				SpannableString sp = new SpannableString(priceText);
				sp.setSpan(new StrikethroughSpan(), 0, priceText.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				mNormalPriceText.setText(sp);
			}
			// An empty or null price keeps the price view in its layout default. The "food" menu
			// adds a per-person prefix, and APP_TYPE 0 also colours the price red.
			String price = content.getCommodity().getPrice();
			if (!TextUtils.isEmpty(price)) {
				mCommodityPriceTv.setVisibility(View.VISIBLE);
				if(mMenuId.equals("food")){
					mCommodityPriceTv.setText("人均:"+ content.getCommodity().getPrice() + "元");
				}else{
					mCommodityPriceTv.setText(content.getCommodity().getPrice() + "元");
				}
				if(Constants.APP_TYPE == 0){
					mCommodityPriceTv.setTextColor(Color.RED);					
				}
			}

			String deadline = content.getCommodity().getDeadline();
			// A null deadline leaves the deadline row untouched. Any deadline containing "2099" is
			// replaced by a fixed label instead of the date.
			if (deadline != null) {
				mDeadTimeLayout.setVisibility(View.VISIBLE);
				if (deadline.contains("2099"))
					mDeadTimeText.setText("无限期");
				else
					mDeadTimeText.setText(deadline);
			}

			String type = content.getType();
			if (type.equalsIgnoreCase("text") || type.equalsIgnoreCase("image")
					|| type.equalsIgnoreCase("video")
					|| type.equalsIgnoreCase("gallery")
					|| type.equalsIgnoreCase("player")) {

			} else if (type.equalsIgnoreCase("local")) {

			}
		}
	}

	/**
	 * Copies the array into a new list that the adapter and later comment or delete updates share.
	 * The list height is recomputed from its children, since it sits inside a scroll view.
	 */
	private void initHotFollowData(FollowItem[] items) {
		mHotFollowListItems = new ArrayList<FollowItem>();
		mHotFollowListItems.addAll(Arrays.asList(items));
		mHotFollowAdapter = new MyListAdapter<FollowItem>(
				SummaryCommodityActivity.this, ContentItemFollowView.class,
				mHotFollowListItems);
		mHotFollowListView.setAdapter(mHotFollowAdapter);
		mHotFollowListView.setListViewHeightBasedOnChildren();
		mHotFollowListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// A long press does something only for a logged-in user. It returns false
						// when there is no user id or the item has no user.
						String uid = PreferenceUtil.getInstance(
								SummaryCommodityActivity.this).getString(
								"preference_user_id");
						if (!TextUtils.isEmpty(uid)) {
							User user = mHotFollowListItems.get(position).getUser();
							if (user == null) {
								return false;
							}
							String uuid = user.getuid();
							if (!TextUtils.isEmpty(uuid)) {
								// Only the author of the follow is asked to delete it. Any other
								// logged-in user's long press is still consumed by returning true.
								if (uuid.equals(uid)) {
									deleteFollow(position);
								}
							}
							return true;
						}
						return false;
					}
				});
	}

	/**
	 * Each tap on a page opens the image browser with the full URL array and the pager's current
	 * index.
	 */
	private void initGalleryData(final String[] items) {
		mViewPageItems = new ArrayList<String>();
		mViewPageItems.addAll(Arrays.asList(items));

		mViewPageAdapter = new MyPageAdapter<String>(
				SummaryCommodityActivity.this, ContentItemOnlyImageView.class,
				mViewPageItems, new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						int position = mViewPage.getCurrentItem();
						Log.d("mingyu", "position = " + position);
						Intent intent = new Intent(SummaryCommodityActivity.this,
								ImageBrowerActivity.class);
						intent.putExtra("INTENT_KEY_PARAM", items);
						intent.putExtra("INTENT_KEY_GALLERY_POSITION", position);
						startActivity(intent);

					}
				});

		mViewPage.setAdapter(mViewPageAdapter);
		// The indicator is attached after the adapter, so it reads the page count from the pager.
		mIndicator.setViewPager(mViewPage);
		mViewPageAdapter.notifyDataSetChanged();
		mIndicator.notifyDataSetChanged();
		// Auto-scroll starts even for a single image, unlike the activity pager.
		mViewPage.startAutoScroll();
	}

	/**
	 * Builds the activity pager with a click listener that does nothing.
	 */
	void initActivityData(GalleryItems[] items) {

		mViewPageActivityItems = new ArrayList<GalleryItems>();
		mViewPageActivityItems.addAll(Arrays.asList(items));
		mViewPageActivityAdapter = new MyPageAdapter<GalleryItems>(
				SummaryCommodityActivity.this, ContentActivityView.class,
				mViewPageActivityItems, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});

		mActivityViewPage.setAdapter(mViewPageActivityAdapter);
		mActivityIndicator.setViewPager(mActivityViewPage);
		mViewPageActivityAdapter.notifyDataSetChanged();
		mActivityIndicator.notifyDataSetChanged();
		// Auto-scroll starts only with two or more items, so a single item stays still.
		if (mViewPageActivityItems.size() > 1)
			mActivityViewPage.startAutoScroll();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The home button finishes the activity, and the event is still passed on to the
		// superclass.
		case android.R.id.home:
			finish();
			break;

		default:
			break;

		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.summary_commodity_address_layout:
			// Opens the route screen with the device's current point as start and the commodity as
			// end, in mode 2. This requires both coordinate strings to be loaded and numeric, or
			// parseDouble throws.
			Intent mapIntent = new Intent(this, RouteNewActivity.class);
			mapIntent.putExtra("INTENT_KEY_MAP_START",
					mGetGPS.getMyLatLonPoint());

			LatLonPoint end = new LatLonPoint(Double.parseDouble(mLatitude),
					Double.parseDouble(mLongitude));
			mapIntent.putExtra("INTENT_KEY_MAP_END", end);
			mapIntent.putExtra("intent_key_param_mode", 2);
			startActivity(mapIntent);
			break;

		case R.id.summary_commodity_contact_layout:
			contact();
			break;

		case R.id.summary_commodity_followmore_layout:
			intent = new Intent(this, SummaryFollowActivity.class);
			intent.putExtra("INTENT_KEY_PARAM", summaryId);
			intent.putExtra("INTENT_KEY_MENU_ID", mMenuId);
			startActivity(intent);
			break;

		case R.id.summary_send_commend:
			showCommentDialog();
			break;
			
		case R.id.summary_send_favorite:
			// A favorite is only ever sent as true. Once liked, further taps do nothing, because
			// no unlike request exists.
			if(!mLikeStatus){
				sendFavorite(!mLikeStatus);
			}
			break;
			
		case R.id.summary_send_share:
			String baseUrl = ConfigManager.instance().getUrlById(
					"th.jx.feed.content.images");
			String imageUrl = null;
			// Needs a loaded summary. The share image is the first gallery URL, prefixed with the
			// images base URL unless it is absolute, or null when there are no images.
			String[] imageUrls = mSummary.getContent().getImageUrls();
			if (imageUrls != null && imageUrls.length > 0) {
				imageUrl = imageUrls[0];
				imageUrl = FeedApi.getImageUrl(baseUrl, imageUrl);
			}
			// Shares the title, menu id, item id and resolved image URL, with null as the last
			// argument.
			ShareCommon.getInstance().showShare(this,mTitle, mMenuId, summaryId, imageUrl, null);
			break;

		default:
			break;
		}

	}

	/**
	 * Creates the comment dialog once on first use and reuses it afterwards. Its send button
	 * passes the text to sendComment.
	 */
	private void showCommentDialog() {
		if (mCommentDialog == null) {
			mCommentDialog = new CommentDialog(this);
			mCommentDialog
					.setOnSendClickListener(new CommentDialog.OnSendClickListener() {
						@Override
						public void onSendClick(String content) {
							sendComment(content);
				}
			});
		}
		mCommentDialog.show();
	}

	/**
	 * Asks for confirmation before dialing. The positive button starts ACTION_CALL with a tel:
	 * URI, which Android allows only with the call-phone permission.
	 */
	private void contact() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("拨打电话")
				.setMessage(mPhoneNum)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:" + mPhoneNum));
						startActivity(intent);
					}

				}).setNegativeButton("取消", null);

		dialog.create().show();
	}
	
	/**
	 * Requires login and posts to the app endpoint. On a "success" response it sets the flag,
	 * persists it under the same key onCreate reads and selects the button. Otherwise it shows the
	 * server message.
	 */
	private void sendFavorite(boolean flag){
		PreferenceUtil util = PreferenceUtil.getInstance(this);
		if (!util.getBoolean("preference_key_is_login")) {
			Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
		} else {
			final String id = util.getString("preference_user_id");
			String baseUrl = ConfigManager.instance().getUrlById("th.jx.app");
			String jsonValue = FeedApi.getSendFavoriteJsonValue(mMenuId, summaryId, id, flag);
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
						Toast.makeText(mApplication,
								R.string.operater_error_check_net,
								Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onDataChanged(Summary data) {
					if ("success".equals(data.getStatus())) {
						mLikeStatus = true;
						PreferenceUtil.getInstance(SummaryCommodityActivity.this).setBoolean(id + summaryId + "_like", true);
						mLikeButton.setSelected(true);
					} else {
						Toast.makeText(mApplication, data.getMessage(),
								Toast.LENGTH_SHORT).show();
					}
				}
			});
			pvd.get(mQueue, baseUrl, jsonValue, Summary.class);

		}
	}

	/**
	 * Checks login first, then empty text, and only then posts the follow with "0" as the last
	 * body value.
	 */
	private void sendComment(String content) {
		PreferenceUtil util = PreferenceUtil.getInstance(this);
		if (!util.getBoolean("preference_key_is_login")) {
			Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(content)) {
			Toast.makeText(this, "评论内容为空!", Toast.LENGTH_SHORT).show();
		} else {
			String id = util.getString("preference_user_id");
			String baseUrl = ConfigManager.instance().getUrlById("th.jx.app");
			String jsonValue = FeedApi
					.getSendFollowJsonValue(mMenuId, summaryId, id, content, "0");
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
						Toast.makeText(mApplication,
								R.string.operater_error_check_net,
								Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onDataChanged(Summary data) {
					// If the response has no content, the label text stays empty and a "success"
					// status would blank the follow counter.
					String followCountString = "";
					if (data.getContent() != null) {
						followCountString = data.getContent().getFollowCount()
								+ " 跟贴";

						// The first comment on an empty page builds the list from the response.
						// Otherwise the list is capped at five: with five items, the last is
						// removed, the newest is inserted at index 0 and the "more" row is shown.
						if (mHotFollowListItems == null) {
							initHotFollowData(data.getContent().getHotFollows());
						} else {
							int size = mHotFollowListItems.size();
							if (size >= 5) {
								mHotFollowListItems.remove(size - 1);
								mMoreCommentLayout.setVisibility(View.VISIBLE);
							}
							mHotFollowListItems.add(0, data.getContent()
									.getHotFollows()[0]);
							mHotFollowAdapter.notifyDataSetChanged();
						}

						// The scroll to the bottom is posted, so it runs after the list change has
						// been laid out.
						Handler handler = new Handler();
						handler.post(new Runnable() {
							public void run() {
								mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
							}
						});
					}
					if ("success".equals(data.getStatus())) {
						Toast.makeText(mApplication, "评论成功", Toast.LENGTH_SHORT)
								.show();
						mCommodityFollowCountTv.setText(followCountString);
						CreditManager.getInstance().sendAction("sendComment", SummaryCommodityActivity.this);
					} else {
						Toast.makeText(mApplication, "亲，出错了...",
								Toast.LENGTH_SHORT).show();
					}

				}
			});
			pvd.get(mQueue, baseUrl, jsonValue, Summary.class);
			// Hides the keyboard right after queuing the request, without waiting for the
			// response.
			UiUtil.hideSoftInput(SummaryCommodityActivity.this);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Log.d("mingyu", "Commodity onStop...");
		// Tells the share helper the page is stopping whenever the activity leaves the foreground.
		ShareCommon.getInstance().statusChange2Pause();
	}

	/**
	 * Asks for confirmation, then sends the delete for the follow at that list position. The
	 * negative button only closes the dialog.
	 */
	private void deleteFollow(final int pos) {
		UiUtil.getDialog(this, R.string.notice, R.string.notice_config_delete,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						sendDeleteFollow(pos);
					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	/**
	 * On success it replaces the whole hot follow list with the server's list and updates the
	 * counter. Results after onDestroy are ignored through mActivityDestoryFlag, although the
	 * start callback shows the dialog without that check.
	 */
	private void sendDeleteFollow(final int pos) {
		Provider<Summary> pd = new Provider<Summary>();
		pd.setOnProvderListener(new ProviderListener<Summary>() {
			@Override
			public void onGetStarted() {
				mSendingDialog.show();
			}

			@Override
			public void onGetCompleted(ProviderResult result) {
				if (!mActivityDestoryFlag)
					mSendingDialog.dismiss();
			}

			@Override
			public void onDataChanged(Summary data) {
				if (!mActivityDestoryFlag) {
					if (data.getStatus().equals("success")) {
						Toast.makeText(SummaryCommodityActivity.this,
								R.string.delete_success, Toast.LENGTH_SHORT)
								.show();
						mCommodityFollowCountTv.setText(data.getContent()
								.getFollowCount() + " 跟贴");
						mHotFollowListItems.clear();
						mHotFollowListItems.addAll(Arrays.asList(data
								.getContent().getHotFollows()));
						mHotFollowAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(SummaryCommodityActivity.this,
								R.string.delete_faliure, Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		});

		String url = ConfigManager.instance().getUrlById("th.jx.app");
		// The follow id is read from the list when the request is built, so pos must still be
		// valid at that moment.
		String jsonValue = FeedApi.getdeleteFollowJsonValue(mMenuId,
				mHotFollowListItems.get(pos).getId(), summaryId);
		pd.get(mQueue, url, jsonValue, Summary.class);

	}

}

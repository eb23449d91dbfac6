/*
 * Shows a home screen with an optional featured video at the top and a paged, pull-to-refresh list
 * of content items, all fetched through this fragment's own Volley queue. onActivityCreated binds
 * the views and, when mFirstAttachFlag is set, calls getAllData, which posts a request for page 0.
 * Its callback stores the paging counters, sets up the video controller and thumbnail when the
 * first gallery item has a play URL, and rebuilds the list adapter. Reaching the last row calls
 * getMoreData for page mCurPage + 1; the results are appended, and hasMoreData decides whether the
 * footer view is attached. Tapping the play icon resolves the video URL and opens it in the
 * controller, while the question button starts a posting screen whose OK result reloads
 * everything. The visibility and lifecycle callbacks pause, resume and release the player.
 */
package com.welravio.app.digitalcity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.example.testpic.PublishedHelpActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.neulion.media.control.MediaRequest;
import com.neulion.media.control.MediaStrategy;
import com.neulion.media.control.impl.CommonVideoController;
import com.neulion.media.control.impl.CommonVideoView;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.MyApplication;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.activity.SummaryHfQuestionActivity;
import com.welravio.app.digitalcity.adapter.MyListAdapter;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.base.BaseFragment;
import com.welravio.app.digitalcity.bean.HfCategoryData;
import com.welravio.app.digitalcity.bean.content.Content;
import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.bean.content.ContentTargetView;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.model.DataProviderListener;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.net.GetJsonData;
import com.welravio.app.digitalcity.ui.ContentItemPostView3;
import com.welravio.app.digitalcity.widget.LoadingView;
import com.welravio.app.digitalcity.widget.VolumnController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HfHomeFragment_fn extends BaseFragment implements
		View.OnClickListener {
	private static final String DEFAULT_PLAYER_STRATEGY = null;
	private final MediaStrategy mMediaStrategy = new MediaStrategy();
	/**
	 * Last resolved video address; playVideo writes it and play() hands it to the controller.
	 */
	private String path = "";
	/**
	 * loading组件
	 */
	private LoadingView mLoadingView;
	/**
	 * 可下拉刷新的listview
	 */
	private PullToRefreshListView mPullListView;
	/**
	 * 实际的未被封装的listview内部的listview
	 */
	protected ListView mActureListView;
	/**
	 * 列表适配器
	 */
	private MyListAdapter<ContentItem> mListAdapter;
	/**
	 * 数据列表
	 */
	protected List<ContentItem> mListItems;
	/**
	 * Created in onCreate and stopped in onDestroy; every feed request of this fragment is posted
	 * through it.
	 */
	protected RequestQueue mQueue;
	/**
	 * 总页数
	 */
	protected int mTotalPage = -1;
	/**
	 * 当前页数
	 */
	protected int mCurPage = -1;
	/**
	 * Checked in onActivityCreated to decide whether the initial load runs.
	 */
	private boolean mFirstAttachFlag = false;
	/**
	 * 是否链接错误
	 */
	protected boolean errorFlag = false;
	/**
	 * 是否已经添加了footview
	 */
	protected boolean footViewAddedFlag = false;

	private CommonVideoView mVideoView;
	/**
	 * Assigned only in initComponent, so it stays null until a response's first gallery item
	 * carries a play URL; the lifecycle methods and onStreamSelected check it for null.
	 */
	private CommonVideoController mController;
	/**
	 * Created in initComponent and shown by the controller's vertical-scroll listener.
	 */
	private VolumnController mVolumnController;
	private boolean mRequestedChangeOrientation;
	private ImageView mIvPlayIcon;
	private NetworkImageView mIvVideoImage;
	private RelativeLayout mRlVideo;
	/**
	 * Play URL of the first gallery item, which may be relative or absolute; playVideo does
	 * nothing while it is null.
	 */
	private String mVideoUrl;
	/**
	 * listview脚View
	 */
	protected View mFooterView;
	private boolean headViewAddedFlag = false;
	/**
	 * 是否正在请求更多数据
	 */
	protected boolean isGetingMoreFlag = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mFirstAttachFlag = true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each fragment instance owns its own queue, so stopping it in onDestroy does not affect
		// other screens.
		mQueue = Volley.newRequestQueue(getActivity());
		MyLog.d("HfHomeFragment_fn:onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		MyLog.d("HfHomeFragment_fn:onCreateView");
		View view = inflater.inflate(R.layout.hf_home_fragment, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		MyLog.d("HfHomeFragment_fn:onActivityCreated");
		// The views must be bound before getAllData, because its callback writes to mLoadingView
		// and mPullListView.
		findViewById();
		initFooterView();
		if (mFirstAttachFlag) {
			getAllData();
		}
	}

	/**
	 * The footer is only inflated here; updateFooterView attaches or detaches it depending on
	 * hasMoreData.
	 */
	private void initFooterView() {
		mFooterView = LayoutInflater.from(getActivity()).inflate(
				R.layout.view_footer_loading, null);
	}

	/**
	 * 通过id查找组建，并初始组建
	 * 
	 * @Title: findViewById
	 * 
	 * @return void
	 */
	private void findViewById() {
		View view = getView();
		mLoadingView = (LoadingView) view.findViewById(R.id.loading_view);
		mPullListView = (PullToRefreshListView) view
				.findViewById(R.id.hf_home_listView);
		// The inner ListView is kept because header and footer views and the header count live on
		// it, not on the pull-to-refresh wrapper.
		mActureListView = mPullListView.getRefreshableView();
		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						forceUpdateAll();
					}
				});
		mPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 如果点击位置不同为footview，则进行后续处理
				if (view != mFooterView) {
					// The reported position counts header rows, so subtracting the header count
					// gives an index into mListItems. For example, with one header, position 1
					// maps to item 0, and a tap on the header gives -1, which dealOnListItemClick
					// ignores.
					int headCount = mActureListView.getHeaderViewsCount();
					dealOnListItemClick(position - headCount);
				}
			}
		});
		// 设置当滚转到最后一行时的，查找更多
		mPullListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						// 是否还有更多数据
						if (hasMoreData()) {
							// Repeated last-item events are harmless, because getMoreData sends
							// nothing while a page request is still outstanding.
							getMoreData();
						}
					}
				});

		mRlVideo = (RelativeLayout) view.findViewById(R.id.layout_rl);
		mIvVideoImage = (NetworkImageView) view
				.findViewById(R.id.layout_image);
		// This placeholder stays visible until dealGetAllData sets a thumbnail URL.
		mIvVideoImage.setDefaultImageResId(R.drawable.content_image_test);
		mVideoView = (CommonVideoView) view
				.findViewById(R.id.layout_video_view);

		mIvPlayIcon = (ImageView) view
				.findViewById(R.id.layout_image_play_icon);
		// Both the play icon and the question button are handled by this fragment's onClick.
		mIvPlayIcon.setOnClickListener(this);
		view.findViewById(R.id.layout_video_question_bt).setOnClickListener(this);

	}

	@Override
	public void onStart() {
		super.onStart();
		MyLog.d("HfHomeFragment_fn:onStart");
	}

	@Override
	public void onResume() {
		super.onResume();
		MyLog.d("HfHomeFragment_fn:onResume");
		if (mController != null) {
			// mController is still null when the feed had no video, so there is nothing to resume.
			mController.resumeAdvertisement();
		}
	}

	/*
	 * 主要是为了当fragment
	 * 滑到后台后，暂停视频播放以及处理好全屏横屏播放的问题
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		MyLog.d("isVisibleToUser:" + isVisibleToUser);
		// When the page is hidden while playing, landscape full screen is turned off, playback is
		// paused and the thumbnail replaces the video view. When the page becomes visible again,
		// only full screen on landscape is re-enabled; the video does not restart by itself.
		if(!isVisibleToUser){
			if (mVideoView != null && mVideoView.isPlaying()) {
				mVideoView.setFullScreenOnLandscape(false);
				mVideoView.pauseMedia();
				mVideoView.setVisibility(View.GONE);
				mIvVideoImage.setVisibility(View.VISIBLE);
			}
		}
		else {
			if(mVideoView!=null){
				mVideoView.setFullScreenOnLandscape(true);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MyLog.d("HfHomeFragment_fn:onPause");
		if (mController != null) {
			mController.pauseAdvertisement();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		MyLog.d("HfHomeFragment_fn:onStop");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MyLog.d("HfHomeFragment_fn:onDestroy");
		if (mController != null) {
			// Releases the player only if a controller was ever set up.
			mController.releaseMedia();
		}
		// Stops the queue's dispatchers; this queue is not reused after the fragment is destroyed.
		mQueue.stop();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mFirstAttachFlag = true;
	}

	/**
	 * 获取所有必须的数据
	 */
	public void getAllData() {
		// Clearing the error lets hasMoreData report true again after an earlier failed page load.
		errorFlag = false;
		GetJsonData<Content> getJsonData = new GetJsonData<Content>();
		getJsonData.setOnGetDataListener(getAllListener());
		String baseUrl = ConfigManager.instance()
				.getUrlById("th.jx.feed.content");
		// Pages are zero-based, so a full load always starts again at page 0.
		String jsonValue = FeedApi.getHfHomeContent(0);
		getJsonData.post(mQueue, baseUrl,
				GetJsonData.getPostParam("json", jsonValue), Content.class);
	}

	/**
	 * 请求所有数据的回调
	 * 
	 * @Title: getAllListener
	 * @return DataProviderListener<Content>
	 */
	public DataProviderListener<Content> getAllListener() {
		// The loading view is shown only when the list is empty, so a pull-to-refresh over
		// existing items does not cover them. On completion nothing is touched once the view is
		// destroyed. Otherwise the refresh animation is ended, and the status is set to 0 on
		// success or 3 on failure before the data is handled.
		DataProviderListener<Content> listener = new DataProviderListener<Content>() {

			@Override
			public void onGetStarted() {
				// 只有列表为空才显示loading
				if (mListItems == null || mListItems.size() == 0) {
					mLoadingView.setStatus(1);
				}
			}

			@Override
			public void onGetCompleted(GetDataResult result, Content data) {
				if (!isViewDestroyed()) {
					if (mPullListView != null) {
						mPullListView.onRefreshComplete();
					}
					if (result.isSuccess()) {
						mLoadingView.setStatus(0);
						dealGetAllData(data);
					} else {
						mLoadingView.setStatus(3);
					}
				}
			}

		};
		return listener;
	}

	/**
	 * Stores the paging counters from the response, prepares the video block from the first
	 * gallery item, and replaces the list items. A null response or null content sets loading
	 * status 2 and leaves the current list unchanged.
	 */
	public void dealGetAllData(Content data) {
		if (data != null && data.getContent() != null) {
			mTotalPage = data.getTotalPage();
			mCurPage = data.getCurrentPage();
			ContentItem[] contentItems = data.getContent().getGalleryItems();
			if (contentItems != null && contentItems.length > 0) {
				// The controller is wired only when the first gallery item has a play URL;
				// otherwise the video block is left as it is and mController keeps its previous
				// value.
				if (contentItems[0].getPlayUrl() != null) {
					initComponent();
					mVideoUrl = contentItems[0].getPlayUrl();
					if (contentItems[0].getThumbUrls() != null
							&& contentItems[0].getThumbUrls().length > 0
							) {
						// The thumbnail address joins the first thumb name to the configured image
						// base through FeedApi.getImageUrl, and it is loaded through the
						// application's shared ImageLoader.
						String baseUrl = ConfigManager.instance().getUrlById(
								"th.jx.feed.content.images");
						String imageName = contentItems[0].getThumbUrls()[0];
						mIvVideoImage.setImageUrl(FeedApi.getImageUrl(baseUrl,
								imageName), ((MyApplication) getActivity()
								.getApplication()).getImageLoader());
					} else {
						mIvVideoImage.setImageResource(R.drawable.content_image_test);
					}
				}

			}
			else {
				// With no gallery items, the whole video area is hidden.
				mRlVideo.setVisibility(View.GONE);
			}
			// The list is rebuilt whether or not a video was found.
			initListViewData(data.getContent().getItems());
			if (mCurPage == 0) {
				// On page 0 the footer is detached and its flag cleared, so updateFooterView can
				// attach it again later.
				mActureListView.removeFooterView(mFooterView);
				footViewAddedFlag = false;
			}
		} else {
			mLoadingView.setStatus(2);
		}
	}

	/**
	 * 初始化listview数据
	 * 
	 * @Title: initListViewData
	 * 
	 * @return void
	 */
	private void initListViewData(ContentItem[] items) {
		if (items != null) {
			// A new list is built each time, so a refresh replaces the rows instead of appending.
			// Null items keep the previous list and adapter.
			mListItems = new ArrayList<ContentItem>();
			mListItems.addAll(Arrays.asList(items));

			mListAdapter = new MyListAdapter<ContentItem>(getActivity(),
					ContentItemPostView3.class, mListItems);
			setListViewAdapter(mListAdapter);
		}
	}

	/**
	 * 设置listview的adapter，留了接口外部使用
	 * 
	 * @Title: setListViewAdapter
	 * @param adapter
	 * @return void
	 */
	public void setListViewAdapter(MyListAdapter<ContentItem> adapter) {
		// A public hook; besides storing the adapter, it binds it to the pull list and triggers a
		// redraw.
		mListAdapter = adapter;
		mPullListView.setAdapter(mListAdapter);
		mListAdapter.notifyDataSetChanged();
	}

	/**
	 * 获得更多数据
	 */
	public void getMoreData() {
		// Prevents overlapping page requests. Only the callback clears the flag.
		if (!isGetingMoreFlag) {
			isGetingMoreFlag = true;
			GetJsonData<Content> getJsonData = new GetJsonData<Content>();
			getJsonData.setOnGetDataListener(getMoreListener());
			String baseUrl = ConfigManager.instance()
					.getUrlById("th.jx.feed.content");
			// Asks for the page after the last one received; for example, after page 0 it requests
			// page 1.
			String jsonValue = FeedApi.getHfHomeContent(mCurPage + 1);
			getJsonData.post(mQueue, baseUrl,
					GetJsonData.getPostParam("json", jsonValue), Content.class);
		}
	}

	/**
	 * 获得更多数据的回调
	 * 
	 * @return
	 */
	public DataProviderListener<Content> getMoreListener() {
		DataProviderListener<Content> listener = new DataProviderListener<Content>() {

			@Override
			public void onGetStarted() {
			}

			@Override
			public void onGetCompleted(GetDataResult result, Content data) {
				// The flag is cleared before the destroyed-view check, so a late result still
				// unblocks later requests.
				isGetingMoreFlag = false;
				if (!isViewDestroyed()) {
					if (result.isSuccess()) {
						errorFlag = false;
						dealGetMoreData(data);
					} else {
						// A failed page sets errorFlag, which makes hasMoreData false, so
						// updateDataChanged removes the footer and paging stops until getAllData
						// clears the flag.
						errorFlag = true;
						Toast.makeText(getActivity(), R.string.net_error,
								Toast.LENGTH_SHORT).show();
						updateDataChanged();
					}
				}
			}

		};
		return listener;
	}

	/**
	 * 更新数据改变
	 * 
	 * @Title: updateDataChanged
	 * 
	 * @return void
	 */
	public void updateDataChanged() {
		// The adapter is null when the first load returned no items; the footer is still updated.
		if (mListAdapter != null) {
			mListAdapter.notifyDataSetChanged();
		}
		// 更新footview
		updateFooterView();
	}

	/**
	 * 更新footview
	 * 
	 * @Title: updateFooterView
	 * 
	 * @return void
	 */
	public void updateFooterView() {
		// The footer is attached only while more pages exist; footViewAddedFlag stops it from
		// being added twice or removed when it is absent.
		if (hasMoreData()) {
			// 如果未添加footview，则添加footview
			if (!footViewAddedFlag && mFooterView != null) {
				mActureListView.addFooterView(mFooterView);
				footViewAddedFlag = true;
			}
		} else {
			// 如果已经添加了footview，则移除footview
			if (footViewAddedFlag) {
				mActureListView.removeFooterView(mFooterView);
				footViewAddedFlag = false;
			}
		}
	}

	/**
	 * 
	 * boolean true表示有更多数据，false表示没有更多数据
	 * 
	 * @Title: hasMoreData
	 * @return boolean
	 */
	public boolean hasMoreData() {
		// Pages are zero-based: with mCurPage 1 and mTotalPage 3, 2 < 3 gives true; with mCurPage
		// 2, 3 < 3 gives false. Any recorded error also gives false.
		return !errorFlag && (mCurPage + 1) < mTotalPage;
	}

	protected void dealGetMoreData(Content data) {
		// The paging counters are refreshed from every page response, not only the first.
		mTotalPage = data.getTotalPage();
		mCurPage = data.getCurrentPage();
		// A page without content is treated like an error, which stops further paging.
		if (data.getContent() == null) {
			errorFlag = true;
			updateDataChanged();
		} else {
			if (data.getContent().getItems() != null) {
				// New rows go into mListItems, the list handed to the adapter in initListViewData,
				// and updateDataChanged then notifies the adapter.
				mListItems.addAll(Arrays.asList(data.getContent().getItems()));
			}
			updateDataChanged();
		}
	}

	/**
	 * 强制更新所有数据
	 * 
	 * @Title: forceUpdateAll
	 * 
	 * @return void
	 */
	public void forceUpdateAll() {
		// Used by pull-to-refresh and by a successful posting result; it is skipped once the view
		// is gone.
		if (!isViewDestroyed()) {
			getAllData();
		}
	}

	/**
	 * 在当前列表中选择条目事件的处理，该处理是封装了的item中点击查看结果事件相同的处理，如果需要更改，请override该方法
	 * 
	 * @Title: dealOnListItemClick
	 * @param pos
	 *            条目在列表中位置
	 * @return void
	 */
	public void dealOnListItemClick(int pos) {
		// Negative positions come from header rows and are ignored.
		if (pos >= 0) {
			ContentItem contentItem = mListItems.get(pos);
			toSummaryActivity(contentItem);
		}
	}

	/**
	 * 跳转到概述页面
	 * 
	 * @Title: toSummaryActivity
	 * @return void
	 */
	protected void toSummaryActivity(ContentItem contentItem) {
		// Items without a target view do nothing when tapped; otherwise the target id is passed to
		// the summary screen under INTENT_KEY_CONTENT_ID.
		ContentTargetView targetView = contentItem.getTargetView();
		if (targetView != null) {
			Intent intent = new Intent();
			String id = targetView.getId();
			intent.putExtra("INTENT_KEY_CONTENT_ID",
					id);
			intent.setClass(getActivity(), SummaryHfQuestionActivity.class);
			startActivity(intent);
		}
	}

	private void initComponent() {
		// The controller comes from the layout; the local variable is copied into the field so
		// lifecycle callbacks can reach it.
		CommonVideoController mController = (CommonVideoController) getView()
				.findViewById(R.id.hf_home_video_controller);
		this.mController = mController;
		mController.setOnControllerTouchLinstener(new CommonVideoController.OnControllerTouchLinstener() {

			@Override
			public void onScrollVertically(float percent, int value) {
				if (mVolumnController != null) {
					// The scroll fraction is scaled to a percentage; for example, 0.25 shows 25.
					mVolumnController.show(percent * 100.0f);
				}
			}
		});
		// Created after the listener is registered; the listener's null check skips scroll events
		// that arrive before this line.
		mVolumnController = new VolumnController(getActivity());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_image_play_icon:
			// INVISIBLE keeps the thumbnail's layout space while the video view takes over.
			mVideoView.setVisibility(View.VISIBLE);
			mIvVideoImage.setVisibility(View.INVISIBLE);
			playVideo();
			break;

		case R.id.layout_video_question_bt:
			postQuestion();
			break;
		}
	}

	/**
	 * 提交网上信访
	 */
	private void postQuestion() {
		// Opens the posting screen only when the category data is loaded and has at least one
		// title. It passes the titles, their ids, a starting position of 0 and the post type,
		// under REQUEST_CODE_PUBLIC so onActivityResult can reload.
		if (HfCategoryData.getInstance().getContent() != null) {
			String[] data = HfCategoryData.getInstance().getTitleData();
			String[] ids = HfCategoryData.getInstance().getIds();
			if (data != null && data.length > 0) {
				Intent intent = new Intent(getActivity(),
						PublishedHelpActivity.class);
				intent.putExtra("INTENT_KEY_PARAM", data);
				intent.putExtra("INTENT_KEY_PARAM_2", ids);
				intent.putExtra("INTENT_KEY_POS", 0);
				intent.putExtra("INTENT_KEY_POST_TYPE",
						Constants.INTENT_VALUE_POST_QUESTION);

				startActivityForResult(intent, Constants.REQUEST_CODE_PUBLIC);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case Constants.REQUEST_CODE_PUBLIC:
			// 只有在提问提交成果的情况下才回调
			if (Activity.RESULT_OK == resultCode) {
				forceUpdateAll();
			}
			break;
		}
	}

	private void playVideo() {
		if (mVideoUrl == null) {
			return;
		}
		String baseUrl = ConfigManager.instance().getUrlById(
				"th.jx.feed.video");
		if (!mVideoUrl.startsWith("http://") && !mVideoUrl.startsWith("https://")) {
			path = FeedApi.getVideoUrl(baseUrl, mVideoUrl);
		}
		else {
			path = mVideoUrl;
		}
		play();
	}

	private void play() {
		onStreamSelected(path);
	}

	/**
	 * Clears the description text through the editor and commits it before opening the media
	 * request; without a controller, nothing happens.
	 */
	private void onStreamSelected(final String url) {
		final CommonVideoController controller = mController;
		if (controller != null) {
			CommonVideoController.CommonTextsEditor editor = controller.editTexts();
			editor.setDescriptionText(null);
			editor.commit();
			MediaRequest request = new MediaRequest(url);
			controller.openMedia(request);
		}
	}
}

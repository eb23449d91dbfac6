/*
 * Shows one category's content as a paged list, optionally headed by a swipeable gallery, using
 * data fetched through the shared DataProviderContent over this fragment's own Volley queue. The
 * fragment arguments supply the request parameters and menu id when it attaches. getAllData
 * requests page 0 and rebuilds the gallery and list, while getMoreData appends the next page,
 * guarded by a flag so only one such request runs at a time. The row view class is chosen from the
 * first item's type and the menu id. Taps open a player, a web page or a summary screen chosen by
 * the item's target type.
 */
package com.welravio.app.digitalcity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.activity.FunanMienActivity;
import com.welravio.app.digitalcity.activity.SummaryAudioActivity;
import com.welravio.app.digitalcity.activity.SummaryCommodityActivity;
import com.welravio.app.digitalcity.activity.SummaryImageActivity;
import com.welravio.app.digitalcity.activity.SummaryLocalCityActivity;
import com.welravio.app.digitalcity.activity.SummaryNewsActivity;
import com.welravio.app.digitalcity.activity.SummaryPollingActivity;
import com.welravio.app.digitalcity.activity.SummaryVideoActivity;
import com.welravio.app.digitalcity.activity.SummaryVideoActivity2;
import com.welravio.app.digitalcity.activity.SummaryVideoActivity2_fn;
import com.welravio.app.digitalcity.activity.SummaryVideoActivity_Edu;
import com.welravio.app.digitalcity.activity.SummaryVideoActivity_single;
import com.welravio.app.digitalcity.activity.WebViewActivity;
import com.welravio.app.digitalcity.adapter.MyListAdapter;
import com.welravio.app.digitalcity.adapter.MyPageAdapter;
import com.welravio.app.digitalcity.base.BaseListContentFragment;
import com.welravio.app.digitalcity.base.BaseViewGroup;
import com.welravio.app.digitalcity.bean.category.CategoryTargetView;
import com.welravio.app.digitalcity.bean.content.Content;
import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.bean.content.ContentTargetView;
import com.welravio.app.digitalcity.model.DataProviderContent;
import com.welravio.app.digitalcity.model.DataProviderListener;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.ui.ContentImageMultiImageView2;
import com.welravio.app.digitalcity.ui.ContentItemImageAndTextView;
import com.welravio.app.digitalcity.ui.ContentItemImageAndTextView10;
import com.welravio.app.digitalcity.ui.ContentItemImageAndTextView11;
import com.welravio.app.digitalcity.ui.ContentItemImageAndTextView13;
import com.welravio.app.digitalcity.ui.ContentItemImageAndTextView2;
import com.welravio.app.digitalcity.ui.ContentItemImageAndTextView2_bp_player;
import com.welravio.app.digitalcity.ui.ContentItemImageAndTextView3;
import com.welravio.app.digitalcity.ui.ContentItemImageAndTextView4;
import com.welravio.app.digitalcity.ui.ContentItemImageAndTextView5;
import com.welravio.app.digitalcity.ui.ContentItemImageAndTextView9;
import com.welravio.app.digitalcity.ui.ContentItemImageView;
import com.welravio.app.digitalcity.ui.ContentItemMultiImageView;
import com.welravio.app.digitalcity.ui.ContentItemPaikeView;
import com.welravio.app.digitalcity.ui.ContentItemPostView;
import com.welravio.app.digitalcity.ui.ContentItemPostView2;
import com.welravio.app.digitalcity.ui.ContentItemTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Members used but not declared here, such as mActureListView, mFooterView, footViewAddedFlag and
 * setLoadingStatus, are inherited from BaseListContentFragment.
 */
public class ListContentFragment extends BaseListContentFragment<ContentItem> {
	/**
	 * Backing list handed to mListAdapter. A full load replaces it with a new list, and load-more
	 * appends to it, so its identity tells a stale load-more reply apart from a current one.
	 */
	protected List<ContentItem> mListItems;
	protected MyListAdapter<ContentItem> mListAdapter;
	
	/**
	 * Both stay -1 until a load succeeds; then hasMoreData computes -1 + 1 < -1, which is false.
	 * Once set, they come straight from the server response.
	 */
	protected int mTotalPage = -1;
	protected int mCurPage = -1;
	
	/**
	 * Request parameters taken from the arguments. While null, getAllData does nothing and the
	 * lifecycle checks are skipped.
	 */
	protected CategoryTargetView mParams = null;
	/**
	 * Starts as the menu id from the arguments, but toSummaryActivity overwrites it for several
	 * target types, so later getViewClass calls and intents see the new value.
	 */
	protected String mMenuId;
	
	/**
	 * Created in onCreate and stopped in onDetach; every request from this fragment goes through
	 * it.
	 */
	protected RequestQueue mQueue;
	
	private List<ContentItem> mGalleryItems;
	private MyPageAdapter<ContentItem> mGalleryAdapter;
	
	/**
	 * One class for every row, chosen by getViewClass from the first item's type.
	 */
	private Class<? extends BaseViewGroup<ContentItem>> mContentItemClass;
	
	/** 是否正在获取更多数据，避免同时调用多次 */
	protected boolean isGetingMoreFlag = false;
	/**
	 * Set when a load-more fails or returns no content, which makes hasMoreData false. A later
	 * successful load-more or a full reload clears it.
	 */
	protected boolean errorFlag = false;
	
	/******************************************************************************************************************************/
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Bundle bundle = getArguments();
		if(bundle!=null){
			// The same "INTENT_KEY_PARAM" and "INTENT_KEY_MENU_ID" keys are used for the extras
			// this class puts in the intents it starts.
			mParams = bundle.getParcelable("INTENT_KEY_PARAM");
			mMenuId = bundle.getString("INTENT_KEY_MENU_ID");
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mQueue = Volley.newRequestQueue(getActivity());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(mParams!=null){
			// Same footer step as the end of dealGetAllData: with page 0 as the current page, the
			// footer is removed and footViewAddedFlag is kept in step with the list view.
			if(mCurPage == 0){
				mActureListView.removeFooterView(mFooterView);
				footViewAddedFlag = false;
			}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if(mParams!=null){
	    	
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		if(mParams!=null){
	    	
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(mParams!=null){
	    	
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Cancelling pending requests first keeps their listeners from running after detach; the
		// fields are then nulled so the fragment stops holding data and adapters.
		mQueue.cancelAll();
		mQueue.stop();
		mQueue = null;
		mGalleryItems = null;
		mListItems = null;
		mMenuId = null;
		mParams = null;
		mGalleryAdapter = null;
		mListAdapter = null;
		mContentItemClass = null;
	}

	/******************************************************************************************************************************/
	
	@Override
	public void getAllData(boolean update) {
		if(mParams!=null){
			// Cleared so that hasMoreData can return true again after a reload that follows a
			// failed load-more.
			errorFlag = false;
			DataProviderContent dataProvider = getDataProvider();
			if(dataProvider!=null){
				// Always asks for page 0 and passes the update flag through; getMoreData uses the
				// overload without that flag.
				getDataProvider().getContent(mQueue, getAllListener(), mParams , 0,update);
			} else {
				Toast.makeText(getActivity(),"Data provider conent == null",Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	public DataProviderListener<Content> getAllListener(){
		DataProviderListener<Content> listener = new DataProviderListener<Content>() {
			@Override
			public void onGetStarted() {
				// The loading status is shown only when nothing is listed yet, so a refresh over
				// existing items keeps them visible.
				if(mListItems==null||mListItems.size()==0){
					setLoadingStatus(1);
				}
			}
			@Override
			public void onGetCompleted(GetDataResult result,Content data) {
				// Replies that arrive after the view is gone are ignored. Otherwise the status
				// becomes 0 on success or 3 on failure; status 2 is set later for empty content.
				if (!isViewDestroyed()) {
					dataLoadingOver();
					if(result.isSuccess()){
						setLoadingStatus(0);
						dealGetAllData(data);
					} else {
						setLoadingStatus(3);
					}
				}
			}
		};
		return listener;
	}
	
	public DataProviderContent getDataProvider(){
		return DataProviderContent.getInstance();
	}
	
	
	public void dealGetAllData(Content data) {
		if(data!=null&&data.getContent()!=null){
			// Pages count from zero here, since the first load asks for page 0 and load-more asks
			// for mCurPage + 1.
			mTotalPage = data.getTotalPage();
			mCurPage = data.getCurrentPage();
			ContentItem[] galleryItem = data.getContent().getGalleryItems();
			// The gallery is enabled only for a non-null, non-empty array and is disabled
			// otherwise, so a reload without gallery items hides it.
			boolean enableGallery =galleryItem != null && galleryItem.length>0 ;
			setEnableGallery(enableGallery);
			if(enableGallery){
				initGalleryData(galleryItem);
			}
			initListViewData(data.getContent().getItems());
			updateDataChanged();
			// This check runs after the adapter is rebuilt, so the footer removal applies to the
			// newly built list.
			if(mCurPage == 0){
				mActureListView.removeFooterView(mFooterView);
				footViewAddedFlag = false;
			}
		} else {
			// A null response or null content gets status 2, the same status initListViewData sets
			// for an empty item array.
			setLoadingStatus(2);
		}
	}
	
	private void initGalleryData(ContentItem[] items){
		mGalleryItems = new ArrayList<ContentItem>();
		mGalleryItems.addAll(Arrays.asList(items));
		mGalleryAdapter = new MyPageAdapter<ContentItem>(getActivity(), ContentItemImageView.class,mGalleryItems,new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Which item opens is decided by the gallery's current page position, not by which
				// view was clicked.
				int position = getCurGalleryItemPos();
				toSummaryActivity(mGalleryItems.get(position));
			}
		});
		setGalleryAdapter(mGalleryAdapter);
	}
	
	private void initListViewData(ContentItem[] items){
		if(items!=null&&items.length>0){
			// Only the first item's type decides the row class, so every row in the page is drawn
			// with that one class.
			String type = items[0].getType();
			mContentItemClass = getViewClass(type);
			// For an unknown type no adapter is set and no status changes, so mListItems and the
			// displayed list stay as they were.
			if(mContentItemClass!=null){
				mListItems = new ArrayList<ContentItem>();
				mListItems.addAll(Arrays.asList(items));
				mListAdapter = new MyListAdapter<ContentItem>(getActivity(), mContentItemClass, mListItems);
				setListViewAdapter(mListAdapter);
				onInitListViewDataOver(type);
			}
		} else {
			setLoadingStatus(2);
		}
	}
	
	/**
	 * Hook for subclasses, called with the first item's type once the new adapter has been
	 * installed.
	 */
	public void onInitListViewDataOver(String type){
		
	}
	
	public List<ContentItem> getListItems(){
		return mListItems;
	}
	
	public void notifyDataSetChanged(){
		// Valid only after initListViewData has created mListAdapter.
		mListAdapter.notifyDataSetChanged();
	}
	
	/******************************************************************************************************************************/
	
	@Override
	public void getMoreData() {
		// The flag blocks overlapping load-more requests; the listener clears it whenever a reply
		// arrives.
		if(!isGetingMoreFlag){
			isGetingMoreFlag = true;
			// The next page is mCurPage + 1. mCurPage itself changes only when a reply is handled,
			// so repeated calls before a reply would ask for the same page.
			getDataProvider().getContent(mQueue, getMoreListener(), mParams , mCurPage + 1);
		}
	}
	
	public DataProviderListener<Content> getMoreListener(){
		// Captures the list in use when the request is sent, for the identity check on completion.
		final List<ContentItem> requestItems = mListItems;
		DataProviderListener<Content> l = new DataProviderListener<Content>() {
			@Override
			public void onGetStarted() {/* 已经有加载更多的loading动画了，启动时不用再显示 */}
			@Override
			public void onGetCompleted(GetDataResult result, Content data) {
				// The flag is cleared even when the view is gone, so a recreated view can load
				// more again. A page requested before a full reload replaced the list is dropped.
				isGetingMoreFlag = false;
				if (!isViewDestroyed() && requestItems == mListItems) {
					if(result.isSuccess()){
						errorFlag = false;
						dealGetMoreData(data);
					} else {
						errorFlag = true;
						Toast.makeText(getActivity(), R.string.net_error, Toast.LENGTH_SHORT).show();
						updateDataChanged();
					}
				}
			}
		};
		return l;
	}
	
	protected void dealGetMoreData(Content data){
		// The page counters are updated even when the content is null, and that case also sets
		// errorFlag, so no further pages are offered.
		mTotalPage = data.getTotalPage();
		mCurPage = data.getCurrentPage();
		if(data.getContent()==null){
			errorFlag = true;
			updateDataChanged();
		} else {
			if(data.getContent().getItems()!=null){
				// Appends to the same list object the adapter holds, so updateDataChanged can show
				// the new rows without a new adapter.
				mListItems.addAll((Arrays.asList(data.getContent().getItems())));
			}
			updateDataChanged();
		}
	}
	
	@Override
	public boolean hasMoreData(){
		// Example: on page 1 of 3, 1 + 1 < 3 gives true; on page 2, 3 < 3 gives false. Any error
		// gives false.
		return !errorFlag && mCurPage + 1 < mTotalPage;
	}
	
	/******************************************************************************************************************************/
	
	@Override
	public void dealOnListItemClick(int position){
		ContentItem clickItem = mListItems.get(position);
		// Episode items go straight to the single-video screen with their URL, description, target
		// type and title, skipping the summary routing.
		if("episode".equals(clickItem.getType())){
			Intent intent = new Intent(getActivity(), SummaryVideoActivity_single.class);
			intent.putExtra(Constants.INTENT_KEY_VIDEO_URL, clickItem.getVideoUrl());
			intent.putExtra(Constants.INTENT_KEY_DESCRIPTION, clickItem.getDescription());
			intent.putExtra(Constants.INTENT_TYPE, clickItem.getTargetView().getType());
			intent.putExtra("INTENT_KEY_TITLE", clickItem.getTitle());
			startActivity(intent);
		} else {
			String url = clickItem.getLinkUrl();
			// A non-empty link URL opens WebViewActivity with that URL as the param; otherwise the
			// target view decides the screen.
			if(TextUtils.isEmpty(url)){
				toSummaryActivity(clickItem);
			} else {
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("INTENT_KEY_PARAM", clickItem.getLinkUrl());
				startActivity(intent);
			}
		}
	}
	
	protected void toSummaryActivity(ContentItem contentItem) {
		Intent intent = new Intent();
		final Class<?> summaryClass;
		// The target view's id becomes the param extra, and its type (held in the local named
		// menuId) selects the activity.
		ContentTargetView targetView = contentItem.getTargetView();
		String param = targetView.getId();
		String menuId = targetView.getType();
		String menuId2 = targetView.getMenuId();
		if(menuId!=null){
			if(menuId.equalsIgnoreCase("news")){
				summaryClass = SummaryNewsActivity.class;
			} else if(menuId.equalsIgnoreCase("photo")){
				summaryClass = SummaryImageActivity.class;
			} else if(menuId.equalsIgnoreCase("player")){
				// A "station" menu id opens the audio screen; any other player target picks a
				// video screen by Constants.APP_TYPE.
				if("station".equals(menuId2)){
					summaryClass = SummaryAudioActivity.class;
					// This assignment and the similar ones below change the mMenuId field itself,
					// not just the intent, so the new value persists for later taps and
					// getViewClass calls.
					mMenuId = menuId2;
				} else {
					if(Constants.APP_TYPE==1){
						summaryClass = SummaryVideoActivity_Edu.class;
					} else if(Constants.APP_TYPE==3|| Constants.APP_TYPE==5){
						summaryClass = SummaryVideoActivity2.class;
					} else if(Constants.APP_TYPE==6){
						summaryClass = SummaryVideoActivity2_fn.class;
						mMenuId = menuId2;
					} else {
						summaryClass = SummaryVideoActivity.class;
					}
				}
			} else if(menuId.equalsIgnoreCase("commodity")){
				summaryClass = SummaryCommodityActivity.class;
			} else if(menuId.equalsIgnoreCase("localView")){
				summaryClass = SummaryLocalCityActivity.class;
				mMenuId = targetView.getMenuId();
			} else if(menuId.equalsIgnoreCase("webview")){
				summaryClass = WebViewActivity.class;
				mMenuId = targetView.getMenuId();
			} else if(menuId.equalsIgnoreCase("allpeople")){
				summaryClass = SummaryNewsActivity.class;
				mMenuId = targetView.getMenuId();
			} else if(menuId.equalsIgnoreCase("branch")){
				summaryClass = FunanMienActivity.class;
				// Only the branch target adds the item's title to the intent.
				intent.putExtra("INTENT_KEY_TITLE", contentItem.getTitle());
			} else if(menuId.equalsIgnoreCase("industryfeature")){
				summaryClass = SummaryNewsActivity.class;
				mMenuId = targetView.getMenuId();
			} else if(menuId.equalsIgnoreCase("polling")){
				summaryClass = SummaryPollingActivity.class;
			} else {
				// For an unrecognised target type nothing is launched, and a null type also
				// launches nothing.
				summaryClass = null;
			}
			if(summaryClass!=null){
				intent.putExtra("INTENT_KEY_PARAM", param);
				// When mMenuId is "video", the category parameters' id is sent as the menu id
				// instead of mMenuId.
				if(mMenuId.equals("video")){
					intent.putExtra("INTENT_KEY_MENU_ID", mParams.getId());
				} else {
					intent.putExtra("INTENT_KEY_MENU_ID", mMenuId);
				}
				intent.setClass(getActivity(), summaryClass);
				getActivity().startActivity(intent);
			}
		}
	}
	
	/******************************************************************************************************************************/
	
	public Class<? extends BaseViewGroup<ContentItem>> getViewClass(String type) {
		Class<? extends BaseViewGroup<ContentItem>> result = null;
		// Types are compared ignoring case. An unmatched type returns null, which initListViewData
		// treats as a reason to leave the list untouched.
		if(type.equalsIgnoreCase("imageAndtext")){
			result = ContentItemImageAndTextView.class;
		} else if (type.equalsIgnoreCase("text")) {
			result = ContentItemTextView.class;
		} else if (type.equalsIgnoreCase("multiImage")) {
			// For multiImage, only the "presenter" menu gets the second multi-image view; every
			// other branch returns ContentItemMultiImageView.
			if(mMenuId.equalsIgnoreCase("presenter")){
				result = ContentImageMultiImageView2.class;
			} else if(mMenuId.equalsIgnoreCase("activity")
					||mMenuId.equalsIgnoreCase("spotlight")){
				if(Constants.APP_TYPE==0){
					result = ContentItemMultiImageView.class;
				} else {
					result = ContentItemMultiImageView.class;
				}
			} else {
				result = ContentItemMultiImageView.class;
			}
		} else if (type.equalsIgnoreCase("imageAndText_2")) {
			// imageAndText_2 uses the bp_player row only when APP_TYPE is 5 and the menu is
			// "live".
			if(Constants.APP_TYPE==5&&mMenuId.equalsIgnoreCase("live")){
				result = ContentItemImageAndTextView2_bp_player.class;
			} else {
				result = ContentItemImageAndTextView2.class;
			}
		} else if (type.equalsIgnoreCase("imageAndText_3")) {
			result = ContentItemImageAndTextView3.class;
		} else if (type.equalsIgnoreCase("imageAndText_4")) {
			result = ContentItemImageAndTextView4.class;
		} else if (type.equalsIgnoreCase("imageAndText_5")) {
			result = ContentItemImageAndTextView5.class;
		} else if (type.equalsIgnoreCase("imageAndText_9")) {
			result = ContentItemImageAndTextView9.class;
		} else if (type.equalsIgnoreCase("imageAndText_10")) {
			result = ContentItemImageAndTextView10.class;
		} else if (type.equalsIgnoreCase("imageAndText_11")) {
			result = ContentItemImageAndTextView11.class;
		} else if (type.equalsIgnoreCase("imageAndText_13")) {
			result = ContentItemImageAndTextView13.class;
		} else if (type.equalsIgnoreCase("post")) {
			result = ContentItemPostView.class;
		} else if (type.equalsIgnoreCase("post_2")) {
			result = ContentItemPostView2.class;
		} else if (type.equalsIgnoreCase("paiker")) {
			result = ContentItemPaikeView.class;
		} else if (type.equalsIgnoreCase("episode")) {
			// Episode rows reuse the imageAndText_2 row view; tapping one is handled separately in
			// dealOnListItemClick.
			result = ContentItemImageAndTextView2.class;
		}
		return result;
	}
	
}

/*
 * Lists follow items for a category. Arguments supply the CategoryTargetView parameters, a menu id
 * and a summary id. getAllData fetches page 0 through getDataProvider and builds the adapter from
 * the returned items, and getMoreData appends later pages; mCurPage/mTotalPage track paging. A
 * long-press on the signed-in user's own item asks for confirmation and then sends a delete
 * request, removing the row on success. A single Volley RequestQueue is created in onCreate and
 * stopped in onDetach, and subclasses can override getDataProvider, setDataOver, getAllData or
 * getMoreData to change the source or row view.
 */
package com.welravio.app.digitalcity.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.adapter.MyListAdapter;
import com.welravio.app.digitalcity.api.SendApi;
import com.welravio.app.digitalcity.base.BaseListContentFragment;
import com.welravio.app.digitalcity.base.BaseViewGroup;
import com.welravio.app.digitalcity.bean.ResultBean;
import com.welravio.app.digitalcity.bean.category.CategoryTargetView;
import com.welravio.app.digitalcity.bean.follow.Follow;
import com.welravio.app.digitalcity.bean.follow.FollowItem;
import com.welravio.app.digitalcity.bean.follow.User;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.common.UiUtil;
import com.welravio.app.digitalcity.model.BaseDataProviderContent;
import com.welravio.app.digitalcity.model.DataProviderFollowContent;
import com.welravio.app.digitalcity.model.DataProviderListener;
import com.welravio.app.digitalcity.net.GetDataListener;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.ui.FollowItemView2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FollowListContentFragment extends BaseListContentFragment<FollowItem> {
	
	protected String mMenuId ;
	
	
	/**
	 * Row view class the adapter instantiates; set to FollowItemView2 in initListViewData, after
	 * which setDataOver may replace it.
	 */
	protected Class<? extends BaseViewGroup<FollowItem>> mContentItemClass ;
	
	protected MyListAdapter<FollowItem> mListAdapter ;
	
	protected List<FollowItem> mListItems ;
	
	protected RequestQueue mQueue ;
	
	/**
	 * Both stay -1 until a page arrives; mCurPage holds the server's page index, so the next
	 * request asks for mCurPage+1.
	 */
	protected int mCurPage = -1;
    protected int mTotalPage = -1 ;
	
	protected CategoryTargetView mParams = null ;
	
	/**
	 * Set before a next-page request and cleared as soon as its response returns, so pages are
	 * never requested twice at once.
	 */
	protected boolean isGetingMoreFlag = false ;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// Arguments are read at attach time so mParams is set before any data request; without
		// INTENT_KEY_PARAM, getAllData does nothing.
		Bundle intent = getArguments() ;
		if (intent != null) {
			mParams = intent.getParcelable("INTENT_KEY_PARAM") ;
			mMenuId = intent.getString("INTENT_KEY_MENU_ID");
			
			mSummaryId = intent.getString("INTENT_KEY_PARAM_2") ;
			
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Queue used for list and delete requests alike; it is torn down in onDetach.
		mQueue = Volley.newRequestQueue(getActivity());
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// The progress dialog is created with the view and shown only while a delete request runs.
		mSendingDialog = UiUtil.getProgressDialog(getActivity());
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
		if (mParams != null) {
		
		}
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		if (mParams != null) {
		
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		if (mParams != null) {
		
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mParams != null) {
			
		}
	}
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();
		
	}
	
	
	@Override
	public void onDetach() {
		super.onDetach();
		
		// Pending requests are cancelled and the queue is stopped and released; a new queue is
		// made only in onCreate.
		mQueue.cancelAll();
		mQueue.stop();
		mQueue = null ;
		
		mListItems = null ;
		mMenuId = null ;
		mParams = null ;
		
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void getAllData(boolean forceUpdate) {
		if (mParams != null) {
			getDataProvider().getContent(mQueue, new DataProviderListener<Follow>() {
				
				@Override
				public void onGetStarted() {
					// Loading status 1 is shown only when the list is empty, so a refresh does not
					// hide existing rows.
					if (mListItems == null || mListItems.size() == 0) {
						// loading
						setLoadingStatus(1);
					}
				}
				
				@Override
				public void onGetCompleted(GetDataResult getDataResult, Follow result) {
					
					// A response that arrives after the view is gone is dropped before any UI is
					// touched.
					if (isViewDestroyed()) {
						return ;
					}
					
					dataLoadingOver();
					if (getDataResult.isSuccess()) {
						// ok
						setLoadingStatus(0);
						dealGetAllData(result);
					} else {
						// error
						setLoadingStatus(3);
					}
				}
			}, mParams, 0, forceUpdate);
		}
	}
		
	public BaseDataProviderContent<Follow> getDataProvider() {
		return DataProviderFollowContent.getInstance() ;
	}
	
	/**
	 * Records the total and current page, disables the gallery, then builds the list; a null
	 * result or content shows the no-data status 2.
	 */
	public void dealGetAllData(Follow result) {
		
		if (result != null && result.getContent() != null && result.getContent() != null) {
			
			mTotalPage = result.getTotalPage() ;
			mCurPage = result.getCurrentPage() ;
			
			setEnableGallery(false);
			
			initListViewData(result.getContent().getItems()) ;
			
		} else {
			// no data
			setLoadingStatus(2);
		}
	}
	
	/**
	 * Replaces mListItems with a fresh copy of the array, so a reload drops appended pages.
	 * setDataOver runs after the default row view is chosen and before the adapter is built, so
	 * subclasses can swap the view class.
	 */
	protected void initListViewData(final FollowItem[] content) {
    		
		if (content != null && content.length != 0) {
			
			mContentItemClass = FollowItemView2.class ;
			mListItems = new ArrayList<FollowItem>();
			mListItems.addAll(Arrays.asList(content));
			
			setDataOver();
			
			mListAdapter = new MyListAdapter<FollowItem> (getActivity() , mContentItemClass , mListItems) ;
			setListViewAdapter(mListAdapter);
			
		} else {

			// no data
			setLoadingStatus(2);
		}
		
	}
	
	public void setDataOver() {
		
	}
	
	@Override
	public void getMoreData() {
	
		if (!isGetingMoreFlag) {
			isGetingMoreFlag = true;
			getDataProvider().getContent(mQueue, getMoreListener(), mParams, mCurPage+1);
		}
	}
	
	public DataProviderListener<Follow> getMoreListener(){
		return new DataProviderListener<Follow>() {
			
			@Override
			public void onGetStarted() {
				
			}
			
			@Override
			public void onGetCompleted(GetDataResult getDataResult, Follow result) {
				
				isGetingMoreFlag = false ;
				
				if (isViewDestroyed()) {
					return ;
				}
				if (getDataResult.isSuccess()) {
					dealGetMoreData(result);
				}else {
					Toast.makeText(getActivity(), R.string.net_error, Toast.LENGTH_SHORT).show();
				}
			}
		};	
	}
	
	
	/**
	 * Page counters are updated even when the page has no items; items are appended to the list
	 * built by the first load.
	 */
	private void dealGetMoreData(Follow result) {

		mTotalPage = result.getTotalPage();
		mCurPage = result.getCurrentPage() ;
		
		if (result.getContent() != null 
				&& result.getContent().getItems() != null) {

			mListItems.addAll(Arrays.asList(result.getContent().getItems()));
			updateDataChanged();
		}
	}

	@Override
	public boolean hasMoreData() {
		
		// Example: with mTotalPage 3, page 1 gives 1+1<3, true; page 2 gives 3<3, false. Before
		// any load both are -1, so 0 < -1 is false.
		return mCurPage + 1 < mTotalPage ;
	}
	
	/**
	 * Returns false when nobody is signed in or the item has no user. Otherwise it returns true
	 * and consumes the long-press, but offers deletion only when the item's uid equals the stored
	 * user id.
	 */
	@Override
	public boolean dealOnListItemLongClick(int pos) {
		String myUid = PreferenceUtil.getInstance(getActivity()).getString("preference_user_id");
		
		if (TextUtils.isEmpty(myUid)) {
			//没有登录
			return false ;
		} else {
		
			User user = mListItems.get(pos).getUser() ;
			
			if (user == null) {
				return false ;
			}
			
			String uid = user.getuid() ;
			if (!TextUtils.isEmpty(uid) && uid.equals(myUid)) {
				deleteFollow(pos) ;
			}
		}
		
		return true ;
	}
	
	public List<FollowItem> getListItems() {
		return mListItems ;
	}
	
	private Dialog mSendingDialog ;
	
	/**
	 * Only the positive button sends the delete; the negative one just closes the dialog.
	 */
	protected void deleteFollow(final int pos) {
		UiUtil.getDialog(getActivity(), R.string.notice, R.string.notice_config_delete, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				sendDeleteFollow(pos);
			}
		}, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		}).show() ;
		
	}
	
	private String mSummaryId ;
	
	private void sendDeleteFollow(final int pos) {
		
		SendApi.deleteFollow(mQueue, new GetDataListener<ResultBean>() {
			
			@Override
			public void onGetStarted() {
				mSendingDialog.show();
			}
			
			@Override
			public void onGetCompleted(GetDataResult getDataResult, ResultBean response) {
				mSendingDialog.dismiss();
				if (isViewDestroyed()) {
					return ;
				}
				if (getDataResult.isSuccess()) {
					// The request must succeed and the status must be "success" before the row at
					// pos is removed locally and the adapter refreshed.
					if ("success".equals(response.getStatus())) {
						Toast.makeText(getActivity(), R.string.delete_success, Toast.LENGTH_SHORT).show() ;
						
						mListItems.remove(pos) ;
						mListAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(getActivity(), R.string.delete_faliure, Toast.LENGTH_SHORT).show() ;
					}
				} else {
					Toast.makeText(getActivity(), R.string.delete_faliure, Toast.LENGTH_SHORT).show() ;
				}
				
			}
		}, getMenuId(), getId(pos, mListItems), mSummaryId) ;
	}
	
	
	public String getId(int pos , List<FollowItem> list) {
		return list.get(pos).getId() ;
	}
	
	public String getMenuId() {
		return mParams.getMenuId() ;
	}
}

/*
 * Lists polling candidates matching a search keyword in a grid and lets a logged-in user vote for
 * them. Unlike the other tabs it extends BaseFragment and owns its own Volley queue, loading view
 * and cached summary. onAttach marks a first attach. onActivityCreated then builds the views and
 * either fetches with an empty keyword or redisplays the cached summary. onSearchClick and
 * synchronizeUI both go through getSummary, which records the keyword so a deferred refresh
 * repeats the last search. Voting matches the index tab but broadcasts a search-specific action.
 */
package com.welravio.app.digitalcity.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.activity.SummaryCandidateActivity;
import com.welravio.app.digitalcity.adapter.MyPostListAdapter;
import com.welravio.app.digitalcity.base.BaseFragment;
import com.welravio.app.digitalcity.bean.ResultBean;
import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.bean.content.ContentTargetView;
import com.welravio.app.digitalcity.bean.follow.User;
import com.welravio.app.digitalcity.bean.summary.Summary;
import com.welravio.app.digitalcity.common.DeviceUtil;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.common.UiUtil;
import com.welravio.app.digitalcity.interfaces.OnPostActionListener;
import com.welravio.app.digitalcity.model.DataProviderListener;
import com.welravio.app.digitalcity.model.DataProviderPolling;
import com.welravio.app.digitalcity.model.DataProviderPollingSummary;
import com.welravio.app.digitalcity.net.GetDataListener;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.ui.ContentItemGridPolling;
import com.welravio.app.digitalcity.widget.LoadingView;
import com.welravio.app.digitalcity.widget.MyGridView;

import java.util.ArrayList;
import java.util.Arrays;

public class PollingTabSearchFragment extends BaseFragment implements
		OnPostActionListener {
	
	/**
	 * Created in onCreate, stopped in onDestroy, and used for both summary and vote requests.
	 */
	private RequestQueue mQueue;
	private LoadingView mLoadingView;
	private String mId;
	private String imei;
	private Summary mSummary;
	private Dialog mSendingDialog;
	/**
	 * Set on every attach and cleared by showSummary once content arrives. onActivityCreated uses
	 * it to choose between fetching and redisplaying.
	 */
	private boolean mFirstAttachFlag = false;
	private MyGridView mGridView;
	private MyPostListAdapter mGridViewAdapter;
	private ArrayList<ContentItem> mCandidateItems;
	/**
	 * Starts empty and is overwritten by every getSummary call, failed ones included.
	 */
	private String mLastKeyword = "";
    private boolean isWaitRefresh=false;
    
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mFirstAttachFlag = true;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		// The fragment must be created with an arguments Bundle; this id goes with every summary
		// and vote request.
		mId=getArguments().getString("INTENT_KEY_PARAM");
        mQueue = Volley.newRequestQueue(getActivity());
        imei = DeviceUtil.getDeviceImei(getActivity());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Views are looked up later through getView, which returns this view only after
		// onCreateView returns; that is why initView runs in onActivityCreated.
		View view = inflater.inflate(R.layout.fragment_polling_search, null);
        
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
        // Example: a first attach sets the flag, so the empty-keyword search runs. If the view is
        // later recreated without a new attach, the flag is false and the cached mSummary is shown
        // without a request. That cached summary is always set by then, because the flag is only
        // cleared just before getSummary stores it.
        if (mFirstAttachFlag) {
        	getSummary("");
		}else{
			showSummary(mSummary);
		}
	}
	
	public void setIsWaitRefresh(){
		isWaitRefresh=true;
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// No video handling here; becoming visible only runs a pending reload.
		if (!hidden) {
			judgeRefreshUI();
		}
	}
	
	private void judgeRefreshUI() {
		if (isWaitRefresh) {
			synchronizeUI();
			isWaitRefresh=false;
		}
	}
	
	public void synchronizeUI() {
		// Repeats the last keyword, so a refresh keeps the user's current search.
		getSummary(mLastKeyword);
	}
	
	private void initView() {
		View view = getView();
		// A new progress dialog is made each time the views are built.
		mSendingDialog = UiUtil.getProgressDialog(getActivity());
		PullToRefreshScrollView pullToRefreshScrollView =(PullToRefreshScrollView) view.findViewById(R.id.fragment_polling_search_PTRScrollView);
		// Pull gestures are disabled, so reloads come only from attach, search or a pending
		// refresh.
		pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
		mLoadingView = (LoadingView) view.findViewById(R.id.loading_view);
		RelativeLayout mRlContent=(RelativeLayout) view.findViewById(R.id.fragment_polling_search_rl);
        // Reuses the index tab's grid layout, added into the content RelativeLayout.
        View gridView = LayoutInflater.from(getActivity()).inflate(R.layout.polling_index_gridview, null);
        mGridView = (MyGridView) gridView.findViewById(R.id.polling_index_gridView);
        mRlContent.addView(gridView);
	}
	
	private void getSummary(String keyword) {
		// Recorded before the request, so a later refresh repeats this keyword even if this
		// request fails.
		mLastKeyword = keyword;
		ContentTargetView item = new ContentTargetView();
		item.setId(mId);
		DataProviderPollingSummary.getInstance().getSummary(mQueue,new DataProviderListener<Summary>() {
			@Override
			public void onGetStarted() {
					// Unlike the rank tab, status 1 is set on every request start, not just the
					// first.
					mLoadingView.setStatus(1);
			}

			@Override
			public void onGetCompleted(GetDataResult result, Summary data) {
				if (!isViewDestroyed()) {
					if (result.isSuccess()) {
			        	// On success the result is shown before it is cached; on failure status 3
			        	// is set and the previous mSummary is kept.
			        	showSummary(data);
			        	mSummary=data;
					}else{
						mLoadingView.setStatus(3);
					}
				}
			}
		}, item,keyword);
	}
	
	/**
	 * Null content and an empty candidate array both give status 2. In those cases the grid
	 * adapter and mCandidateItems keep their previous values, so vote indexes still refer to the
	 * earlier list. Only a non-empty array rebuilds them.
	 */
	private void showSummary(Summary data) {
    	Summary.ContentData content = data.getContent();
		if (content == null) {
			mLoadingView.setStatus(2);
		}else{
			mLoadingView.setStatus(0);
			// The first-attach flag is cleared as soon as content exists, even if it holds no
			// candidates.
			mFirstAttachFlag = false;
			ContentItem[] contentItems = data.getContent().getCandidateItems();
			if (contentItems != null && contentItems.length>0) {
				mCandidateItems = new ArrayList<ContentItem>();
	        	mCandidateItems.addAll(Arrays.asList(contentItems));
	        	mGridViewAdapter =new MyPostListAdapter(getActivity(),
	        			ContentItemGridPolling.class,mCandidateItems,PollingTabSearchFragment.this);
	        	mGridView.setAdapter(mGridViewAdapter);
	        	mGridViewAdapter.notifyDataSetChanged();
	        	// The click handler reads the field at click time, so it indexes the list from the
	        	// latest rebuild.
	        	mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    			@Override
	    			public void onItemClick(AdapterView<?> parent, View view,
	    					int position, long id) {
	    		        Intent intent = new Intent(getActivity(), SummaryCandidateActivity.class);
	    				intent.putExtra("INTENT_KEY_CONTENT_TARGETVIEW", mCandidateItems.get(position).getTargetView());
	    				startActivityForResult(intent, Constants.REQUEST_CODE_POLLING_RETURN);
	    			}
	    		});
			}else{
				mLoadingView.setStatus(2);
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only an OK return from the candidate page can trigger the pending reload, which repeats
		// the last keyword.
		if (requestCode == Constants.REQUEST_CODE_POLLING_RETURN) {
			if (resultCode == Constants.RESULT_CEDE_OK) {
				judgeRefreshUI();
			}
		}
	}

	@Override
	public void onPollClick(String id,final int index) {
		// Same vote flow as the index tab. The index must be valid in mCandidateItems, and a
		// candidate without an id is skipped silently.
		if (checkIsLogin()) {
			String uid = PreferenceUtil.getInstance(getActivity()).getString("preference_user_id");
			if (mCandidateItems.get(index) != null && mCandidateItems.get(index).getTargetView()!=null && mCandidateItems.get(index).getTargetView().getCandidateId()!=null) {
				String candidateId=mCandidateItems.get(index).getTargetView().getCandidateId();
				DataProviderPolling.getInstance().sendPolling(mQueue,new GetDataListener<ResultBean>(){
					@Override
					public void onGetStarted() {
						mSendingDialog.show();
					}
					
					@Override
					public void onGetCompleted(GetDataResult result, ResultBean data) {
						// Late completions after the view is destroyed are dropped, including the
						// dialog dismissal.
						if (!isViewDestroyed()) {
							mSendingDialog.dismiss();
							if (result.isSuccess()) {
								// A server status other than "success" shows the server's message;
								// a transport failure shows net_error.
								if (data.getStatus().equals("success")) {
									dealPollingSuccess(index,data.getContent());
									Toast.makeText(getActivity(), R.string.polling_success, Toast.LENGTH_SHORT).show();
								}else{
									Toast.makeText(getActivity(), data.getMessage(), Toast.LENGTH_SHORT).show();
								}
							}else{
								Toast.makeText(getActivity(), R.string.net_error, Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
				, mId, candidateId, uid, imei);
			}
		}
	}
	
	/**
	 * Patches the vote count in place and broadcasts the search action instead of reloading the
	 * search.
	 */
	public void dealPollingSuccess(int index , ResultBean.ContentData data) {
    	if (index >= 0 && mCandidateItems.get(index)!=null && data!=null) {
    		Intent intent = new Intent();
    		intent.setAction("com.welravio.app.digitalcity.fn.search_pollingBroadcast");
    		getActivity().sendBroadcast(intent);
    		mCandidateItems.get(index).setCurVoteNumber(data.getCurVoteNumber());
			mGridViewAdapter.notifyDataSetChanged();
    	}
	}
	
	private boolean checkIsLogin() {
		boolean flag=false;
		// The login state comes only from the stored preference flag; when it is false the user is
		// told to log in.
		boolean isLogin = PreferenceUtil.getInstance(getActivity()).getBoolean("preference_key_is_login");
		if (!isLogin) {
			Toast.makeText(getActivity(), R.string.please_login, Toast.LENGTH_SHORT).show();
		}else{
			flag=true;
		}
		return flag;
	}
	
	/**
	 * Hides the keyboard before searching; an empty key fetches the same unfiltered list as the
	 * first load.
	 */
	public void onSearchClick(String key) {
		UiUtil.hideSoftInput(getActivity());
		getSummary(key);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stopping the queue halts its dispatchers, so queued requests are no longer processed.
		mQueue.stop();
		mSendingDialog.dismiss();
		mSendingDialog=null;
	}

	/**
	 * Only onPollClick is acted on; these OnPostActionListener callbacks are left empty.
	 */
	@Override
	public void onDeleteClicked(String id, int index) {
		
	}

	@Override
	public void onShareClicked(String id, int index) {

	}

	@Override
	public void onLikeClicked(String id, int index) {

	}

	@Override
	public void onReplayClicked(String id, User to, boolean directReplay,
			int index,final int followIndex) {

	}

	@Override
	public void onMoreClicked(String id, int index) {
		
	}
}

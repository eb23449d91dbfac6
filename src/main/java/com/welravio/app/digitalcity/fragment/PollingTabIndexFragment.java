/*
 * Shows polling candidates as a grid under the summary that SummaryNewsFragment builds, and sends
 * votes for them. The grid is rebuilt 600 ms after each showSummary call, with this fragment as
 * the adapter's OnPostActionListener. A grid tap opens SummaryCandidateActivity for a result, and
 * a vote tap reaches onPollClick. onPollClick checks the login preference and sends the vote
 * through DataProviderPolling. On success it broadcasts an action and patches the item's vote
 * count in place. A refresh requested through setIsWaitRefresh is deferred until the tab becomes
 * visible again or the candidate page returns OK.
 */
package com.welravio.app.digitalcity.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.activity.SummaryCandidateActivity;
import com.welravio.app.digitalcity.adapter.MyPostListAdapter;
import com.welravio.app.digitalcity.bean.ResultBean;
import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.bean.follow.User;
import com.welravio.app.digitalcity.bean.summary.Summary;
import com.welravio.app.digitalcity.common.DeviceUtil;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.common.UiUtil;
import com.welravio.app.digitalcity.interfaces.OnPostActionListener;
import com.welravio.app.digitalcity.model.DataProviderPolling;
import com.welravio.app.digitalcity.net.GetDataListener;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.ui.ContentItemGridPolling;
import com.welravio.app.digitalcity.widget.MyGridView;

import java.util.ArrayList;
import java.util.Arrays;

public class PollingTabIndexFragment extends SummaryNewsFragment implements
		OnPostActionListener {
	
	private String imei;
	private Dialog mSendingDialog;
	private MyGridView mGridView;
	private MyPostListAdapter mGridViewAdapter;
	private ArrayList<ContentItem> mCandidateItems;
    /**
     * Set by setIsWaitRefresh and cleared by judgeRefreshUI once a reload starts; being public,
     * other classes may also write it directly.
     */
    public boolean isWaitRefresh=false;
    
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
        // Read once at creation and sent with every vote request.
        imei = DeviceUtil.getDeviceImei(getActivity());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        // The progress dialog is shared by all vote requests: shown when a request starts and
        // dismissed when it completes.
        mSendingDialog = UiUtil.getProgressDialog(getActivity());
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * Only marks a reload as pending; nothing is fetched until judgeRefreshUI runs.
	 */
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
		// Becoming visible runs any pending reload; being hidden pauses a playing video and shows
		// the image view in its place.
		if (!hidden) {
			judgeRefreshUI();
		}else{
			if (mVideoView!=null && mVideoView.isPlaying()) {
				mVideoView.pauseMedia();
	        	mVideoView.setVisibility(View.GONE);
	        	mIvContent.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Reloads at most once per setIsWaitRefresh call, because the flag is cleared right after the
	 * request is issued.
	 */
	private void judgeRefreshUI() {
		if (isWaitRefresh) {
			synchronizeUI();
			isWaitRefresh=false;
		}
	}
	
	/**
	 * Delegates to the inherited getSummary, so the refresh goes through the base class's request
	 * and showSummary path.
	 */
	public void synchronizeUI() {
		getSummary();
	}
	
	@Override
	protected void initView() {
		super.initView();
        // The grid layout is inflated without a parent and appended to mLinearView below the base
        // content; it is made non-focusable so it does not take focus.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.polling_index_gridview, null);
        mGridView = (MyGridView) view.findViewById(R.id.polling_index_gridView);
        mGridView.setFocusable(false);
        mLinearView.addView(view);
	}

	@Override
    protected void showSummary(final Summary mSummary) {
		super.showSummary(mSummary);
        // The Handler posts to the calling thread's looper. The grid is filled 600 ms after the
        // base summary is shown. Each run replaces the list and adapter, and a tap's position
        // therefore indexes the newest list.
        new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					ContentItem[] contentItems = mSummary.getContent() == null ? null : mSummary.getContent().getCandidateItems();
					// With null content or no candidates, the grid keeps whatever adapter it had
					// before.
					if (contentItems != null && contentItems.length>0) {
						mCandidateItems = new ArrayList<ContentItem>();
			        	mCandidateItems.addAll(Arrays.asList(contentItems));
			        	// Passing this fragment as the listener is what routes each item's vote
			        	// button to onPollClick.
			        	mGridViewAdapter =new MyPostListAdapter(getActivity(),
			        			ContentItemGridPolling.class,mCandidateItems,PollingTabIndexFragment.this);

			        	mGridView.setAdapter(mGridViewAdapter);
			        	mGridViewAdapter.notifyDataSetChanged();
			        	mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			    			@Override
			    			public void onItemClick(AdapterView<?> parent, View view,
			    					int position, long id) {
			    		        Intent intent = new Intent(getActivity(), SummaryCandidateActivity.class);
			    				intent.putExtra("INTENT_KEY_CONTENT_TARGETVIEW", mCandidateItems.get(position).getTargetView());
			    				// The result comes back through onActivityResult with this request
			    				// code.
			    				startActivityForResult(intent, Constants.REQUEST_CODE_POLLING_RETURN);
			    			}
			    		});
					}
				}
			}, 600);
    }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only an OK result from the candidate page can trigger a reload, and only if a refresh
		// was marked pending.
		if (requestCode == Constants.REQUEST_CODE_POLLING_RETURN) {
			if (resultCode == Constants.RESULT_CEDE_OK) {
				judgeRefreshUI();
			}
		}
	}

	@Override
	public void onPollClick(String id,final int index) {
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
						// A completion arriving after the view is destroyed is ignored entirely,
						// dialog dismissal included.
						if (!isViewDestroyed()) {
							mSendingDialog.dismiss();
							if (result.isSuccess()) {
								// Two checks: the transport result, then a server status of
								// "success". A server refusal shows its message, and a transport
								// failure shows net_error.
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
	 * Updates the voted item's count in place and redraws the grid instead of reloading. The
	 * broadcast lets receivers of the index action react. A negative index or null data does
	 * nothing.
	 */
	public void dealPollingSuccess(int index , ResultBean.ContentData data) {
		if (index >= 0 && mCandidateItems.get(index)!=null && data!=null) {
    		Intent intent = new Intent();
    		intent.setAction("com.welravio.app.digitalcity.fn.index_pollingBroadcast");
    		getActivity().sendBroadcast(intent);
    		mCandidateItems.get(index).setCurVoteNumber(data.getCurVoteNumber());
			mGridViewAdapter.notifyDataSetChanged();
    	}
	}
	
	private boolean checkIsLogin() {
		boolean flag=false;
		// The login state comes only from the stored preference flag; when it is false a
		// please_login toast is shown and false is returned.
		boolean isLogin = PreferenceUtil.getInstance(getActivity()).getBoolean("preference_key_is_login");
		if (!isLogin) {
			Toast.makeText(getActivity(), R.string.please_login, Toast.LENGTH_SHORT).show();
		}else{
			flag=true;
		}
		return flag;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mSendingDialog.dismiss();
		mSendingDialog=null;
	}
	/**
	 * Only onPollClick is acted on; the remaining OnPostActionListener callbacks are left empty
	 * here.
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

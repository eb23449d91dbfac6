/*
 * Shows a ranked list of polling candidates under the summary that SummaryNewsFragment builds,
 * with no voting or item clicks. getSummary is overridden to fetch through
 * DataProviderPollingRankSummary for mId. On success the result goes to showSummary, which builds
 * a new list adapter 600 ms later. Reloads follow the same deferred pattern as the index tab:
 * setIsWaitRefresh marks one, and becoming visible runs it.
 */
package com.welravio.app.digitalcity.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.adapter.MyListAdapter;
import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.bean.content.ContentTargetView;
import com.welravio.app.digitalcity.bean.summary.Summary;
import com.welravio.app.digitalcity.model.DataProviderListener;
import com.welravio.app.digitalcity.model.DataProviderPollingRankSummary;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.ui.ContentItemPollingRank;
import com.welravio.app.digitalcity.widget.MyFixedListView;

import java.util.ArrayList;
import java.util.Arrays;

public class PollingTabRankFragment extends SummaryNewsFragment {
	
	private MyFixedListView mListView;
	private MyListAdapter<ContentItem> mListViewAdapter;
	private ArrayList<ContentItem> mCandidateItems;
    /**
     * Private here, so a pending reload can only be marked through setIsWaitRefresh.
     */
    private boolean isWaitRefresh = false;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
		// Visible runs a pending reload; hidden pauses a playing video and swaps back to the image
		// view.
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
	
	private void judgeRefreshUI() {
		if (isWaitRefresh) {
			synchronizeUI();
			isWaitRefresh=false;
		}
	}
	
	/**
	 * Calls the overridden getSummary below, so a refresh always uses the rank provider.
	 */
	public void synchronizeUI() {
		getSummary();
	}
	
	@Override
	protected void initView() {
		super.initView();
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.polling_rank_list_view, null);
		mListView = (MyFixedListView) view.findViewById(R.id.polling_rank_listView);
		// The header is added here, before showSummary ever calls setAdapter, which older ListView
		// versions require.
		View headView = LayoutInflater.from(getActivity()).inflate(R.layout.polling_rank_head_view, null);
		mListView.addHeaderView(headView);
		mListView.setFocusable(false);
        mLinearView.addView(view);
	}

	@Override
	protected void getSummary() {
		// The request identifies its target only by mId wrapped in a ContentTargetView.
		ContentTargetView item = new ContentTargetView();
		item.setId(mId);
		DataProviderPollingRankSummary.getInstance().getSummary(mQueue,new DataProviderListener<Summary>(){

			@Override
			public void onGetStarted() {
				// The loading view is set to status 1 only before the first summary arrives;
				// reloads leave it unchanged.
				if (mSummary == null) {
					mLoadingView.setStatus(1);
				}
			}

			@Override
			public void onGetCompleted(GetDataResult result, Summary data) {
				if (!isViewDestroyed()) {
					// Pull-to-refresh is completed whether the request succeeded or failed.
					if (mPullToRefreshScrollView != null) {
				        mPullToRefreshScrollView.onRefreshComplete();
					}
					if (result.isSuccess()) {
			        	// showSummary gets the new data before the field is assigned; its
			        	// parameter shadows mSummary.
			        	showSummary(data);
			            mSummary=data;
					}else{
						// On failure the previous mSummary stays cached.
						mLoadingView.setStatus(3);
					}
				}
			}
		}, item);
	}
	
	@Override
    protected void showSummary(final Summary mSummary) {
		super.showSummary(mSummary);
        // Runs 600 ms after the base summary is shown. A null or empty candidate array leaves the
        // old adapter in place.
        new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					ContentItem[] contentItems = mSummary.getContent() == null ? null : mSummary.getContent().getCandidateItems();
					if (contentItems != null && contentItems.length>0) {
						mCandidateItems = new ArrayList<ContentItem>();
			        	mCandidateItems.addAll(Arrays.asList(contentItems));
			        	// No listener is passed and no click handler is set, so rows here only
			        	// display ContentItemPollingRank views.
			        	mListViewAdapter =new MyListAdapter<ContentItem>(getActivity(),
			        			ContentItemPollingRank.class,mCandidateItems);
			        	mListView.setAdapter(mListViewAdapter);
			        	mListViewAdapter.notifyDataSetChanged();
					}
				}
			}, 600);
    }

	@Override
	public void onDetach() {
		super.onDetach();
	}

}

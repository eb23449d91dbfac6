/*
 * Follow list variant that posts to the feed content URL instead of calling the data provider. It
 * reads a follow id and mode from the arguments, builds a JSON body with FeedApi for page 0 or the
 * next page, and sends it through GetJsonData on the inherited queue. Responses reuse the parent's
 * dealGetAllData and getMoreListener paths. Rows are drawn with FollowItemView4 via setDataOver,
 * and item clicks do nothing.
 */
package com.welravio.app.digitalcity.fragment;

import android.app.Activity;
import android.os.Bundle;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.bean.follow.Follow;
import com.welravio.app.digitalcity.net.GetDataListener;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.net.GetJsonData;
import com.welravio.app.digitalcity.ui.FollowItemView4;

public class FollowListContentFragment1 extends FollowListContentFragment{

	private String  mFollowId ;
	private String mMode ;
	
	@Override
	   public void onAttach(Activity activity) {
	   
	   super.onAttach(activity);
	   
	   Bundle bundle  =getArguments();
	   if (bundle != null) {
		   mFollowId = bundle.getString("intent_key_param_id") ;
		   mMode = bundle.getString("intent_key_param_mode");
	}
	   
	  }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after super so the list view exists; dividers are drawn in white.
		mActureListView.setDivider(getResources().getDrawable(R.color.white));
	}
	
	@Override
	public void getAllData(boolean forceUpdate) {
			
		GetJsonData<Follow> getJsonData = new GetJsonData<Follow>() ;
		getJsonData.setOnGetDataListener(getDataListener());
		String url = ConfigManager.instance().getUrlById("th.jx.feed.content");
		
		String hfFollowContent = FeedApi.getHfFollowContent(mFollowId, mMode, 0);
		
		String postValue=GetJsonData.getPostParam("json", hfFollowContent);//拼成post请求所需要的json格式
		getJsonData.post(mQueue, url, postValue, Follow.class);
		
	}
	
	private GetDataListener<Follow> getDataListener() {
		
		return new GetDataListener<Follow>() {

			@Override
			public void onGetStarted() {

				// Same status codes as the parent's first-page listener: 1 while loading into an
				// empty list, 0 on success, 3 on error.
				if(mListItems == null || mListItems.size() == 0) {
					// loading
					setLoadingStatus(1);
				}
			}

			@Override
			public void onGetCompleted(GetDataResult getDataResult,Follow result) {

				if(isViewDestroyed())
					return;
				dataLoadingOver();
				
				if(getDataResult.isSuccess()) {
					// ok
					setLoadingStatus(0);
					dealGetAllData(result);
					return;
				} 
				// error
				setLoadingStatus(3);
				
			}
		};
	}
	
	
	@Override
	public void dealOnListItemClick(int pos) {
		
		
	}
	
	@Override
	public void setDataOver() {
		// Replaces the FollowItemView2 default just before the parent builds the adapter.
		mContentItemClass = FollowItemView4.class;
	}
	
	@Override
	public void getMoreData() {
	
		// Requests page mCurPage+1; the parent's more-listener clears the flag and appends the
		// results.
		if (!isGetingMoreFlag) {
			isGetingMoreFlag = true;
			GetJsonData<Follow> getJsonData = new GetJsonData<Follow>() ;
			getJsonData.setOnGetDataListener(getMoreListener());
			String url = ConfigManager.instance().getUrlById("th.jx.feed.content");
			
			String hfFollowContent = FeedApi.getHfFollowContent(mFollowId, mMode, mCurPage+1);
			String postValue=GetJsonData.getPostParam("json", hfFollowContent);
			getJsonData.post(mQueue, url, postValue, Follow.class);
		}
	}
}

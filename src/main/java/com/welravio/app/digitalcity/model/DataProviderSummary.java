/*
 * Fetches a content summary and keeps the last result per ContentTargetView in memory, so repeat
 * requests can be answered without the network. getSummary either forces a fetch or tries the map
 * first. doGetSummary fetches, stores the response and relays it to the caller's listener. One
 * lazily created instance is shared, so the cache lives as long as the process.
 */
package com.welravio.app.digitalcity.model;

import com.android.volley.RequestQueue;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.bean.content.ContentTargetView;
import com.welravio.app.digitalcity.bean.summary.Summary;
import com.welravio.app.digitalcity.net.GetDataListener;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.net.GetJsonData;

import java.util.HashMap;
import java.util.Map;

public class DataProviderSummary {

	private static DataProviderSummary instance;
	
	public static DataProviderSummary getInstance() {
        if (instance == null) 
            instance = new DataProviderSummary();
        return instance;
    }
	
	private DataProviderSummary() {
		
	}
	
	public void getSummary(RequestQueue queue, final DataProviderListener<Summary> listener, 
            ContentTargetView item) {
		getSummary(queue, listener, item, false);		
	}
	
	/**
	 * With update false, a cached summary is returned at once with a SUCCESS result and no
	 * onGetStarted call. With update true, or on a cache miss, a request is made.
	 */
	public void getSummary(RequestQueue queue, final DataProviderListener<Summary> listener, 
            ContentTargetView item, final boolean update) {
		if (update) {
			doGetSummary(queue, listener, item);
		} else {
			// Lookups rely on ContentTargetView's equals and hashCode, so equal items share one
			// entry.
			Summary content = summaryMap.get(item);
			if (content != null) {
				listener.onGetCompleted(new GetDataResult(GetDataResult.SUCCESS), content);
			} else {
				doGetSummary(queue, listener, item);
			}
		}
	}
	
	/**
	 * Per-item cache filled only by doGetSummary; entries are replaced on each fetch and never
	 * removed here.
	 */
	private Map<ContentTargetView, Summary> summaryMap = new HashMap<ContentTargetView, Summary>();
	private void doGetSummary(RequestQueue queue, final DataProviderListener<Summary> listener, 
            final ContentTargetView item) {
		GetJsonData<Summary> gjd = new GetJsonData<Summary>();
		gjd.setOnGetDataListener(new GetDataListener<Summary>() {		
			@Override
			public void onGetStarted() {
				if (listener != null)
					listener.onGetStarted();
			}
			@Override
			public void onGetCompleted(GetDataResult result, Summary data) {
				// Stores the data whatever the result says. A failed fetch that yields null leaves
				// the entry null, so the next non-update call fetches again.
				summaryMap.put(item, data);
				if (listener != null)
					listener.onGetCompleted(result, data);
			}			
		});
		
		String baseUrl = ConfigManager.instance().getUrlById("th.jx.feed.summary");
    	String url = FeedApi.getSummaryUrl(baseUrl, item.getId());
    	// Body carries the item's menu id, id and handle flag.
    	String jsonValue = FeedApi.getSummaryJsonValue(item.getMenuId(), item.getId(), item.getHandleFlag());
		switch (Constants.CUR_DEBUG_MODE) {
		case Constants.SERVER:
			gjd.post(queue, url, GetJsonData.getPostParam("json", jsonValue), Summary.class);
			break;
		case Constants.PATH:
			gjd.get(queue, url, Summary.class);
			break;
		}
	}
}

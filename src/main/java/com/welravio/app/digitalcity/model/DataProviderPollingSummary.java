/*
 * Fetches a polling search summary for a content item. The URL is the summary base address plus
 * the item id. The JSON body comes from getJsonValue, which hands the item and any extra string
 * arguments to FeedApi's polling search builder. Callbacks are forwarded to an optional
 * DataProviderListener through one lazily created shared instance.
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

public class DataProviderPollingSummary {

	private static DataProviderPollingSummary instance;
	
	public static DataProviderPollingSummary getInstance() {
        if (instance == null) 
            instance = new DataProviderPollingSummary();
        return instance;
    }
	
	private DataProviderPollingSummary() {
		
	}
	
	/**
	 * Extra arguments are passed unchanged to getJsonValue; their meaning is defined by FeedApi's
	 * polling search builder.
	 */
	public void getSummary(RequestQueue queue, final DataProviderListener<Summary> listener, 
            ContentTargetView item,String... args) {
		doGetSummary(queue, listener, item,args);
	}
	
	private void doGetSummary(RequestQueue queue, final DataProviderListener<Summary> listener, 
            ContentTargetView item,String... args) {
		GetJsonData<Summary> gjd = new GetJsonData<Summary>();
		gjd.setOnGetDataListener(new GetDataListener<Summary>() {		
			@Override
			public void onGetStarted() {
				if (listener != null)
					listener.onGetStarted();
			}
			@Override
			public void onGetCompleted(GetDataResult result, Summary data) {				
				if (listener != null)
					listener.onGetCompleted(result, data);
			}			
		});
		
		String baseUrl = ConfigManager.instance().getUrlById("th.jx.feed.summary");
    	String url = FeedApi.getSummaryUrl(baseUrl, item.getId());
    	String jsonValue = getJsonValue(item, args);
		switch (Constants.CUR_DEBUG_MODE) {
		case Constants.SERVER:
			gjd.post(queue, url, GetJsonData.getPostParam("json", jsonValue), Summary.class);
			break;
		case Constants.PATH:
			gjd.get(queue, url, Summary.class);
			break;
		}
	}

	/**
	 * Builds the request body; it is used only when SERVER mode posts, since PATH mode sends a
	 * bare GET.
	 */
	protected String getJsonValue(ContentTargetView item, String... args) {
		return FeedApi.getPollingSearchSummaryJsonValue(item, args);
	}
}

/*
 * Fetches the polling rank summary for a content item in the same way as the other summary
 * providers. The URL is the summary base address plus the item id, and the JSON body is built from
 * the id and handle flag. Callbacks go to an optional DataProviderListener, and one lazily created
 * instance is shared.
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

public class DataProviderPollingRankSummary {

	private static DataProviderPollingRankSummary instance;
	
	public static DataProviderPollingRankSummary getInstance() {
        if (instance == null) 
            instance = new DataProviderPollingRankSummary();
        return instance;
    }
	
	private DataProviderPollingRankSummary() {
		
	}
	
	public void getSummary(RequestQueue queue, final DataProviderListener<Summary> listener, 
            ContentTargetView item) {
		doGetSummary(queue, listener, item);
	}
	
	private void doGetSummary(RequestQueue queue, final DataProviderListener<Summary> listener, 
            ContentTargetView item) {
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
    	// Only the item's id and handle flag go into the body, not the whole item.
    	String jsonValue = FeedApi.getPollingRankSummaryJsonValue(item.getId(),item.getHandleFlag());
		// Posts the body in SERVER mode and issues a GET without it in PATH mode; other modes send
		// nothing and no callback fires.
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

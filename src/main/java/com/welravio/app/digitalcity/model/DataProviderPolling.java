/*
 * Sends one vote to the configured app endpoint with a JSON body built from the poll, candidate,
 * member and device ids; the caller's GetDataListener receives the ResultBean directly.
 */
package com.welravio.app.digitalcity.model;

import com.android.volley.RequestQueue;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.bean.ResultBean;
import com.welravio.app.digitalcity.net.GetDataListener;
import com.welravio.app.digitalcity.net.GetJsonData;

/**
 * 投票
 * <code>DataProviderPolling</code>
 */
public class DataProviderPolling {
	private static DataProviderPolling instance;

	private DataProviderPolling() {
		
	}
	
	public static DataProviderPolling getInstance() {
        if (instance == null) 
            instance = new DataProviderPolling();
        return instance;
    }

	/**
	 * Always posts, whatever Constants.CUR_DEBUG_MODE holds, unlike the summary providers.
	 */
	public void sendPolling(RequestQueue queue, GetDataListener<ResultBean> listener, String id,
			String candidateId,String memberId,String deviceId) {
		GetJsonData<ResultBean> getJsonData = new GetJsonData<ResultBean>();
		getJsonData.setOnGetDataListener(listener);
	        
	    String url = ConfigManager.instance().getUrlById("th.jx.app");
	    String jsonValue = FeedApi.getSendPollingJsonValue(id, candidateId,memberId,deviceId);
		getJsonData.post(queue, url, GetJsonData.getPostParam("json", jsonValue), ResultBean.class);
	}
}

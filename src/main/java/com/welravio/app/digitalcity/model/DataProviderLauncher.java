/*
 * Singleton that requests the launcher data from the configured launcher URL using a JSON body
 * that takes no inputs. Start and completion go straight to the listener, and nothing is cached.
 */
package com.welravio.app.digitalcity.model;

import com.android.volley.RequestQueue;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.bean.launcher.Launcher;
import com.welravio.app.digitalcity.net.GetDataListener;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.net.GetJsonData;

/**
 * 启动页广告（mode launcher），地址为th.jx.feed.launcher
 */
public class DataProviderLauncher {

	private static DataProviderLauncher instance;

	/**
	 * Built on first use; later calls return the same object.
	 */
	public static DataProviderLauncher getInstance() {
		if (instance == null)
			instance = new DataProviderLauncher();
		return instance;
	}

	private DataProviderLauncher() {

	}

	/**
	 * Each call starts a new request; a null listener just drops the result.
	 */
	public void getLauncher(RequestQueue queue, final DataProviderListener<Launcher> listener) {
		GetJsonData<Launcher> gjd = new GetJsonData<Launcher>();
		gjd.setOnGetDataListener(new GetDataListener<Launcher>() {
			@Override
			public void onGetStarted() {
				if (listener != null)
					listener.onGetStarted();
			}

			@Override
			public void onGetCompleted(GetDataResult result, Launcher data) {
				if (listener != null)
					listener.onGetCompleted(result, data);
			}
		});

		String url = ConfigManager.instance().getUrlById("th.jx.feed.launcher");
		String jsonValue = FeedApi.getLauncherJsonValue();
		// SERVER posts the JSON under the parameter name json; PATH sends a GET to the same URL
		// without it.
		switch (Constants.CUR_DEBUG_MODE) {
		case Constants.SERVER:
			gjd.post(queue, url, GetJsonData.getPostParam("json", jsonValue), Launcher.class);
			break;
		case Constants.PATH:
			gjd.get(queue, url, Launcher.class);
			break;
		}
	}
}

/*
 * Singleton that fetches the main menu from the configured menu URL, either posting a fixed
 * request JSON or, in PATH mode, making a plain GET. Start and completion go straight to the
 * listener, and nothing is cached.
 */
package com.welravio.app.digitalcity.model;

import com.android.volley.RequestQueue;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.bean.menu.Menu;
import com.welravio.app.digitalcity.net.GetDataListener;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.net.GetJsonData;

/**
 * 主菜单（mode mainmenu），地址为th.jx.feed.menu
 */
public class DataProviderMenu {

	private static DataProviderMenu instance;

	public static DataProviderMenu getInstance() {
		if (instance == null)
			instance = new DataProviderMenu();
		return instance;
	}

	private DataProviderMenu() {

	}

	/**
	 * Each call sends its own request, so repeated calls fetch the menu again; the listener may be
	 * null.
	 */
	public void getMenu(RequestQueue queue, final DataProviderListener<Menu> listener) {
		GetJsonData<Menu> gjd = new GetJsonData<Menu>();
		gjd.setOnGetDataListener(new GetDataListener<Menu>() {
			@Override
			public void onGetStarted() {
				if (listener != null)
					listener.onGetStarted();
			}

			@Override
			public void onGetCompleted(GetDataResult result, Menu data) {
				if (listener != null)
					listener.onGetCompleted(result, data);
			}
		});

		String url = ConfigManager.instance().getUrlById("th.jx.feed.menu");
		String jsonValue = FeedApi.getMenuJsonValue();
		// A mode other than SERVER or PATH matches no case, so no request is sent and the listener
		// is never called.
		switch (Constants.CUR_DEBUG_MODE) {
		case Constants.SERVER:
			gjd.post(queue, url, GetJsonData.getPostParam("json", jsonValue), Menu.class);
			break;
		case Constants.PATH:
			gjd.get(queue, url, Menu.class);
			break;
		}
	}
}

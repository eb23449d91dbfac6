/*
 * Singleton that fetches the category list for one menu. It takes the menu id from the item's
 * params, builds both the category URL and the request JSON from it, and passes start and
 * completion straight through to the listener. Nothing is cached, so each call makes a new
 * request.
 */
package com.welravio.app.digitalcity.model;

import com.android.volley.RequestQueue;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.bean.category.Category;
import com.welravio.app.digitalcity.bean.menu.MenuTargetView;
import com.welravio.app.digitalcity.net.GetDataListener;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.net.GetJsonData;

/**
 * 菜单下的分类（mode category），菜单id取自item的params.id，地址为th.jx.feed.category
 */
public class DataProviderCategory {

	private static DataProviderCategory instance;

	public static DataProviderCategory getInstance() {
		if (instance == null)
			instance = new DataProviderCategory();
		return instance;
	}

	private DataProviderCategory() {

	}

	public void getCategory(RequestQueue queue, final DataProviderListener<Category> listener,
			MenuTargetView item) {
		GetJsonData<Category> gjd = new GetJsonData<Category>();
		gjd.setOnGetDataListener(new GetDataListener<Category>() {
			@Override
			public void onGetStarted() {
				// A null listener is allowed: the request still goes out and its result is
				// dropped.
				if (listener != null)
					listener.onGetStarted();
			}

			@Override
			public void onGetCompleted(GetDataResult result, Category data) {
				if (listener != null)
					listener.onGetCompleted(result, data);
			}
		});

		String menuId = item.getParams().getId();
		String baseUrl = ConfigManager.instance().getUrlById("th.jx.feed.category");
		String url = FeedApi.getCategoryUrl(baseUrl, menuId);
		String jsonValue = FeedApi.getCategoryJsonValue(menuId);
		// SERVER posts the JSON; PATH fetches the URL with GET, so the menu id then reaches the
		// server only through the URL.
		switch (Constants.CUR_DEBUG_MODE) {
		case Constants.SERVER:
			gjd.post(queue, url, GetJsonData.getPostParam("json", jsonValue), Category.class);
			break;
		case Constants.PATH:
			gjd.get(queue, url, Category.class);
			break;
		}
	}
}

/*
 * Fetches one page of a list and caches successful page-0 replies, keyed by the request JSON.
 * Subclasses supply that JSON through getJsonValue and may override getUrl. When update is false,
 * getContent checks the cache first; otherwise, or on a miss, it builds a GetJsonData whose
 * listener stores a successful page 0 and then forwards the result to the caller. The cache lives
 * as long as the provider instance and no shown code removes entries from it.
 */
package com.welravio.app.digitalcity.model;

import com.android.volley.RequestQueue;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.bean.category.CategoryTargetView;
import com.welravio.app.digitalcity.net.GetDataListener;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.net.GetJsonData;

import java.util.HashMap;
import java.util.Map;

/**
 * 分页列表数据的基类：子类只给出请求的JSON（getJsonValue），页码从0开始。
 * 第0页成功取到的数据按请求内容保存，update为false时同样的请求直接返回保存的数据。
 */
public abstract class BaseDataProviderContent<T> {

	private Class<T> mClass;
	/**
	 * Keyed by the whole JSON string, so page 0 of two categories, or of one menu with different
	 * filter args, is cached separately.
	 */
	private Map<String, T> mFirstPageMap = new HashMap<String, T>();

	protected BaseDataProviderContent(Class<T> clazz) {
		mClass = clazz;
	}

	public void getContent(RequestQueue queue, DataProviderListener<T> listener,
			CategoryTargetView item, int page) {
		getContent(queue, listener, item, page, false);
	}

	public void getContent(RequestQueue queue, final DataProviderListener<T> listener,
			CategoryTargetView item, final int page, boolean update, String... args) {
		final String jsonValue = getJsonValue(item, page, args);
		// Only page 0 is ever served from the cache; later pages and forced updates skip it.
		if (!update && page == 0) {
			T content = mFirstPageMap.get(jsonValue);
			if (content != null) {
				if (listener != null)
					listener.onGetCompleted(new GetDataResult(GetDataResult.SUCCESS), content);
				return;
			}
		}

		GetJsonData<T> gjd = new GetJsonData<T>();
		gjd.setOnGetDataListener(new GetDataListener<T>() {
			@Override
			public void onGetStarted() {
				if (listener != null)
					listener.onGetStarted();
			}

			@Override
			public void onGetCompleted(GetDataResult result, T data) {
				// Failed replies aren't stored, so the next non-forced call for page 0 tries the
				// network again.
				if (page == 0 && result.isSuccess()) {
					mFirstPageMap.put(jsonValue, data);
				}
				if (listener != null)
					listener.onGetCompleted(result, data);
			}
		});

		String url = getUrl(item, page);
		// SERVER posts the JSON, while PATH makes a plain GET on the same URL, where the JSON
		// still serves as the cache key.
		switch (Constants.CUR_DEBUG_MODE) {
		case Constants.SERVER:
			gjd.post(queue, url, GetJsonData.getPostParam("json", jsonValue), mClass);
			break;
		case Constants.PATH:
			gjd.get(queue, url, mClass);
			break;
		}
	}

	/**
	 * 列表数据的地址，默认为th.jx.feed.content
	 */
	protected String getUrl(CategoryTargetView item, int page) {
		String baseUrl = ConfigManager.instance().getUrlById("th.jx.feed.content");
		return FeedApi.getContentUrl(baseUrl, item.getMenuId(), page);
	}

	protected abstract String getJsonValue(CategoryTargetView item, int page, String... args);
}

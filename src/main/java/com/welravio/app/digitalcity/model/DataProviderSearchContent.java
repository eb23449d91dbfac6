/*
 * Builds the request body for keyword search pages from the item's menu id, the page number and
 * the keyword, inheriting everything else from DataProviderContent.
 */
package com.welravio.app.digitalcity.model;

import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.bean.category.CategoryTargetView;

/**
 * 按关键字搜索的内容列表（mode search），args[0]为关键字
 */
public class DataProviderSearchContent extends DataProviderContent {

	private static DataProviderSearchContent instance;

	public static DataProviderSearchContent getInstance() {
		if (instance == null)
			instance = new DataProviderSearchContent();
		return instance;
	}

	protected DataProviderSearchContent() {
		super();
	}

	@Override
	protected String getJsonValue(CategoryTargetView item, int page, String... args) {
		// Callers must pass the keyword as the first extra argument; a call with no extra
		// arguments throws ArrayIndexOutOfBoundsException.
		return FeedApi.getSearchContentJsonValue(item.getMenuId(), page, args[0]);
	}
}

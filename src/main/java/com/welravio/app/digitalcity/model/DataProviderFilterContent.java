/*
 * Singleton content provider whose request JSON adds three caller arguments to the menu id and
 * page, keeping the parent's URL. Its own instance field gives it a page-0 cache separate from
 * DataProviderContent's.
 */
package com.welravio.app.digitalcity.model;

import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.bean.category.CategoryTargetView;

/**
 * 带筛选条件的内容列表（mode filtercontent）：args为纬度、经度和筛选条件的JSON片段
 */
public class DataProviderFilterContent extends DataProviderContent {

	private static DataProviderFilterContent instance;

	public static DataProviderFilterContent getInstance() {
		if (instance == null)
			instance = new DataProviderFilterContent();
		return instance;
	}

	protected DataProviderFilterContent() {
		super();
	}

	@Override
	protected String getJsonValue(CategoryTargetView item, int page, String... args) {
		// At least three args must be passed, so the four-parameter getContent, which passes none,
		// throws ArrayIndexOutOfBoundsException here.
		return FeedApi.getContentFilterJsonValue(item.getMenuId(), args[0], args[1], args[2], page);
	}
}

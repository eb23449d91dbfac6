/*
 * Singleton provider for a menu's or category's content list that reuses the base class's page-0
 * cache and its default content URL; the request JSON carries the menu id, the category id and the
 * page.
 */
package com.welravio.app.digitalcity.model;

import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.bean.category.CategoryTargetView;
import com.welravio.app.digitalcity.bean.content.Content;

/**
 * 菜单/分类下的内容列表（mode content），item的menuId为菜单，id为分类
 */
public class DataProviderContent extends BaseDataProviderContent<Content> {

	private static DataProviderContent instance;

	public static DataProviderContent getInstance() {
		if (instance == null)
			instance = new DataProviderContent();
		return instance;
	}

	/**
	 * Protected so that DataProviderFilterContent can extend it.
	 */
	protected DataProviderContent() {
		super(Content.class);
	}

	@Override
	protected String getJsonValue(CategoryTargetView item, int page, String... args) {
		return FeedApi.getContentJsonValue(item.getMenuId(), item.getId(), page);
	}
}

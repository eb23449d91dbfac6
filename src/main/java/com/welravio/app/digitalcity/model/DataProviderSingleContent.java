/*
 * Remembers, in memory only, the category parameters last stored for each menu, through one lazily
 * created shared instance.
 */
package com.welravio.app.digitalcity.model;

import com.welravio.app.digitalcity.bean.category.CategoryTargetView;
import com.welravio.app.digitalcity.bean.menu.MenuTargetView;

import java.util.HashMap;
import java.util.Map;

/**
 * 单页内容菜单：记住每个菜单对应的分类参数，下次打开同一菜单时沿用
 */
public class DataProviderSingleContent {

	private static DataProviderSingleContent instance;
	/**
	 * Lookups use MenuTargetView's equals and hashCode, so whether a menu matches an earlier entry
	 * depends on how those methods compare instances.
	 */
	private Map<MenuTargetView, CategoryTargetView> mTargetMap = new HashMap<MenuTargetView, CategoryTargetView>();

	public static DataProviderSingleContent getInstance() {
		if (instance == null)
			instance = new DataProviderSingleContent();
		return instance;
	}

	private DataProviderSingleContent() {

	}

	/**
	 * Returns null until addCategoryTargetView stores a value for this menu; a later store for the
	 * same menu replaces it.
	 */
	public CategoryTargetView getCategoryTargetView(MenuTargetView item) {
		return mTargetMap.get(item);
	}

	public void addCategoryTargetView(MenuTargetView item, CategoryTargetView target) {
		mTargetMap.put(item, target);
	}
}

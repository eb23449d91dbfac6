/*
 * Wraps the category list of one menu in BaseBean's generic payload. ContentData names the menu
 * and a type, and holds the CategoryItem array.
 */
package com.welravio.app.digitalcity.bean.category;

import com.welravio.app.digitalcity.bean.BaseBean;

/**
 * Categories (tabs or filters) of one menu.
 */
public class Category extends BaseBean<Category.ContentData> {

	public class ContentData {
		private String menuId;
		private String type;
		private CategoryItem[] items;

		public String getMenuId() {
			return menuId;
		}

		public String getType() {
			return type;
		}

		public CategoryItem[] getItems() {
			return items;
		}
	}
}

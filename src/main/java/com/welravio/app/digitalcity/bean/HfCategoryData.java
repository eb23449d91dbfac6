/*
 * Holds one shared Content object for the process and derives lookups from its item array: an
 * item's position by id, and arrays of titles and ids in item order. setContent must run before
 * any lookup, because each lookup reads content without a null check.
 */
package com.welravio.app.digitalcity.bean;

import com.welravio.app.digitalcity.bean.content.Content;
import com.welravio.app.digitalcity.bean.content.ContentItem;

public class HfCategoryData {
	private static HfCategoryData instance;
	private Content content;

	private HfCategoryData() {
	}

	public static HfCategoryData getInstance() {
		if (instance == null)
			instance = new HfCategoryData();
		return instance;
	}

	public Content getContent() {
		return content;
	}

	public void setContent(Content content) {
		this.content = content;
	}

	/**
	 * Returns the index of the first item whose id equals the argument. It also returns 0 when
	 * nothing matches or there are no items, so a miss looks the same as a match on the first
	 * item.
	 */
	public int getPositionById(String id) {
		int pos = 0;
		ContentItem[] items = content.getContent().getItems();
		if (items != null && items.length > 0) {
			for (int i = 0; i < items.length; i++) {
				if (id.equals(items[i].getId())) {
					pos = i;
					break;
				}
			}
		}
		return pos;
	}

	/**
	 * Returns null rather than an empty array when there are no items; otherwise index i holds
	 * item i's title, lining up with getIds and getPositionById.
	 */
	public String[] getTitleData() {
		String[] data = null;
		ContentItem[] items = content.getContent().getItems();
		if (items != null && items.length > 0) {
			int size = items.length;
			if (size > 0) {
				data = new String[size];
				for (int i = 0; i < size; i++) {
					data[i] = items[i].getTitle();
				}
			}
		}
		return data;
	}

	public String[] getIds() {
		String[] ids = null;
		ContentItem[] items = content.getContent().getItems();
		if (items != null && items.length > 0) {
			int size = items.length;
			if (size > 0) {
				ids = new String[size];
				for (int i = 0; i < size; i++) {
					ids[i] = items[i].getId();
				}
			}
		}
		return ids;
	}
}

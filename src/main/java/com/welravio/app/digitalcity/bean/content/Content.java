/*
 * Wraps one page of rows in BaseBean's generic payload. The page numbers sit on the outer bean,
 * and the rows are in ContentData.
 */
package com.welravio.app.digitalcity.bean.content;

import com.welravio.app.digitalcity.bean.BaseBean;

/**
 * One page of content items of a menu or category.
 */
public class Content extends BaseBean<Content.ContentData> {
	private int totalPage;
	private int currentPage;

	public int getTotalPage() {
		return totalPage;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	/**
	 * Four separate arrays of the same row type, for plain, gallery, ad and question rows; each is
	 * null until set.
	 */
	public class ContentData {
		private ContentItem[] items;
		private ContentItem[] galleryItems;
		private ContentItem[] adItems;
		private ContentItem[] questionItems;

		public ContentItem[] getItems() {
			return items;
		}

		public ContentItem[] getGalleryItems() {
			return galleryItems;
		}

		public ContentItem[] getAdItems() {
			return adItems;
		}

		public ContentItem[] getQuestionItems() {
			return questionItems;
		}
	}
}

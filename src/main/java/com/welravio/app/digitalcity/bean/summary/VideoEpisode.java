/*
 * Wraps one page of a programme's episodes in BaseBean's generic payload, with totalPage and
 * currentPage on the outer bean for paging.
 */
package com.welravio.app.digitalcity.bean.summary;

import com.welravio.app.digitalcity.bean.BaseBean;
import com.welravio.app.digitalcity.bean.content.ContentItem;

/**
 * One page of a video programme's episodes.
 */
public class VideoEpisode extends BaseBean<VideoEpisode.ContentData> {
	private int totalPage;
	private int currentPage;

	public int getTotalPage() {
		return totalPage;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public class ContentData {
		/**
		 * The episodes come as ContentItem rows, not EpisodeItem, so they carry the list row
		 * fields.
		 */
		private ContentItem[] items;

		public ContentItem[] getItems() {
			return items;
		}
	}
}

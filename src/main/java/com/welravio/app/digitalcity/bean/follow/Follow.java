/*
 * Wraps one page of follow items in BaseBean's generic payload. totalPage and currentPage sit on
 * the outer bean, beside the FollowItem array in ContentData.
 */
package com.welravio.app.digitalcity.bean.follow;

import com.welravio.app.digitalcity.bean.BaseBean;

/**
 * One page of follow items (comments, follows).
 */
public class Follow extends BaseBean<Follow.ContentData> {
	private int totalPage;
	private int currentPage;

	public int getTotalPage() {
		return totalPage;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public class ContentData {
		private FollowItem[] items;

		public FollowItem[] getItems() {
			return items;
		}
	}
}

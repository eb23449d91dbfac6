/*
 * Wraps the link answer in BaseBean's generic payload; ContentData holds an array of
 * FollowLinkItem, each carrying one link string.
 */
package com.welravio.app.digitalcity.bean.summary;

import com.welravio.app.digitalcity.bean.BaseBean;

/**
 * Answer to a link request.
 */
public class FollowLinkContent extends BaseBean<FollowLinkContent.ContentData> {

	public class ContentData {
		private FollowLinkItem[] items;

		public FollowLinkItem[] getItems() {
			return items;
		}
	}
}

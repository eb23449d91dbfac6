package com.welravio.app.digitalcity.bean.summary;

/**
 * A link to open.
 */
public class FollowLinkItem {
	private String followLink;

	public String getFollowLink() {
		return followLink;
	}
}

/*
 * Describes how to fetch the logged-in user's follow posts page by page: the menu id and page go
 * into a URL built from the configured base address, while the category id, stored user id and
 * page go into the request body.
 */
package com.welravio.app.digitalcity.model;

import com.welravio.app.digitalcity.MyApplication;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.bean.category.CategoryTargetView;
import com.welravio.app.digitalcity.bean.follow.Follow;
import com.welravio.app.digitalcity.common.PreferenceUtil;

/**
 * 当前登录用户的跟帖列表（mode myfollows），item的id为其下的分类
 */
public class DataProviderMyFollowContent extends BaseDataProviderContent<Follow> {

	private static DataProviderMyFollowContent instance;

	public static DataProviderMyFollowContent getInstance() {
		if (instance == null)
			instance = new DataProviderMyFollowContent();
		return instance;
	}

	protected DataProviderMyFollowContent() {
		// Passes Follow.class so the base class has the concrete element type, which its generic
		// parameter alone does not carry at runtime.
		super(Follow.class);
	}

	@Override
	protected String getUrl(CategoryTargetView item, int page) {
		String baseUrl = ConfigManager.instance().getUrlById("th.jx.feed.follows");
		return FeedApi.getMyFollowUrl(baseUrl, item.getMenuId(), page);
	}

	@Override
	protected String getJsonValue(CategoryTargetView item, int page, String... args) {
		// Looked up on every call, so each page request uses the currently stored user id.
		String memberId = PreferenceUtil.getInstance(MyApplication.getInstance()).getString("preference_user_id");
		return FeedApi.getMyFollowJsonValue(item.getId(), memberId, page);
	}
}

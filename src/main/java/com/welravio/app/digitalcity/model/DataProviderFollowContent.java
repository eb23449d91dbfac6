/*
 * Singleton provider for a follow list that keeps the base class's paging and page-0 cache but
 * swaps in the follows URL, built from the menu id and page, and a JSON body that also carries the
 * item id.
 */
package com.welravio.app.digitalcity.model;

import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.bean.category.CategoryTargetView;
import com.welravio.app.digitalcity.bean.follow.Follow;

/**
 * 跟帖/关注列表（mode follow），地址为th.jx.feed.follows
 */
public class DataProviderFollowContent extends BaseDataProviderContent<Follow> {

	private static DataProviderFollowContent instance;

	public static DataProviderFollowContent getInstance() {
		if (instance == null)
			instance = new DataProviderFollowContent();
		return instance;
	}

	protected DataProviderFollowContent() {
		super(Follow.class);
	}

	@Override
	protected String getUrl(CategoryTargetView item, int page) {
		String baseUrl = ConfigManager.instance().getUrlById("th.jx.feed.follows");
		return FeedApi.getFollowUrl(baseUrl, item.getMenuId(), page);
	}

	@Override
	protected String getJsonValue(CategoryTargetView item, int page, String... args) {
		// The item id goes only into the JSON, not the URL, so it is what keeps two items under
		// one menu apart in the cache.
		return FeedApi.getFollowJsonValue(item.getMenuId(), item.getId(), page);
	}
}

/*
 * Builds the request body for list pages of the logged-in user's own content; loading is
 * inherited, and only the body, made from the item, the page and the stored user id, differs.
 */
package com.welravio.app.digitalcity.model;

import com.welravio.app.digitalcity.MyApplication;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.bean.category.CategoryTargetView;
import com.welravio.app.digitalcity.common.PreferenceUtil;

/**
 * 当前用户自己的内容（收藏、动态、拍客等）：item的menuId（如myfavorites、mymoments）作为mode，
 * id为其下的分类，用户为已登录用户
 */
public class DataProviderMyContent extends DataProviderContent {

	private static DataProviderMyContent instance;

	public static DataProviderMyContent getInstance() {
		if (instance == null)
			instance = new DataProviderMyContent();
		return instance;
	}

	protected DataProviderMyContent() {
		super();
	}

	@Override
	protected String getJsonValue(CategoryTargetView item, int page, String... args) {
		// Read on each call rather than cached, so every page request carries whichever user id is
		// stored at that moment.
		String memberId = PreferenceUtil.getInstance(MyApplication.getInstance()).getString("preference_user_id");
		return FeedApi.getMyContentJsonValue(item.getMenuId(), item.getId(), memberId, page);
	}
}

/*
 * Supplies the JSON body for a content search, reusing BaseDataProviderContent's fetching; callers
 * get one lazily created shared instance.
 */
package com.welravio.app.digitalcity.model;

import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.bean.category.CategoryTargetView;
import com.welravio.app.digitalcity.bean.content.Content;

public class HfSearchDataProviderContent extends BaseDataProviderContent<Content> {

	private static HfSearchDataProviderContent instance;
	
	public static HfSearchDataProviderContent getInstance() {
        if (instance == null) 
            instance = new HfSearchDataProviderContent(Content.class);
        return instance;
    }
	
	protected HfSearchDataProviderContent(Class<Content> clazz) {
		super(clazz);
	}
	
	@Override
	protected String getJsonValue(CategoryTargetView item, int page, String... args) {
		// Needs at least one extra argument; calling with none throws
		// ArrayIndexOutOfBoundsException.
		return FeedApi.getHfSearchContentJsonValue(item.getMenuId(), item.getId(), page, args[0]);
	}
}

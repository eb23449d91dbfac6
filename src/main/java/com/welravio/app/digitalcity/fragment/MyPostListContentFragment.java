/*
 * Lists the current user's posts from the same DataProviderMyContent singleton used for favorites.
 * A tap opens the detail activity that matches the item's target view type, passing the item id
 * and menu id.
 */
package com.welravio.app.digitalcity.fragment;

import android.content.Intent;

import com.welravio.app.digitalcity.activity.SummaryCommodityActivity;
import com.welravio.app.digitalcity.activity.SummaryImageActivity;
import com.welravio.app.digitalcity.activity.SummaryLocalCityActivity;
import com.welravio.app.digitalcity.activity.SummaryNewsActivity;
import com.welravio.app.digitalcity.activity.SummaryVideoActivity;
import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.bean.content.ContentTargetView;
import com.welravio.app.digitalcity.model.DataProviderContent;
import com.welravio.app.digitalcity.model.DataProviderMyContent;

public class MyPostListContentFragment extends PostListContentFragment {

    @Override
    public DataProviderContent getDataProvider() {
        return DataProviderMyContent.getInstance();
    }

    @Override
    protected void toSummaryActivity(ContentItem contentItem) {

        Intent intent = new Intent();
        Class<?> targetActivity = null;
        ContentTargetView targetView = contentItem.getTargetView();
        String id = targetView.getId();

        String type = targetView.getType();
        // Types are compared case-insensitively. A null or unrecognised type starts nothing,
        // because the extras are added only once an activity has been chosen.
        if (type != null) {
            if (type.equalsIgnoreCase("news")) {
                targetActivity = SummaryNewsActivity.class;
            } else if (type.equalsIgnoreCase("photo")) {
                targetActivity = SummaryImageActivity.class;
            } else if (type.equalsIgnoreCase("player")) {
                targetActivity = SummaryVideoActivity.class;
            } else if (type.equalsIgnoreCase("commodity")) {
                targetActivity = SummaryCommodityActivity.class;
            } else if (type.equalsIgnoreCase("localView")) {
                targetActivity = SummaryLocalCityActivity.class;
            }

            if (targetActivity != null) {
                intent.putExtra("INTENT_KEY_PARAM", id);
                intent.putExtra("INTENT_KEY_MENU_ID", targetView.getMenuId());
                intent.setClass(getActivity(), targetActivity);
                getActivity().startActivity(intent);
            }
        }
    }
}

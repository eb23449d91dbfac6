/*
 * Lists the current user's follows from the DataProviderMyFollowContent singleton. Once the data
 * is set, setDataOver stamps every item with a User built from the stored name and avatar. A tap
 * opens a detail activity chosen by the target view type. A long press hands the position to
 * deleteFollow.
 */
package com.welravio.app.digitalcity.fragment;

import android.content.Intent;

import com.welravio.app.digitalcity.activity.SummaryCommodityActivity;
import com.welravio.app.digitalcity.activity.SummaryImageActivity;
import com.welravio.app.digitalcity.activity.SummaryLocalCityActivity;
import com.welravio.app.digitalcity.activity.SummaryNewsActivity;
import com.welravio.app.digitalcity.activity.SummaryVideoActivity;
import com.welravio.app.digitalcity.bean.content.ContentTargetView;
import com.welravio.app.digitalcity.bean.follow.Follow;
import com.welravio.app.digitalcity.bean.follow.FollowItem;
import com.welravio.app.digitalcity.bean.follow.User;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.model.BaseDataProviderContent;
import com.welravio.app.digitalcity.model.DataProviderMyFollowContent;

public class MyFollowListContentFragment extends FollowListContentFragment {

    @Override
    public BaseDataProviderContent<Follow> getDataProvider() {
        return DataProviderMyFollowContent.getInstance();
    }

    @Override
    public void setDataOver() {
        PreferenceUtil pu = PreferenceUtil.getInstance(getActivity());
        // A single User object is shared by every item in the list.
        User user = new User();
        user.setuHead(pu.getString("preference_users_face_url"));
        user.setuName(pu.getString("preference_user_name"));
        for (FollowItem item : getListItems()) {
            item.setUser(user);
        }
    }

    @Override
    public void dealOnListItemClick(int pos) {
        // The position indexes getListItems() directly, with no offset.
        toSummaryActivity(getListItems().get(pos));
    }

    @Override
    public boolean dealOnListItemLongClick(int pos) {
        deleteFollow(pos);
        return true;
    }

    private void toSummaryActivity(FollowItem contentItem) {

        Intent intent = new Intent();
        Class<?> targetActivity = null;
        ContentTargetView targetView = contentItem.getTargetView();
        String id = targetView.getId();

        String type = targetView.getType();
        // A null or unmatched type opens nothing. "localview" is written in lower case, but
        // equalsIgnoreCase matches it the same way as the other types.
        if (type != null) {
            if (type.equalsIgnoreCase("news")) {
                targetActivity = SummaryNewsActivity.class;
            } else if (type.equalsIgnoreCase("photo")) {
                targetActivity = SummaryImageActivity.class;
            } else if (type.equalsIgnoreCase("player")) {
                targetActivity = SummaryVideoActivity.class;
            } else if (type.equalsIgnoreCase("commodity")) {
                targetActivity = SummaryCommodityActivity.class;
            } else if (type.equalsIgnoreCase("localview")) {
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

    @Override
    public String getMenuId() {
        // Uses this list's own menu id from mParams.
        return mParams.getId();
    }
}

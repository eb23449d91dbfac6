/*
 * Lists the current user's favorites from the DataProviderMyContent singleton. A tap opens a
 * detail activity chosen by the item's target view type. A long press asks for confirmation and
 * then sends a delete request. On success it removes the row, clears that item's per-user like
 * flag in preferences and refreshes the list.
 */
package com.welravio.app.digitalcity.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.activity.SummaryCommodityActivity;
import com.welravio.app.digitalcity.activity.SummaryImageActivity;
import com.welravio.app.digitalcity.activity.SummaryLocalCityActivity;
import com.welravio.app.digitalcity.activity.SummaryNewsActivity;
import com.welravio.app.digitalcity.activity.SummaryVideoActivity;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.api.Provider;
import com.welravio.app.digitalcity.base.ProviderListener;
import com.welravio.app.digitalcity.bean.ProviderResult;
import com.welravio.app.digitalcity.bean.ResultBean;
import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.bean.content.ContentTargetView;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.common.UiUtil;
import com.welravio.app.digitalcity.model.DataProviderContent;
import com.welravio.app.digitalcity.model.DataProviderMyContent;

public class MyFavoritListContentFragment extends ListContentFragment {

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
        // Types are matched case-insensitively. A null or unrecognised type opens nothing, and the
        // id and menu id go out as extras only when an activity was chosen.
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

    @Override
    public boolean dealOnListItemLongClick(int pos) {
        // Returning true consumes the long press.
        deleteItem(pos);
        return true;
    }

    protected void deleteItem(final int pos) {
        // The positive button sends the delete request; the negative listener is empty.
        UiUtil.getDialog(getActivity(), R.string.notice, R.string.notice_config_delete,
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendDeleteItem(pos);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    protected void sendDeleteItem(final int pos) {
        // A new Provider is made for each request, and its listener handles the parsed ResultBean.
        Provider<ResultBean> pd = new Provider<ResultBean>();
        pd.setOnProvderListener(new ProviderListener<ResultBean>() {

            @Override
            public void onGetStarted() {

            }

            @Override
            public void onGetCompleted(ProviderResult result) {

            }

            @Override
            public void onDataChanged(ResultBean data) {
                // Comparing against the constant first means a null status counts as a failure.
                if ("success".equals(data.getStatus())) {
                    Toast.makeText(getActivity(), R.string.delete_success, Toast.LENGTH_SHORT)
                            .show();
                    // Removes the row at the position captured when the delete began; the removed
                    // item supplies the id for the like key.
                    ContentItem item = getListItems().remove(pos);
                    // 重置喜欢label
                    if (item != null) {
                        PreferenceUtil pu = PreferenceUtil.getInstance(getActivity());
                        String user_id = pu.getString("preference_user_id");
                        // The like key joins the user id, the target view id and "_like". For
                        // example, user "u7" and id "123" give "u7123_like".
                        String likeId = user_id + item.getTargetView().getId() + "_like";
                        pu.setBoolean(likeId, false);
                    }
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(getActivity(), R.string.delete_faliure, Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
        // The endpoint comes from the configuration; the request body carries this list's menu id
        // and the id of the row at pos.
        String url = ConfigManager.instance().getUrlById("th.jx.app");
        String jsonKey = FeedApi.getdeleteFavoritJsonValue(mParams.getId(),
                getListItems().get(pos).getId());
        pd.get(mQueue, url, jsonKey, ResultBean.class);
    }
}

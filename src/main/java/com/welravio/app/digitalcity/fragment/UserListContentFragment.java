/*
 * Loads a paged list of users for the person-centre column whose id is in mParams, sending the
 * stored login id and mPersonId with each request. getAllData and getMoreData each build a
 * GetJsonData and send it through post, with page 0 for the first load and mCurPage + 1 for the
 * next. Rows use FollowItemView4, a tap opens that user's person centre, and a long press is left
 * unconsumed.
 */
package com.welravio.app.digitalcity.fragment;

import android.app.Activity;
import android.os.Bundle;

import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.bean.follow.Follow;
import com.welravio.app.digitalcity.bean.follow.User;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.common.UiUtil;
import com.welravio.app.digitalcity.net.GetDataListener;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.net.GetJsonData;
import com.welravio.app.digitalcity.ui.FollowItemView4;

/**
 * 用户列表（个人中心中的关注、粉丝等）：按 "personalcenter" 请求参数中栏目id对应的用户，
 * 被查看的人由 "INTENT_KEY_PERSON_ID" 给出。每行一个用户，点击进入其个人中心。
 */
public class UserListContentFragment extends FollowListContentFragment {

	private String mPersonId;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Stays null when no arguments are given, and post then sends it as it is.
			mPersonId = bundle.getString("INTENT_KEY_PERSON_ID");
		}
	}

	@Override
	public void getAllData(boolean forceUpdate) {
		GetJsonData<Follow> getJsonData = new GetJsonData<Follow>();
		getJsonData.setOnGetDataListener(new GetDataListener<Follow>() {

			@Override
			public void onGetStarted() {
				// The loading state is shown only when nothing is listed yet, so reloading over
				// existing rows keeps them visible.
				if (mListItems == null || mListItems.size() == 0) {
					setLoadingStatus(1);
				}
			}

			@Override
			public void onGetCompleted(GetDataResult getDataResult, Follow result) {
				// The reply can arrive after the view is destroyed; returning here keeps the
				// callback from touching views that are gone.
				if (isViewDestroyed()) {
					return;
				}
				dataLoadingOver();
				if (getDataResult.isSuccess()) {
					setLoadingStatus(0);
					dealGetAllData(result);
				} else {
					setLoadingStatus(3);
				}
			}
		});
		post(getJsonData, 0);
	}

	@Override
	public void getMoreData() {
		// The flag stops a second request for the same next page from starting while one is still
		// pending.
		if (!isGetingMoreFlag) {
			isGetingMoreFlag = true;
			GetJsonData<Follow> getJsonData = new GetJsonData<Follow>();
			getJsonData.setOnGetDataListener(getMoreListener());
			post(getJsonData, mCurPage + 1);
		}
	}

	private void post(GetJsonData<Follow> getJsonData, int page) {
		// Every page goes to the same th.jx.app address; the column, viewer, viewed person and
		// page all travel in the JSON body.
		String memberId = PreferenceUtil.getInstance(getActivity()).getString("preference_user_id");
		String url = ConfigManager.instance().getUrlById("th.jx.app");
		String jsonValue = FeedApi.getPersonCenterContentJsonValue(mParams.getId(), memberId, mPersonId, page);
		getJsonData.post(mQueue, url, GetJsonData.getPostParam("json", jsonValue), Follow.class);
	}

	@Override
	public void setDataOver() {
		mContentItemClass = FollowItemView4.class;
	}

	@Override
	public void dealOnListItemClick(int pos) {
		// Rows whose item has no user are ignored when tapped.
		User user = mListItems.get(pos).getUser();
		if (user != null) {
			UiUtil.JumpToPersonCenter(getActivity(), user.getuid());
		}
	}

	@Override
	public boolean dealOnListItemLongClick(int pos) {
		// Returning false leaves the long press unconsumed.
		return false;
	}
}

/*
 * Reuses the post list of PostListContentFragment for paike items. Delete and like requests go to
 * the paike endpoints of SendApi, and "more" opens PaikerActivity with the list item.
 */
package com.welravio.app.digitalcity.fragment;

import android.content.Intent;

import com.welravio.app.digitalcity.activity.PaikerActivity;
import com.welravio.app.digitalcity.api.SendApi;

/**
 * 拍客列表：与PostListContentFragment相同，删除和点赞发往拍客的接口，“更多”打开该条拍客。
 */
public class PaikeListContentFragment extends PostListContentFragment {

	@Override
	public void doDeletePost(int pos, String id) {
		// The listener obtained for pos lets the base class update the matching row when the reply
		// arrives.
		SendApi.deletePaike(mQueue, getDelPostListener(pos), id);
	}

	@Override
	public void doLikePost(int pos, String id, String uid) {
		SendApi.likePaike(mQueue, getLikePostListener(pos, id), id, uid);
	}

	@Override
	public void onMoreClicked(String id, int pos) {
		Intent intent = new Intent(getActivity(), PaikerActivity.class);
		// The whole list item at pos is passed; the id argument is not used for this.
		intent.putExtra("item", getListItems().get(pos));
		startActivity(intent);
	}
}

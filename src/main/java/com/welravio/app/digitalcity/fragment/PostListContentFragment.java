/*
 * Shows a list of posts and acts as the adapter's OnPostActionListener for deleting, sharing,
 * liking and replying to a post, and for opening its full follow list. Actions that need a login
 * check a stored preference flag first. Each server call goes through the Volley queue made in
 * onCreate. Its listener shows the progress dialog on start and, if the view still exists,
 * dismisses it, patches the list item at the captured position and calls updateDataChanged.
 * onReplayClicked stores the reply target in fields, which the comment dialog's send and the
 * delete/copy menu read later.
 */
package com.welravio.app.digitalcity.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.activity.SummaryFollowActivity;
import com.welravio.app.digitalcity.adapter.MyPostListAdapter;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.api.SendApi;
import com.welravio.app.digitalcity.base.BaseViewGroup;
import com.welravio.app.digitalcity.bean.DownLoadItem;
import com.welravio.app.digitalcity.bean.ResultBean;
import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.bean.follow.User;
import com.welravio.app.digitalcity.bean.summary.Summary;
import com.welravio.app.digitalcity.common.MomentsDownloadManager;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.common.ShareCommon;
import com.welravio.app.digitalcity.common.UiUtil;
import com.welravio.app.digitalcity.interfaces.OnPostActionListener;
import com.welravio.app.digitalcity.net.GetDataListener;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.ui.ContentItemPaikeView;
import com.welravio.app.digitalcity.ui.ContentItemPaikeView1;
import com.welravio.app.digitalcity.ui.ContentItemPostView;
import com.welravio.app.digitalcity.ui.ContentItemPostView2;
import com.welravio.app.digitalcity.ui.dialog.CommentDialog;

import java.io.File;

public class PostListContentFragment extends ListContentFragment implements
		OnPostActionListener {

	protected RequestQueue mQueue;

	/**
	 * Reply target stored by onReplayClicked: the id to reply to, its author, whether deleting is
	 * allowed, the post's list position and the follow's index within that post's hot follows.
	 */
	private String replayId;
	private User replayToUser;
	private boolean replayFlag;
	private int replayIndex;
	private int replayFollowIndex;
	private ImageView mSendBt;

	private AlertDialog mAlertDialog;
	/**
	 * Menu item positions match dealAlertSelected's switch: 0 deletes the selected follow and 1
	 * copies its text.
	 */
	private String[] mAlertContents = { "删除", "复制" };

	private Dialog mSendingDialog;

	/**
	 * Keeps the refresh loop in updateView going; set in onStart and cleared in onStop.
	 */
	private boolean updateFlag = false;

	private CommentDialog mCommentDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mQueue = Volley.newRequestQueue(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The send button found here also serves as the Handler host for the refresh loop's
		// postDelayed calls.
		View view = inflater.inflate(R.layout.content_fragment_postlist, null);
		mSendBt = (ImageView) view
				.findViewById(R.id.content_fragment_post_replay_bt);

		// The delete/copy menu is built once per view and is shown only when the user taps a
		// follow they wrote and may delete.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setItems(mAlertContents, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dealAlertSelected(which);
			}
		});
		mAlertDialog = builder.create();
		mAlertDialog.setCanceledOnTouchOutside(true);

		mSendingDialog = UiUtil.getProgressDialog(getActivity());

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();

		updateFlag = true;
		updateView();
	}

	@Override
	public void onStop() {
		super.onStop();

		ShareCommon.getInstance().statusChange2Pause();

		updateFlag = false;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// The dialogs belong to the destroyed view, so they are dropped here; listeners check
		// isViewDestroyed before touching them.
		mAlertDialog = null;
		mSendingDialog = null;
	}

	@Override
	public void onDetach() {
		super.onDetach();

		mQueue.cancelAll();
		mQueue.stop();
		mQueue = null;
		mAlertDialog = null;
		mAlertContents = null;
		mSendingDialog = null;
	}

	// Refreshes the list every second while the fragment is started
	private void updateView() {
		// First refresh comes 1500 ms after start, then every 1000 ms. When onStop clears
		// updateFlag, the chain ends after its next run because that run does not reschedule
		// itself.
		mSendBt.postDelayed(new Runnable() {
			@Override
			public void run() {
				updateDataChanged();
				if (updateFlag)
					mSendBt.postDelayed(this, 1000);
			}
		}, 1500);
	}

	/**
	 * Picks the row view class from the list type. For example "paiker" with APP_TYPE 5, 6 or 0
	 * uses ContentItemPaikeView1, and with any other APP_TYPE uses ContentItemPaikeView. An empty
	 * or unrecognised type sets no adapter.
	 */
	@Override
	public void onInitListViewDataOver(String type) {
		Class<? extends BaseViewGroup<ContentItem>> TypeClass = null;
		if (!TextUtils.isEmpty(type)) {
			if (type.equals("post")) {
				TypeClass = ContentItemPostView.class;
			} else if (type.equals("post_2")) {
				TypeClass = ContentItemPostView2.class;
			} else if (type.equals("paiker")) {
				if (Constants.APP_TYPE == 5
						|| Constants.APP_TYPE == 6
						|| Constants.APP_TYPE == 0) {
					TypeClass = ContentItemPaikeView1.class;
				} else {
					TypeClass = ContentItemPaikeView.class;
				}
			}
			if (TypeClass != null) {
				MyPostListAdapter adapter = new MyPostListAdapter(getActivity(),
						TypeClass, getListItems(), this);
				setListViewAdapter(adapter);
			}
		}
	}

	/**
	 * Asks for confirmation before deleting. The negative button only closes the dialog.
	 */
	@Override
	public void onDeleteClicked(final String id, final int pos) {
		if (checkIsLogin()) {
			UiUtil.getDialog(getActivity(), R.string.notice,
					R.string.notice_config_delete,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							sendDeletePost(id, pos);
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
		}
	}

	private void sendDeletePost(String id, int pos) {
		doDeletePost(pos, id);
	}

	public void doDeletePost(int pos, String id) {
		SendApi.deletePost(mQueue, getDelPostListener(pos), id);
	}

	/**
	 * pos is captured when the request is sent. A success removes whatever item is at that
	 * position when the reply arrives.
	 */
	public GetDataListener<ResultBean> getDelPostListener(final int pos) {
		return new GetDataListener<ResultBean>() {
			@Override
			public void onGetStarted() {
				mSendingDialog.show();
			}

			@Override
			public void onGetCompleted(GetDataResult result, ResultBean data) {
				// Guards against a reply arriving after onDestroyView has nulled the dialogs.
				if (!isViewDestroyed()) {
					mSendingDialog.dismiss();
					if (result.isSuccess()) {
						// Success needs both a successful transport result and a status of
						// "success" in the body. Either failure shows the same delete failure
						// toast.
						if ("success".equals(data.getStatus())) {
							// 修改删除成功
							Toast.makeText(getActivity(),
									R.string.delete_success, Toast.LENGTH_SHORT)
									.show();
							dealDeletePost(pos);
						} else {
							// 修改删除失败
							Toast.makeText(getActivity(),
									R.string.delete_faliure, Toast.LENGTH_SHORT)
									.show();
						}
					} else {
						// 修改删除失败
						Toast.makeText(getActivity(), R.string.delete_faliure,
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
	}

	@Override
	public void onShareClicked(String id, int pos) {
		String baseUrl = ConfigManager.instance().getUrlById(
				"th.jx.feed.content.images");
		String imageUrl = null;
		// Only the first thumbnail is shared, prefixed with the configured image base URL unless it is
		// already an absolute URL. With no thumbnails imageUrl stays null.
		String[] ss = getListItems().get(pos).getThumbUrls();
		if (ss != null && ss.length > 0) {
			imageUrl = ss[0];
			imageUrl = FeedApi.getImageUrl(baseUrl, imageUrl);
		}
		// Falls back to the "moments" menu id when none was set and keeps it in the field for
		// later shares.
		if (mMenuId == null || mMenuId.length() == 0) {
			mMenuId = "moments";
		}
		ShareCommon.getInstance().showShare(getActivity(),
				getActivity().getString(R.string.share_title), mMenuId, id,
				imageUrl, null);
	}

	/**
	 * Likes are deduplicated on the device with a preference key made of user id, post id and
	 * "_like". For example uid "7" and id "42" give "742_like". A set key only shows a toast and
	 * sends no request.
	 */
	@Override
	public void onLikeClicked(final String id, int pos) {
		if (checkIsLogin()) {
			PreferenceUtil pref = PreferenceUtil.getInstance(getActivity());
			String uid = pref.getString("preference_user_id");
			boolean hasLike = pref.getBoolean(uid + id + "_like", false);
			if (hasLike) {
				Toast.makeText(getActivity(), R.string.likeed, Toast.LENGTH_SHORT)
						.show();
			} else {
				doLikePost(pos, id, uid);
			}
		}
	}

	public void doLikePost(int pos, String id, String uid) {
		SendApi.likePost(mQueue, getLikePostListener(pos, id), id, uid);
	}

	public GetDataListener<Summary> getLikePostListener(final int pos,
			final String id) {
		return new GetDataListener<Summary>() {
			@Override
			public void onGetStarted() {
				mSendingDialog.show();
			}

			@Override
			public void onGetCompleted(GetDataResult result, Summary data) {
				if (!isViewDestroyed()) {
					mSendingDialog.dismiss();
					if (result.isSuccess()) {
						if (data.getStatus().equals("success")) {
							dealLikeChanged(data, pos);
							PreferenceUtil pref = PreferenceUtil
									.getInstance(getActivity());
							String uid = pref
									.getString("preference_user_id");
							// The like key is written only after the server reports success, so a
							// failed like can be tried again.
							pref.setBoolean(uid + id + "_like", true);
						} else {
							Toast.makeText(getActivity(), R.string.net_error,
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(getActivity(), R.string.net_error,
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
	}

	/**
	 * Stores the reply target first, because the dialog and menu act later. The menu opens only
	 * when canDel is set and the follow's author is the logged-in user. Otherwise the comment
	 * dialog opens with a hint naming the user when canDel is true and a blank hint when it is
	 * false.
	 */
	@Override
	public void onReplayClicked(String id, User user, boolean canDel, int pos,
			int index) {
		if (checkIsLogin()) {
			this.replayId = id;
			this.replayToUser = user;
			this.replayFlag = canDel;
			this.replayIndex = pos;
			this.replayFollowIndex = index;

			PreferenceUtil pref = PreferenceUtil.getInstance(getActivity());
			String memeberId = pref.getString("preference_user_id");

			if (!memeberId.equals(user.getuid()) || !canDel) {
				showCommentDialog();
				if (canDel)
					mCommentDialog.setEditHint("回复 " + user.getuName() + ":");
				else
					mCommentDialog.setEditHint("");
			} else {
				mAlertDialog.show();
			}
		}
	}

	/**
	 * Creates the dialog once and reuses it, with its send button routed to onSendReplayClicked.
	 */
	private void showCommentDialog() {
		if (mCommentDialog == null) {
			mCommentDialog = new CommentDialog(getActivity());
			mCommentDialog.setOnSendClickListener(new CommentDialog.OnSendClickListener() {
				@Override
				public void onSendClick(String string) {
					onSendReplayClicked(string);
				}
			});
		}

		mCommentDialog.show();
	}

	/**
	 * Returns without sending when no reply target was stored or the text is empty. The keyboard
	 * is hidden before the empty-text check, so it closes even when nothing is sent.
	 */
	public void onSendReplayClicked(String content) {
		if (TextUtils.isEmpty(replayId)) {
			return;
		}
		UiUtil.hideSoftInput(getActivity());
		if (TextUtils.isEmpty(content)) {
			return;
		}
		PreferenceUtil pref = PreferenceUtil.getInstance(getActivity());
		String memeberId = pref.getString("preference_user_id");
		String toUid = null;
		// A target user id is sent only when replayFlag is set; otherwise toUid stays null.
		if (replayFlag) {
			toUid = replayToUser.getuid();
		}
		SendApi.replayPost(mQueue, new GetDataListener<Summary>() {
			@Override
			public void onGetStarted() {
				mSendingDialog.show();
			}

			@Override
			public void onGetCompleted(GetDataResult result, Summary data) {
				if (!isViewDestroyed()) {
					mSendingDialog.dismiss();
					if (result.isSuccess()) {
						if (data.getStatus().equals("success")) {
							// Reads replayIndex when the reply arrives, so a newer onReplayClicked
							// before then changes which item is patched.
							dealFollowChanged(data, replayIndex);
						} else {
							Toast.makeText(getActivity(), R.string.net_error,
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(getActivity(), R.string.net_error,
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}, replayId, memeberId, toUid, content);
	}

	@Override
	public void onMoreClicked(String id, int pos) {
		MyLog.d("onMoreClicked id=" + id);
		Intent intent = new Intent(getActivity(), SummaryFollowActivity.class);
		intent.putExtra("INTENT_KEY_PARAM", id);
		intent.putExtra("INTENT_KEY_MENU_ID", "moments");
		startActivity(intent);
	}

	@Override
	public void onPollClick(String id, int pos) {
	}

	public boolean onBackKeyDown() {
		return false;
	}

	/**
	 * Copies the server's like count, as a string, and its like users onto the list item. A
	 * summary with no content leaves the list unchanged.
	 */
	private void dealLikeChanged(Summary summary, int pos) {
		if (summary.getContent() != null) {
			ContentItem temp = getListItems().get(pos);
			temp.setLikeCount(String.valueOf(summary.getContent().getLikeCount()));
			temp.setLikeUser(summary.getContent().getLikeUser());
			updateDataChanged();
		}
	}

	/**
	 * Copies the follow count and hot follows from the server summary onto the item at pos. A
	 * summary with no content leaves the list unchanged.
	 */
	private void dealFollowChanged(Summary summary, int pos) {
		if (summary.getContent() != null) {
			ContentItem temp = getListItems().get(pos);
			temp.setFollowCount(summary.getContent().getFollowCount());
			temp.setHotFollows(summary.getContent().getHotFollows());
			updateDataChanged();
		}
	}

	/**
	 * Removes the item from the list. For a video item it also drops the download record for its
	 * video URL and deletes the downloaded file and its ".info" companion when they exist.
	 */
	private void dealDeletePost(int pos) {
		ContentItem ci = getListItems().remove(pos);
		if (ci.getContentType().equalsIgnoreCase("video")) {
			MomentsDownloadManager mm = MomentsDownloadManager.instance(getActivity());
			DownLoadItem ii = mm.getItem(ci.getVideoUrl());
			if (ii != null) {
				mm.deleteItem(ii);
				 File file = new File(ii.getPath());
				 if (file.exists()) {
				 file.delete();
				 }
				 File file2 = new File(ii.getPath() + ".info");
				 if (file2.exists()) {
				 file2.delete();
				 }
			}

		}
		updateDataChanged();
	}

	/**
	 * Acts on the follow chosen in the last onReplayClicked, located by replayIndex and
	 * replayFollowIndex.
	 */
	private void dealAlertSelected(int index) {
		switch (index) {
		case 0:// 删除
			String followId = getListItems().get(replayIndex).getHotFollows()[replayFollowIndex].getId();
			String summaryId = getListItems().get(replayIndex).getId();
			// Sends the follow id and its post id under the "moments" menu. On success
			// dealDeletePostFollow replaces the post's hot follows and count with the server's.
			SendApi.deletePostFollow(mQueue,
					new GetDataListener<Summary>() {
						@Override
						public void onGetStarted() {
							mSendingDialog.show();
						}

						@Override
						public void onGetCompleted(GetDataResult result,
								Summary data) {
							if (!isViewDestroyed()) {
								mSendingDialog.dismiss();
								if (result.isSuccess()) {
									if ("success".equals(
											data.getStatus())) {
										// 修改删除评论成功
										dealDeletePostFollow(data);
									} else {
										// 修改删除评论失败
										Toast.makeText(getActivity(),
												R.string.delete_faliure,
												Toast.LENGTH_SHORT).show();
									}
								} else {
									// 修改删除评论失败
									Toast.makeText(getActivity(),
											R.string.delete_faliure,
											Toast.LENGTH_SHORT).show();
								}
							}
						}
					}, "moments", followId, summaryId);
			break;
		case 1: // 复制
            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies only the follow's text, with no label, to the system clipboard.
            ClipData clip = ClipData.newPlainText(null, getListItems().get(replayIndex).getHotFollows()[replayFollowIndex].getContent());
            clipboard.setPrimaryClip(clip);
			break;
		default:
			break;
		}
	}

	/**
	 * Replaces the stored post's follows and follow count with the server's values instead of
	 * removing one entry on the device.
	 */
	private void dealDeletePostFollow(Summary data) {
		ContentItem temp = getListItems().get(replayIndex);
		temp.setHotFollows(data.getContent().getHotFollows());
		temp.setFollowCount(data.getContent().getFollowCount());
		updateDataChanged();
	}

	/**
	 * Returns true when the login preference flag is set. Otherwise it shows a login toast and
	 * returns false, so callers simply skip the action.
	 */
	private boolean checkIsLogin() {
		boolean result = false;
		PreferenceUtil pref = PreferenceUtil.getInstance(getActivity());
		boolean isLogin = pref
				.getBoolean("preference_key_is_login");
		if (!isLogin) {
			Toast.makeText(getActivity(), R.string.please_login,
					Toast.LENGTH_SHORT).show();
		} else {
			result = true;
		}
		return result;
	}

}

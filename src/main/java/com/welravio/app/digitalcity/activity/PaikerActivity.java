/*
 * Shows one content item from the launching intent in a ContentItemPaikeView and handles the
 * actions that view reports back. A like requires a login and is blocked by a per-user preference
 * flag. It is sent through the activity's Volley queue, and a successful reply copies the new like
 * data into the item before a redraw. While the activity is started, a timer also redraws the
 * view. onDestroy releases everything that timer checks.
 */
package com.welravio.app.digitalcity.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Dialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.api.SendApi;
import com.welravio.app.digitalcity.base.BaseConfigActivity;
import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.bean.follow.User;
import com.welravio.app.digitalcity.bean.summary.Summary;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.common.ShareCommon;
import com.welravio.app.digitalcity.common.UiUtil;
import com.welravio.app.digitalcity.interfaces.OnPostActionListener;
import com.welravio.app.digitalcity.net.GetDataListener;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.ui.ContentItemPaikeView;

public class PaikerActivity extends BaseConfigActivity implements OnPostActionListener {
	/**
	 * Every like request goes through this queue; onDestroy stops and releases it.
	 */
	protected RequestQueue mQueue;

	/**
	 * The view renders this item, and dealLikeChanged updates it in place.
	 */
	private ContentItem mItem;

	private ContentItemPaikeView mCPaikeView;

	private Dialog mSendingDialog;

	private boolean updateFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paiker);
		mQueue = Volley.newRequestQueue(this);
		mSendingDialog = UiUtil.getProgressDialog(this);
		// The launcher must put a ContentItem under "item", or this cast fails.
		mItem = (ContentItem) getIntent().getSerializableExtra("item");
		mCPaikeView = (ContentItemPaikeView) findViewById(R.id.paiker_view);
		mCPaikeView.setOnPostActionListener(this);
		mCPaikeView.setParam(mItem);
		mCPaikeView.setTag(0);
		initActionBar();

	}

	@Override
	public void onStart() {
		super.onStart();
		// Set before the loop starts so that its first run reschedules itself.
		updateFlag = true;
		updateChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending requests are cancelled and the queue stopped before the dialog and view
		// references are cleared.
		mQueue.cancelAll();
		mQueue.stop();
		mQueue = null;
		mSendingDialog.dismiss();
		mSendingDialog = null;
		mItem = null;
		mCPaikeView = null;
	}

	/**
	 * Redraws once after 1500 ms, then every 1000 ms while updateFlag is true. Started at t=0,
	 * redraws fall at 1.5 s, 2.5 s, 3.5 s and so on, all on the view's UI thread.
	 */
	private void updateChanged() {
		mCPaikeView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// the view is released in onDestroy; stop refreshing then
				if (mCPaikeView == null) {
					return;
				}
				mCPaikeView.updateView();
				if (updateFlag) {
					mCPaikeView.postDelayed(this, 1000);
				}
			}
		}, 1500);

	}

	private void initActionBar() {
		ActionBar bar = getActionBar();
		bar.setTitle(R.string.back);
		bar.setDisplayHomeAsUpEnabled(true);
		// Clearing every flag first lets the masked call below set home-as-up and title while
		// turning show-home off, since SHOW_HOME is in the mask but not in the value.
		bar.setDisplayOptions(0);
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE,
				ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}

		return handled;
	}

	@Override
	public void onDeleteClicked(String id, int position) {

	}

	@Override
	public void onShareClicked(String id, int position) {
		MyLog.d("onShareClicked id=" + id);
		String url = ConfigManager.instance().getUrlById("th.jx.feed.content.images");
		String imgUrl = null;
		String[] imgs = mItem.getThumbUrls();
		// The share image is the configured images base URL plus the first thumbnail path; an absolute
		// path is used as is. With no thumbnails, imgUrl stays null and the share goes out without an image.
		if (imgs != null && imgs.length > 0) {
			imgUrl = imgs[0];
			imgUrl = FeedApi.getImageUrl(url, imgUrl);
		}
		ShareCommon.getInstance().showShare(this, getString(R.string.share_title), "paiker", id, imgUrl, null);
	}

	/**
	 * Also tells the user to log in when false, so callers only need the boolean.
	 */
	private boolean checkIsLogin() {
		boolean flag = PreferenceUtil.getInstance(this).getBoolean("preference_key_is_login");
		if (!flag) {
			Toast.makeText(this, R.string.please_login, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	@Override
	public void onLikeClicked(String id, int position) {
		if (checkIsLogin()) {
			PreferenceUtil pref = PreferenceUtil.getInstance(PaikerActivity.this);
			String uid = pref.getString("preference_user_id");
			// The key joins user id, item id and "_like": uid "u1" and id "42" give "u142_like".
			// Each user can therefore like each item once, and the flag is written only after a
			// successful reply.
			boolean pf = pref.getBoolean(uid + id + "_like", false);
			if (pf) {
				Toast.makeText(PaikerActivity.this, R.string.likeed, Toast.LENGTH_SHORT).show();
				return;
			}
			doLikePost(position, id, uid);
		}
	}

	@Override
	public void onPollClick(String id, int position) {

	}

	public void doLikePost(int pos, String id, String uid) {
		SendApi.likePaike(mQueue, getLikePostListener(pos, id), id, uid);
	}

	/**
	 * The captured id rebuilds the like key on success. The dialog shows when the request starts
	 * and is dismissed on every completion.
	 */
	public GetDataListener<Summary> getLikePostListener(int pos, String id) {
		return new GetDataListener<Summary>() {
			@Override
			public void onGetStarted() {
				mSendingDialog.show();
			}

			@Override
			@SuppressLint("NewApi")
			public void onGetCompleted(GetDataResult result, Summary data) {
				mSendingDialog.dismiss();
				if (result.isSuccess()) {
					// Transport success alone is not enough: the body status must equal "success",
					// or a network-error toast is shown and no like flag is stored.
					if (data.getStatus().equals("success")) {

						dealLikeChanged(data, pos);
						PreferenceUtil pref = PreferenceUtil.getInstance(PaikerActivity.this);
						String uid = pref.getString("preference_user_id");
						pref.setBoolean(uid + id + "_like", true);
					} else {
						Toast.makeText(PaikerActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(PaikerActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
				}
			}
		};
	}

	/**
	 * Copies the server's like count, as a String, and its like users onto mItem, then redraws; a
	 * reply without content leaves the item unchanged.
	 */
	private void dealLikeChanged(Summary data, int pos) {
		if (data.getContent() != null) {
			ContentItem item = mItem;
			item.setLikeCount(String.valueOf(data.getContent().getLikeCount()));
			item.setLikeUser(data.getContent().getLikeUser());
			mCPaikeView.updateView();
		}
	}

	@Override
	public void onReplayClicked(String pid, User to, boolean isEdit, int position, int followPosition) {

	}

	@Override
	public void onMoreClicked(String id, int position) {

	}
}
